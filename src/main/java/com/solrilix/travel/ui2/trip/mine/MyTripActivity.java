/*
 * The list is filled by paging through the presenter. bindView registers with EventBus and builds
 * a RecycleViewUtil whose load callback forwards each page request to
 * MyTripPresenter.getMyTripData. The presenter answers through setData with the page, or through
 * refreshData after a delete. onDestroy unregisters from EventBus, and the add button opens
 * AddTripActivity.
 */
package com.solrilix.travel.ui2.trip.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.common.lib.recycleview.util.BaseRecycleViewUtil;
import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;
import com.solrilix.travel.adapter.TripAdapter;
import com.solrilix.travel.module.OtherEvent;
import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.ui2.trip.add.AddTripActivity;
import com.solrilix.travel.utils.refreshview.RecycleViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the user's own trips as a paged, pull-to-refresh list. It reloads when an OtherEvent with
 * code REQUEST_MY_TRIP is posted.
 */
public class MyTripActivity extends BaseMvpActivity<MyTripPresenter> implements MyTripContract.View {
    @BindView(R.id.tv_add)
    TextView vTvAdd;
    @BindView(R.id.recyclerView)
    RecyclerView vRecyclerView;
    @BindView(R.id.rv_trip)
    PtrClassicFrameLayout vPtrClassicFrameLayout;
    @BindView(R.id.tbar)
    TopBar vTbar;

    /**
     * Starts the screen with an empty Intent, so the list depends on no extras.
     */
    public static void open(Activity mContext) {
        Intent intent = new Intent(mContext, MyTripActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initView() {

    }

    /**
     * This receives every OtherEvent posted while registered, and other codes are ignored.
     */
    @Subscribe
    public void eRefreshData(OtherEvent event) {
        if (event.getCode() == OtherEvent.REQUEST_MY_TRIP) {
            recycleViewUtil.refreshData(true);
        }
    }

    /**
     * Assigned only in bindView, and eRefreshData, setData and refreshData dereference it, so they
     * rely on bindView having run first.
     */
    RecycleViewUtil<TripBean> recycleViewUtil;

    @Override
    protected void bindView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; rows arrive only through recycleViewUtil.setData.
        TripAdapter adapter = new TripAdapter(this, new ArrayList<>(), 1001, mPresenter);
        // Each page the helper asks for becomes a presenter call with the same current and size,
        // and the reply comes back through setData.
        recycleViewUtil = new RecycleViewUtil<TripBean>(vPtrClassicFrameLayout, vRecyclerView, adapter, true, true, new BaseRecycleViewUtil.LoadDataListener() {
            @Override
            public void loadData(int current, int size) {
                mPresenter.getMyTripData(current, size);
            }
        });
        // Triggers the first page load as soon as the views are bound.
        recycleViewUtil.refreshData(false);

    }

    @Override
    protected int loadContentLayout() {
        return R.layout.activity_my_trip;
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in bindView, so EventBus holds no reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setData(List<TripBean> info) {
        recycleViewUtil.setData(info);
    }

    @Override
    public void refreshData() {
        // Called by the presenter after a successful delete, so the list is rebuilt without the
        // removed trip.
        recycleViewUtil.refreshDataAfterCleanData();
    }


    @OnClick(R.id.tv_add)
    public void onViewClicked() {
        // Passes no trip, whereas the presenter's modifyTrip passes the trip being edited.
        AddTripActivity.open(this, null);
    }


}
