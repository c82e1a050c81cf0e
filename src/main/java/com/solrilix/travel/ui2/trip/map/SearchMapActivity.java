package com.solrilix.travel.ui2.trip.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.common.lib.recycleview.adapt.BaseSimpleAdapt;
import com.common.lib.recycleview.adapt.RecycleViewClickInterface;
import com.engine.sdk.net.ApiResp;
import com.engine.sdk.net.ApiSingleObserver;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.solrilix.travel.R;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.utils.RxHelper;
import com.solrilix.travel.utils.cld.PoiInfo;
import com.solrilix.travel.utils.cld.PoiSearchResult;
import com.solrilix.travel.widget.ClearEditText;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the place a new trip starts from. It lists the places around the point it was opened with
 * and, once text is typed, the places matching it, from the server's place search. The chosen
 * place goes back to the caller as the "data" extra (a PoiItem) with RESULT_OK.
 */
public class SearchMapActivity extends BaseMvpActivity implements TextWatcher {

    private static final int REQUEST_SEARCH_MAP = 101;
    /**
     * The caller passes this for lat and lng when it has no point.
     */
    private static final double NO_POINT = -1;

    @BindView(R.id.cedt_search_map)
    ClearEditText vEtSearch;
    @BindView(R.id.tv_search_map_cancel)
    TextView vTvCancel;
    @BindView(R.id.rv_search_map)
    RecyclerView vRvSearchMap;

    double lat;
    double lng;
    BaseSimpleAdapt<PoiItem> poiAdapter;
    /**
     * The search in flight; a new search drops it, so only the latest text's places are shown.
     */
    Disposable searchRequest;

    /**
     * lat and lng are the point to search around, -1 for none; name is the place now chosen, shown
     * as the search box's hint. The result comes back to the caller's onActivityResult.
     */
    public static void open(Activity activity, double lat, double lng, String name) {
        Intent intent = new Intent(activity, SearchMapActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("name", name);
        activity.startActivityForResult(intent, REQUEST_SEARCH_MAP);
    }

    @Override
    protected int loadContentLayout() {
        return R.layout.activity_search_map;
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        lat = getIntent().getDoubleExtra("lat", NO_POINT);
        lng = getIntent().getDoubleExtra("lng", NO_POINT);
    }

    @Override
    protected void initView() {
        vRvSearchMap.setLayoutManager(new LinearLayoutManager(getContext()));
        vTvCancel.setOnClickListener(v -> finish());
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            vEtSearch.setHint(name);
        }
        poiAdapter = new BaseSimpleAdapt<PoiItem>(getContext(), new ArrayList<>()) {
            @Override
            public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
                return new SimpleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rv_item_search_map, parent, false));
            }

            @Override
            public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
                PoiItem poiItem = mData.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_search_map_title)).setText(poiItem.getTitle());
                ((TextView) holder.itemView.findViewById(R.id.tv_search_map_address)).setText(poiItem.getSnippet());
            }
        };
        poiAdapter.setOnItemClickListener(new RecycleViewClickInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent data = new Intent();
                data.putExtra("data", poiAdapter.getData().get(position));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        vRvSearchMap.setAdapter(poiAdapter);
        vEtSearch.addTextChangedListener(this);
        search("");
    }

    /**
     * Empty text lists the places around the point (nothing without one); other text searches for
     * it, centred on the point when there is one.
     */
    void search(String keyword) {
        if (searchRequest != null) {
            searchRequest.dispose();
            searchRequest = null;
        }
        boolean hasPoint = lat != NO_POINT && lng != NO_POINT;
        if (TextUtils.isEmpty(keyword) && !hasPoint) {
            poiAdapter.setData(new ArrayList<>(), BaseSimpleAdapt.MODE_DATA);
            return;
        }
        ArrayMap<String, Object> params = new ArrayMap<>();
        if (hasPoint) {
            params.put("center", lng + "," + lat);
        }
        params.put("xytype", 2);
        params.put("count", 20);
        params.put("convert", true);
        String path;
        if (TextUtils.isEmpty(keyword)) {
            path = "/_api_v2_search_around";
            params.put("range", 1000);
        } else {
            path = "/_api_v2_search_keyword";
            params.put("keyword", keyword);
        }
        searchRequest = Api.INSTANCE.postRequest(UrlHelper.INSTANCE.getCld_query() + path, params)
                .compose(RxHelper.io2mainSingle())
                .subscribeWith(new ApiSingleObserver<String>() {
                    @Override
                    public void onApiSuccess(ApiResp<String> resp) {
                        poiAdapter.setData(resp.isSuccess() ? toPoiItems(resp.getData()) : null);
                    }

                    @Override
                    public void onApiFailure(ApiResp<String> resp) {
                        poiAdapter.setData(null);
                    }
                });
    }

    /**
     * The places of a search reply as PoiItems (xy is longitude x, latitude y); none when the
     * search reports an error.
     */
    private List<PoiItem> toPoiItems(String json) {
        List<PoiItem> poiItems = new ArrayList<>();
        PoiSearchResult result = JsonUtils.getObject(json, PoiSearchResult.class);
        if (result == null || result.getErrorCode() != 0 || result.getPois() == null) {
            return poiItems;
        }
        for (PoiInfo poi : result.getPois()) {
            poiItems.add(new PoiItem(poi.getId(), new LatLonPoint(poi.getXy().getY(), poi.getXy().getX()),
                    poi.getName(), poi.getAddress()));
        }
        return poiItems;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchRequest != null) {
            searchRequest.dispose();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        search(s.toString().trim());
    }
}
