/*
 * Lists VR items in a two-column grid with pull-to-refresh paging. RecycleViewUtil calls getVRData
 * for each page. getVRData sends a GET to the info-list URL with fixed filters plus the page index
 * and size. It reads the "records" array from the response, and passes the parsed list, or null on
 * any failure, back to the helper. Tapping an item opens VrActivity with that item's address and
 * title.
 */
package com.solrilix.travel.ui2.vr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.common.lib.recycleview.adapt.RecycleViewClickInterface;
import com.common.lib.recycleview.layout.TotalGridLayoutManager;
import com.common.lib.recycleview.util.BaseRecycleViewUtil;
import com.common.view.toolbar.TopBar;
import com.engine.sdk.net.ApiResp;
import com.engine.sdk.net.ApiSingleObserver;
import com.engine.sdk.utils.ActivityUtils;
import com.engine.sdk.utils.fastjson.JsonResultUtils;
import com.solrilix.travel.R;
import com.solrilix.travel.adapter.VRAdapter;
import com.solrilix.travel.module.VRBean;
import com.solrilix.travel.net.Api;
import com.solrilix.travel.net.UrlHelper;
import com.solrilix.travel.ui.main.activity.VrActivity;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.utils.GsonUtil;
import com.solrilix.travel.utils.RxHelper;
import com.solrilix.travel.utils.refreshview.RecycleViewUtil;
import com.wtuadn.rxbus.RxUtils;

import java.util.ArrayList;

public class VRListActivity extends BaseMvpActivity {

    /**
     * Kept as a field because the click listener reads items from its data by position.
     */
    VRAdapter baseSimpleAdapt;
    @BindView(R.id.top_bar)
    TopBar vTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView vRecyclerView;
    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout vPtrClassicFrameLayout;

    public static void open(Context context) {
        Intent intent = new Intent(context, VRListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        vTopBar.setMiddleText("全景VR");
    }


    @Override
    protected int loadContentLayout() {
        return R.layout.activity_vr_list;
    }

    RecycleViewUtil<VRBean> recycleViewUtil;

    @Override
    protected void bindView(Bundle savedInstanceState) {
        baseSimpleAdapt = new VRAdapter(getContext(), new ArrayList<>(), 1001);
        // Two columns; the layout manager is also given the adapter.
        TotalGridLayoutManager layoutManager = new TotalGridLayoutManager(getContext(), 2, baseSimpleAdapt);
        vRecyclerView.setLayoutManager(layoutManager);
        // Page requests go straight to getVRData with the helper's current and size.
        recycleViewUtil = new RecycleViewUtil<VRBean>(vPtrClassicFrameLayout, vRecyclerView, baseSimpleAdapt, true, true, new BaseRecycleViewUtil.LoadDataListener() {
            @Override
            public void loadData(int current, int size) {
                getVRData(current, size);
            }
        });
        baseSimpleAdapt.setOnItemClickListener(new RecycleViewClickInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // VrActivity reads the keys url, flag and title; flag is always the string "1"
                // here.
                Bundle b2 = new Bundle();
                // Indexes the adapter's current list with the clicked position, so pos must be
                // within that list.
                b2.putString("url", baseSimpleAdapt.getData().get(pos).getAddress());
                b2.putString("flag", "1");
                b2.putString("title", baseSimpleAdapt.getData().get(pos).getTitle());
                ActivityUtils.startActivity(getContext(), b2, VrActivity.class);
            }
        });
        // Loads the first page when the screen is bound.
        recycleViewUtil.refreshData(false);
    }

    private void getVRData(int current, int size) {

        // All filters except current and size are constant, so pages differ only by those two
        // values.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("ascs", "sort");
        params.put("categoryIds_likemultiple", "a77b");
        params.put("current", current);
        params.put("size", size);
        params.put("status", "30");
        // The request is composed onto RxHelper's Single threading and bound to the lifecycle
        // owner before subscribing.
        Api
                .INSTANCE.getRequest(UrlHelper.INSTANCE.getINFO_LIST(), params)
                .compose(RxHelper.io2mainSingle())
                .as(RxUtils.bindLifecycle(LifecycleOwner()))
                .subscribe(new ApiSingleObserver<String>() {
                    @Override
                    public void onApiSuccess(ApiResp<String> value) {
                        // Both a non-success response and onApiFailure pass null, so every request
                        // ends with a setData call.
                        if (value.isSuccess()) {
                            // The data string is parsed as JSON, and only its "records" value
                            // becomes the VRBean list.
                            com.engine.sdk.utils.fastjson.JsonResultHelper jsonResultUtils = JsonResultUtils.helper(value.getData());
                            ArrayList<VRBean> records = GsonUtil.jsonToArrayList(jsonResultUtils.getContentByKey("records"), VRBean[].class);
                            recycleViewUtil.setData(records);
                        } else {
                            recycleViewUtil.setData(null);
                        }
                    }

                    @Override
                    public void onApiFailure(ApiResp<String> value) {
                        recycleViewUtil.setData(null);
                    }
                });
    }


}
