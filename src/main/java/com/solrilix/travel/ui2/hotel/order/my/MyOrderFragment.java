/*
 * Shows one tab's paged order list. create stores the tab position as type. bindView builds a
 * pull-to-refresh list whose page loads call MyOrderPresenter.getOrderData with that type, and the
 * presenter returns each page through setData. A bus event reloads the list, and tapping a row
 * opens the order detail screen. The bus handler uses orderBeanRecycleViewUtil, which bindView
 * sets.
 */
package com.solrilix.travel.ui2.hotel.order.my;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.common.lib.recycleview.adapt.RecycleViewClickInterface;
import com.common.lib.recycleview.util.BaseRecycleViewUtil;
import com.solrilix.travel.R;
import com.solrilix.travel.adapter.OrderAdapter;
import com.solrilix.travel.constant.RxBusConstant;
import com.solrilix.travel.module.OrderListInfoBean;
import com.solrilix.travel.ui2.BaseMvpFragment;
import com.solrilix.travel.ui2.hotel.order.detail.HotelOrderDetailActivity;
import com.solrilix.travel.utils.refreshview.RecycleViewUtil;
import com.wtuadn.rxbus.RxBus;
import com.wtuadn.rxbus.RxUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends BaseMvpFragment<MyOrderPresenter> implements MyOrderContract.View {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout mPtrClassicFrameLayout;
    private RecycleViewUtil<OrderListInfoBean.OrderListBean> orderBeanRecycleViewUtil;
    private int type;

    /**
     * The position is stored as "type" in the arguments, so it can be read again in bindView when
     * the fragment is rebuilt.
     */
    public static MyOrderFragment create(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", position);

        MyOrderFragment myOrderFragment = new MyOrderFragment();
        myOrderFragment.setArguments(bundle);
        return myOrderFragment;
    }

    @Override
    protected int loadContentLayout() {
        return R.layout.view_refresh_recyclerview;
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        // Falls back to 0, the first tab, when the key is absent.
        type = getArguments().getInt("type", 0);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty and rows arrive through setData.
        OrderAdapter orderAdapter = new OrderAdapter(getContext(), new ArrayList<>(), 1001);


        // RecycleViewUtil calls loadData with a page index and size, and these reach the server
        // unchanged as page and limit.
        orderBeanRecycleViewUtil = new RecycleViewUtil<OrderListInfoBean.OrderListBean>(mPtrClassicFrameLayout, mRecyclerView, orderAdapter, true, true, new BaseRecycleViewUtil.LoadDataListener() {
            @Override
            public void loadData(int pageIndex, int pageSize) {
                mPresenter.getOrderData(pageIndex, pageSize, type);
            }
        });


        // Loads the first page as soon as the list is set up.
        orderBeanRecycleViewUtil.refreshData(false);

        orderAdapter .setOnItemClickListener(new RecycleViewClickInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the row from the adapter's current data, so the position must match the
                // list as it was last set.
                HotelOrderDetailActivity.open(getActivity(), orderAdapter.getData().get(position));
            }
        });

    }

    @Override
    protected void initView() {
        // Bound to ON_DESTROY, so the subscription ends with the fragment; any String posted on
        // this key reloads the list from the start.
        RxBus.observe(RxBusConstant.INSTANCE.getREFRESH_ORDERLIST(), String.class)
                .as(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(s -> {
                    orderBeanRecycleViewUtil.refreshData(true);
                });
    }

    @Override
    public void setData(List<OrderListInfoBean.OrderListBean> list) {
        // Receives null whenever the presenter's request or parsing fails.
        orderBeanRecycleViewUtil.setData(list);
    }
}
