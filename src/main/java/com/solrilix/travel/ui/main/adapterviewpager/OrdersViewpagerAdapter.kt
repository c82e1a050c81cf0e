/*
 * Supplies a view pager with four fixed order pages, built once in init and returned by position.
 * The adds run in the order all, pending payment, to be delivered and to be received.
 */
package com.solrilix.travel.ui.main.adapterviewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.solrilix.travel.ui.main.fragment.OrderAllFragment
import com.solrilix.travel.ui.main.fragment.OrderPendingPaymentFragment
import com.solrilix.travel.ui.main.fragment.OrderTobeDeliveredFragment
import com.solrilix.travel.ui.main.fragment.OrderTobeReceivedFragment

class OrdersViewpagerAdapter(fm: FragmentManager) :
FragmentStatePagerAdapter(fm) {
    var fragments= mutableListOf<Fragment>()

    init {
        fragments.add(OrderAllFragment())
        fragments.add(OrderPendingPaymentFragment())
        fragments.add(OrderTobeDeliveredFragment())
        fragments.add(OrderTobeReceivedFragment())
    }
    /**
     * The literal 4 matches the four adds in init. Adding or removing a fragment means changing
     * this count as well.
     */
    override fun getCount(): Int {
        return 4
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
