/*
 * Shows a paged, pull-to-refresh list of tickets and sends taps to a detail screen or the search
 * screen. bindView wraps the adapter in a RecycleViewUtil whose load requests call the presenter's
 * loadTickerList with a page and page size. The presenter answers through setData, which hands the
 * rows back to that same util. The util field is therefore shared state: it is created in bindView
 * before refreshData is called, and setData relies on it already existing.
 */
package com.solrilix.travel.ui2.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.common.lib.recycleview.adapt.RecycleViewClickInterface;
import com.common.lib.recycleview.util.BaseRecycleViewUtil;
import com.common.lib.util.systemutil.Log;
import com.common.lib.view.DividerDecoration;
import com.common.view.clear.ClearEditText;
import com.engine.sdk.utils.ActivityUtils;
import com.solrilix.travel.R;
import com.solrilix.travel.adapter.TicketListAdapter;
import com.solrilix.travel.module.TicketBean;
import com.solrilix.travel.ui.main.activity.SearchAttractionsActivity;
import com.solrilix.travel.ui.person.activity.AttractionsIntroduceActivity;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.utils.refreshview.RecycleViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TicketListActivity extends BaseMvpActivity<TicketListPresenter> implements TicketListContract.View, View.OnClickListener {


    /**
     * Starts this screen without extras, since it reads none.
     */
    public static void open(Activity mActivity) {
        Intent intent = new Intent(mActivity, TicketListActivity.class);
        mActivity.startActivity(intent);
    }

    @BindView(R.id.recyclerView)
    RecyclerView vRecyclerView;

    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout vPtrClassicFrameLayout;

    @BindView(R.id.img_cart_back)
    ImageView img_cart_back;

    @BindView(R.id.cedt_search_attractions_search)
    ClearEditText cedt_search_attractions_search;

    @Override
    protected int loadContentLayout() {
        return R.layout.activity_tbar_ptr_recyclerview_btn;
    }

    /**
     * Created in bindView and fed by setData on every page; a setData call before bindView would
     * find it still null.
     */
    RecycleViewUtil<TicketBean.RecordsBean> recycleViewUtil;

    @Override
    protected void bindView(Bundle savedInstanceState) {
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vRecyclerView.addItemDecoration(new DividerDecoration(getApplicationContext(), 0, 0));

        // Starts empty; rows only arrive later through setData.
        List<TicketBean.RecordsBean> list = new ArrayList<>();

        TicketListAdapter adapter = new TicketListAdapter(TicketListActivity.this, list, 1001);
        // On each load request the util asks the presenter for that page and size, so paging state
        // lives in the util and not in this activity.
        recycleViewUtil = new RecycleViewUtil<>(vPtrClassicFrameLayout,
                vRecyclerView, adapter, true, true, new BaseRecycleViewUtil.LoadDataListener() {
            @Override
            public void loadData(int page, int pageSize) {
                mPresenter.loadTickerList(page, pageSize);
            }
        });
        recycleViewUtil.refreshData(false);

        img_cart_back.setOnClickListener(this);
        cedt_search_attractions_search.setOnClickListener(this);

        adapter.setOnItemClickListener(new RecycleViewClickInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row is read from the adapter's current list at the tapped position, so it
                // reflects whatever the util last put there.
                TicketBean.RecordsBean recordsBean = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("goodId", recordsBean.getAssociationData().getGoodId());
                // The numeric id and infoId are turned into strings so all three extras are read
                // back as strings by the detail screen.
                bundle.putString("id", recordsBean.getAssociationData().getId() + "");
                bundle.putString("infoId", recordsBean.getInfoId() + "");

                ActivityUtils.startActivity(TicketListActivity.this, bundle, AttractionsIntroduceActivity.class);
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    @Override
    public void setData(List<TicketBean.RecordsBean> data) {
        Log.lifecycle("setData");
        // The presenter sends null here after any failed or unparseable response, and this passes
        // it on unchanged to the util.
        recycleViewUtil.setData(data);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the search field react; any other id matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.img_cart_back:
                onBackPressed();
                break;

            // The search box acts as a button here: a tap opens the separate search screen instead
            // of filtering this list.
            case R.id.cedt_search_attractions_search:
                ActivityUtils.startActivity(TicketListActivity.this, SearchAttractionsActivity.class);
                break;
        }
    }
}
