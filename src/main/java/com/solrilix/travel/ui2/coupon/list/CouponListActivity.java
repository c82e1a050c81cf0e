/*
 * The base activity's steps run the screen: loadContentLayout gives the layout, initView sets a
 * vertical layout manager, and bindView builds the adapter and the paging helper. The helper asks
 * for pages through loadData, which goes to the presenter; the presenter answers through setData,
 * which hands the page back to the helper. The helper field is shared between bindView and
 * setData, so a page can only be delivered after bindView has run.
 */
package com.solrilix.travel.ui2.coupon.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.common.lib.recycleview.adapt.BaseSimpleAdapt;
import com.common.lib.recycleview.adapt.RecycleViewClickInterface;
import com.common.lib.recycleview.util.BaseRecycleViewUtil;
import com.solrilix.travel.R;
import com.solrilix.travel.module.v2.CouponBean;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.ui2.coupon.detail.CouponDetailActivity;
import com.solrilix.travel.utils.GlideUtils;
import com.solrilix.travel.utils.refreshview.RecycleViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons as a paged, pull-to-refresh list. Tapping one opens its detail.
 */
public class CouponListActivity extends BaseMvpActivity<CouponListPresenter> implements CouponListContract.View
{

    @BindView(R.id.recyclerView)
    RecyclerView vRecyclerView;
    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout vPtrClassicFrameLayout;

    /**
     * Created in bindView; setData relies on it already being set.
     */
    RecycleViewUtil<CouponBean> recycleViewUtil;

    @Override
    protected int loadContentLayout()
    {
        return R.layout.activity_coupon_list;
    }

    @Override
    protected void initView()
    {
        vRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Nothing to do here; the first load is started from bindView.
     */
    @Override
    protected void process(Bundle savedInstanceState)
    {

    }

    @Override
    protected void bindView(Bundle savedInstanceState)
    {
        // Starts with an empty list in loading mode; rows come only from the pages the paging
        // helper adds.
        BaseSimpleAdapt<CouponBean> adapter = new BaseSimpleAdapt<CouponBean>(getContext(), new ArrayList<>(), BaseSimpleAdapt.MODE_LOADING)
        {
            @Override
            public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType)
            {
                return new SimpleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rv_item_coupon, parent, false));
            }

            @Override
            public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                // mData is the adapter's own list, the same one getData() returns in the click
                // listener.
                CouponBean couponBean = mData.get(position);
                View itemView = holder.itemView;
                GlideUtils.load(getContext(), couponBean.getImgUrl(), (ImageView) itemView.findViewById(R.id.iv_coupon_img));
                ((TextView) itemView.findViewById(R.id.tv_coupon_name)).setText(couponBean.getName());
                ((TextView) itemView.findViewById(R.id.tv_coupon_brand)).setText(couponBean.getBrand().getName());
                ((TextView) itemView.findViewById(R.id.tv_coupon_end_time)).setText(couponBean.getEndTime());
                TextView status = itemView.findViewById(R.id.tv_coupon_status);
                status.setText(couponBean.getStatusStr());
                // Status 0 (usable) stands out in orange, as the detail's use button does.
                status.setTextColor(ContextCompat.getColor(getContext(),
                        couponBean.getStatus() == 0 ? R.color.color_fa6400 : R.color.color_666666));
            }
        };
        // Clicks read adapter.getData() by position, so the position maps to the coupon bound in
        // that row.
        adapter.setOnItemClickListener(new RecycleViewClickInterface.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // The detail screen fetches the coupon by its code.
                CouponDetailActivity.open(getContext(), adapter.getData().get(position).getCode());
            }
        });
        recycleViewUtil = new RecycleViewUtil<CouponBean>(vPtrClassicFrameLayout, vRecyclerView, adapter, true, true, new BaseRecycleViewUtil.LoadDataListener()
        {
            @Override
            public void loadData(int current, int size)
            {
                // The page number and size from the helper go to the presenter unchanged; its
                // answer comes back through setData.
                mPresenter.getCouponList(current, size);
            }
        });
        // Starts the first page load as soon as the list is set up, so the screen fills without a
        // pull.
        recycleViewUtil.refreshData(false);
    }

    @Override
    public void setData(List<CouponBean> list)
    {
        // null (a failed page) is handed on, so the list still gets an answer for the page.
        recycleViewUtil.setData(list);
    }
}
