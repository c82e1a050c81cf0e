/*
 * Hosts a tabbed order list: a ViewPager of four MyOrderFragment pages, one per title, with the
 * TabLayout following the pager. open starts it from any Context. bindView builds the adapter, so
 * the bound fields must already be set when it runs.
 */
package com.solrilix.travel.ui2.hotel.order.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.common.lib.adapter.CommFragmentPagerAdapter;
import com.common.view.tablayout.TabLayout;
import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;
import com.solrilix.travel.ui2.BaseMvpActivity;

/**
 * 我的订单
 *
 */
public class MyOrderActivity extends BaseMvpActivity {

    @BindView(R.id.tabLayout)
    TabLayout vTabLayout;
    @BindView(R.id.customer_pager)
    ViewPager vViewPager;
    @BindView(R.id.tbar)
    TopBar topBar;
    /**
     * Adds no extras, so every launch shows the same four tabs.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int loadContentLayout() {
        return R.layout.fragment_my_order;
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindView(Bundle savedInstanceState) {


        // The title order fixes each page's position, which MyOrderFragment.create turns into the
        // order type; the second title, "待支付", gives type 1.
        CommFragmentPagerAdapter commFragmentPagerAdapter = new CommFragmentPagerAdapter(getSupportFragmentManager(), new String[]{"全部", "待支付","待出行","退款"}) {
            @Override
            public Fragment getItem(int position) {
                return MyOrderFragment.create(position);
            }
        };

        vViewPager.setAdapter(commFragmentPagerAdapter);
        // With four pages a limit of 3 keeps all of them alive from any tab, so each list loads
        // once and keeps its state when switching.
        vViewPager.setOffscreenPageLimit(3);
        vTabLayout.setupWithViewPager(vViewPager);
    }
}
