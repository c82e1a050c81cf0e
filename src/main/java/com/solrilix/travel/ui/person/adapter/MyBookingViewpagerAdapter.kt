/*
 * Supplies a pager with four booking fragments for positions 0 to 3, created once in init and
 * returned by index.
 */
package com.solrilix.travel.ui.person.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.solrilix.travel.ui.person.fragment.MyBookingAllFragment
import com.solrilix.travel.ui.person.fragment.MyBookingPendingpaymentFragment
import com.solrilix.travel.ui.person.fragment.MyBookingRefundFragment
import com.solrilix.travel.ui.person.fragment.MyBookingTotravelFragment

class MyBookingViewpagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {

    /**
     * The instances live as long as the adapter, so getItem returns the same fragment every time
     * for a given position.
     */
    var fragments:MutableList<Fragment> = mutableListOf()

    init {
        fragments.add(MyBookingAllFragment())
        fragments.add(MyBookingPendingpaymentFragment())
        fragments.add(MyBookingTotravelFragment())
        fragments.add(MyBookingRefundFragment())
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        // Fixed at 4 to match the list built in init; getItem indexes the list directly, so the
        // two must stay equal.
        return 4
    }
}
