/*
 * Supplies a pager with four ticket fragments for positions 0 to 3, created once in init and
 * returned by index.
 */
package com.solrilix.travel.ui.person.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.solrilix.travel.ui.person.fragment.MyTicketsAllFragment
import com.solrilix.travel.ui.person.fragment.MyTicketsPendingpaymentFragment
import com.solrilix.travel.ui.person.fragment.MyTicketsRefundFragment
import com.solrilix.travel.ui.person.fragment.MyTicketsTotravelFragment

class MyTicketsViewpagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {

    /**
     * The instances live as long as the adapter, so getItem returns the same fragment every time
     * for a given position.
     */
    var fragments:MutableList<Fragment> = mutableListOf()

    init {
        fragments.add(MyTicketsAllFragment())
        fragments.add(MyTicketsPendingpaymentFragment())
        fragments.add(MyTicketsTotravelFragment())
        fragments.add(MyTicketsRefundFragment())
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
