/*
 * Holds the five fixed pages of a view pager, creating one instance of each fragment up front and
 * returning them by position. The page order is the order of the adds in init.
 */
package com.solrilix.travel.ui.main.adapterviewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.solrilix.travel.ui.main.fragment.BoutiqueRaidersCultureFragment
import com.solrilix.travel.ui.main.fragment.BoutiqueRaidersIndustryFragment
import com.solrilix.travel.ui.main.fragment.BoutiqueRaidersPhotographyFragment
import com.solrilix.travel.ui.main.fragment.BoutiqueRaidersSelfdrivingFragment
import com.solrilix.travel.ui.main.fragment.BoutiqueRaidersStudyFragment

class BoutiqueRaidersViewpagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {
    var fragments = mutableListOf<Fragment>()

    init {
        fragments.add(BoutiqueRaidersStudyFragment())
        fragments.add(BoutiqueRaidersIndustryFragment())
        fragments.add(BoutiqueRaidersPhotographyFragment())
        fragments.add(BoutiqueRaidersCultureFragment())
        fragments.add(BoutiqueRaidersSelfdrivingFragment())
    }

    /**
     * The count is the literal 5 rather than fragments.size, so it has to stay equal to the number
     * of fragments added in init.
     */
    override fun getCount(): Int {
        return 5
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
