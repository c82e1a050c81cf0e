/*
 * Shows a page-loaded list of places of a single kind, chosen by the "type" argument, and lets the
 * user add one of them to an existing trip. create packs the trip id, days value, start date,
 * search location and already-chosen titles into arguments, and initView reads them back. bindView
 * builds the adapter and a pull-to-refresh pager whose page requests go to the presenter, which
 * answers through setData. A search event with code 101 reloads the list under a new name filter.
 * Tapping a row's add view sends its record to the presenter's joinInTrip, and a successful join
 * opens the trip detail and closes this screen.
 */
package com.solrilix.travel.ui2.trip.add;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.common.lib.recycleview.adapt.BaseSimpleAdapt;
import com.common.lib.recycleview.adapt.RecycleViewClickInterface;
import com.common.lib.recycleview.util.BaseRecycleViewUtil;
import com.common.lib.view.DividerDecoration;
import com.engine.sdk.utils.ActivityUtils;
import com.engine.sdk.utils.ScreenUtils;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.solrilix.travel.R;
import com.solrilix.travel.module.ActionObject;
import com.solrilix.travel.module.LableType;
import com.solrilix.travel.module.OtherEvent;
import com.solrilix.travel.module.TicketBean;
import com.solrilix.travel.ui.main.activity.TravelsScenicActivity;
import com.solrilix.travel.ui.main.activity.WebActivity;
import com.solrilix.travel.ui2.BaseMvpFragment;
import com.solrilix.travel.ui2.trip.detail.TripDetailActivity;
import com.solrilix.travel.utils.GlideUtils;
import com.solrilix.travel.utils.refreshview.RecycleViewUtil;
import com.solrilix.travel.view.CommViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddTripWithRouteFragment extends BaseMvpFragment<AddTripWithRoutePresenter>
        implements AddTripWithRouteContract.View, View.OnClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView vRecyclerView;
    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout vPtrClassicFrameLayout;
    AddTripWithRouteAdapter addTripWithRouteAdapter;
    /**
     * Owns paging and refresh for the list and receives each loaded page in setData.
     */
    RecycleViewUtil<TicketBean.RecordsBean> mAccountBeanRecycleViewUtil;
    /**
     * Search origin passed unchanged to every list request; both default to 0 when absent from the
     * arguments.
     */
    double lat, longt;
    String id;
    int days;
    int mType;
    long startDate;
    /**
     * Titles already in the trip; setData drops any record whose title is a key here.
     */
    HashMap<String, String> hasSelects;

    /**
     * Every value goes into the arguments Bundle, from which initView reads it back; hasSelects
     * must be serializable, which HashMap is.
     */
    public static AddTripWithRouteFragment create(int type, String id, int days, long startDate, double lat, double longt, HashMap<String, String> hasSelects) {
        AddTripWithRouteFragment addTravelsFragment = new AddTripWithRouteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("days", days);
        bundle.putDouble("lat", lat);
        bundle.putDouble("longt", longt);
        bundle.putSerializable("hasSelects", hasSelects);
        bundle.putLong("startDate", startDate);
        bundle.putString("id", id);
        addTravelsFragment.setArguments(bundle);
        return addTravelsFragment;
    }

    /**
     * Current title filter; it starts empty, and the presenter adds title parameters only when
     * StringUtils.isNotNull accepts the name.
     */
    String searchName = "";

    /**
     * Only events with code 101 carrying an ActionObject are handled, and the event's position
     * must equal this fragment's type, so a search for one kind leaves the other lists alone. A
     * repeated name is ignored, e.g. searching "park" twice reloads once, while a new name clears
     * the shown rows and reloads.
     */
    @Subscribe
    public void eRefreshData(OtherEvent otherEvent) {
        if (otherEvent.getCode() == 101) {
            ActionObject action = (ActionObject) otherEvent.getObject();
            if (action.position != mType) return;
            if (!searchName.equals(action.name)) {
                searchName = action.name;
                mAccountBeanRecycleViewUtil.refreshDataAfterCleanData();
            }
        }
    }

    @Override
    protected int loadContentLayout() {
        return R.layout.view_comm_ptr_recycleview;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        vRecyclerView.addItemDecoration(new DividerDecoration(getContext()));
        // The adapter copies mType now, so initView must already have read the arguments; 1001 is
        // handed to the base adapter as its layout value while onCreateDataViewHolder inflates
        // item_add_travels itself.
        addTripWithRouteAdapter = new AddTripWithRouteAdapter(getContext(), new ArrayList<>(), 1001, mType);
        // The loader lambda reads mType, searchName, lat and longt at each call, so a changed
        // search name applies to the next page request.
        mAccountBeanRecycleViewUtil = new RecycleViewUtil<>(vPtrClassicFrameLayout, vRecyclerView, addTripWithRouteAdapter, true, true,
                (current, size) -> mPresenter.getMyTripData(mType, current, size, searchName, lat, longt));
        addTripWithRouteAdapter.setOnItemClickListener(new RecycleViewClickInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Type 0 rows open TravelsScenicActivity with id, address and title; any other
                // type opens WebActivity with only the record id.
                if (mType == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", addTripWithRouteAdapter.getData().get(position).getId());
                    bundle.putString("address", addTripWithRouteAdapter.getData().get(position).getAddress());
                    bundle.putString("title", addTripWithRouteAdapter.getData().get(position).getTitle());
                    ActivityUtils.startActivity(view.getContext(), bundle, TravelsScenicActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", addTripWithRouteAdapter.getData().get(position).getId());
                    ActivityUtils.startActivity(view.getContext(), bundle, WebActivity.class);
                }
            }
        });
        // Starts the initial load once the adapter and pager both exist.
        mAccountBeanRecycleViewUtil.refreshData(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initView() {
        lat = getArguments().getDouble("lat", 0);
        longt = getArguments().getDouble("longt", 0);
        id = getArguments().getString("id");
        days = getArguments().getInt("days", 0);
        mType = getArguments().getInt("type", 0);
        startDate = getArguments().getLong("startDate", 0);
        hasSelects = (HashMap<String, String>) getArguments().getSerializable("hasSelects");
    }

    @Override
    public void setData(List<TicketBean.RecordsBean> recordsBeans) {
        // Already-selected places are removed before display. With hasSelects holding "Museum" and
        // records [Park, Museum, Zoo], the backward loop removes index 1 and shows [Park, Zoo].
        // Walking backward keeps the not-yet-visited indexes valid after each remove, and a null
        // list skips filtering and is passed on as is.
        if (null != hasSelects && hasSelects.size() > 0)
            if (null != recordsBeans && recordsBeans.size() > 0) {
                for (int i = recordsBeans.size() - 1; i >= 0; i--) {
                    if (hasSelects.containsKey(recordsBeans.get(i).getTitle())) {
                        recordsBeans.remove(i);
                    }
                }
            }
        mAccountBeanRecycleViewUtil.setData(recordsBeans);
    }

    @Override
    public void joinInTripResult(boolean isSuccess) {
        // A failed join leaves the screen open. On success the detail screen opens first, then the
        // host activity is finished unless it is gone or already finishing.
        if (isSuccess) {
            TripDetailActivity.open(getActivity(), id, days, startDate);
            if (null != getActivity() && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in onBindDataViewHolder is the row's record, so the clicked add view
        // identifies what to add.
        mPresenter.joinInTrip(mType, id, (TicketBean.RecordsBean) v.getTag(), days);
    }

    /**
     * Binds each record into an item_add_travels row; its own mType decides between a rating
     * display and a suggested-time line.
     */
    class AddTripWithRouteAdapter extends BaseSimpleAdapt<TicketBean.RecordsBean> {
        int mType;

        public AddTripWithRouteAdapter(Context context, List<TicketBean.RecordsBean> data, int layout, int type) {
            super(context, data, layout);
            mType = type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup p, int viewType) {
            View view = LayoutInflater.from(p.getContext()).inflate(R.layout.item_add_travels, p, false);
            return new AddTripWithRouteViewHolder(view);
        }

        @Override
        public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int pOsition) {
            AddTripWithRouteViewHolder realHolder = (AddTripWithRouteViewHolder) holder;
            TicketBean.RecordsBean bean = mData.get(pOsition);
            realHolder.vTvAddTravelsName.setText(bean.getTitle());
            GlideUtils.load(bean.getFileId(), realHolder.vImgAddTravelsLogo);
            realHolder.vTvAddTravelsAdd.setTag(bean);
            // For type 2 the description doubles as a score: "4.5" sets the bar to 4.5 and shows
            // "4.5". Text that does not parse, or a null description, leaves the bar at 0 but
            // still shows the raw text.
            if (mType == 2) {
                float score = 0;
                try {
                    score = Float.parseFloat(bean.getDescription());
                } catch (Exception e) {
                }
                // Each branch sets the visibility of both the advice line and the rating block, so
                // a recycled row never keeps the other layout's visibility.
                realHolder.vTvAddTravelsAdvice.setVisibility(View.GONE);
                realHolder.vLayoutRating.setVisibility(View.VISIBLE);
                realHolder.vRbHotHotelRating.setRating(score);
                realHolder.vTvHotHotelScore.setText(bean.getDescription());
            } else {
                realHolder.vTvAddTravelsAdvice.setVisibility(View.VISIBLE);
                realHolder.vLayoutRating.setVisibility(View.GONE);
                // The advice text is a prefix picked by type 0 versus any other type, then the
                // suggested hours, then a unit suffix.
                realHolder.vTvAddTravelsAdvice.setText((mType == 0 ? "建议游玩时间" : "建议用餐时间") + bean.getSuggestTime() + "小时");
            }
            realHolder.vTvAddTravelsAdd.setOnClickListener(AddTripWithRouteFragment.this);
            List<LableType> lableTypes = JsonUtils.getObjects(bean.getJson(), LableType.class);
            // Recycled rows still hold the previous record's labels, so these are cleared before
            // the new ones parsed from the record's JSON are added. A null or empty parse leaves
            // the row without labels.
            realHolder.layout_ticket_labels.removeAllViews();
            if (lableTypes != null && lableTypes.size() > 0) {
                for (LableType lableType : lableTypes) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Each label gets a 5 dp right margin converted to pixels.
                    layoutParams.rightMargin = ScreenUtils.dip2px(5);
                    realHolder.layout_ticket_labels.addView(CommViewFactory.setLableAper(getContext(), lableType), layoutParams);
                }
            }
        }


        /**
         * Holds one row's views; ButterKnife.bind fills them through the matching _ViewBinding
         * class.
         */
        class AddTripWithRouteViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.img_add_travels_logo)
            ImageView vImgAddTravelsLogo;
            @BindView(R.id.tv_add_travels_name)
            TextView vTvAddTravelsName;
            @BindView(R.id.tv_add_travels_advice)
            TextView vTvAddTravelsAdvice;
            @BindView(R.id.tv_add_travels_add)
            TextView vTvAddTravelsAdd;
            @BindView(R.id.rb_hot_hotel_rating)
            RatingBar vRbHotHotelRating;
            @BindView(R.id.tv_hot_hotel_score)
            TextView vTvHotHotelScore;
            @BindView(R.id.layout_rating)
            LinearLayout vLayoutRating;
            @BindView(R.id.layout_ticket_labels)
            LinearLayout layout_ticket_labels;

            AddTripWithRouteViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
