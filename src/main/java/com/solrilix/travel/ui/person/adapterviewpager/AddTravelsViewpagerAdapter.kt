package com.solrilix.travel.ui.person.adapterviewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.solrilix.travel.ui.person.fragment.AddtravelsFragment

/**
 * Pager of AddTravelsActivity: three pages in the order of its tabs (attractions, hotel, food),
 * each an AddtravelsFragment.
 */
class AddTravelsViewpagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return AddtravelsFragment()
    }

    override fun getCount(): Int {
        return 3
    }
}
