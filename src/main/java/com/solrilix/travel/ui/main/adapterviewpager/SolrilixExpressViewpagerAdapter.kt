/*
 * Supplies a view pager with three fixed pages, created once in init and returned by their index
 * in the fragments list.
 */
package com.solrilix.travel.ui.main.adapterviewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.solrilix.travel.ui.main.fragment.SolrilixExpressActivityFragment
import com.solrilix.travel.ui.main.fragment.SolrilixExpressAdvisoryFragment
import com.solrilix.travel.ui.main.fragment.SolrilixExpressExpressFragment

class SolrilixExpressViewpagerAdapter(fm: FragmentManager) :
FragmentStatePagerAdapter(fm) {
    var fragments= mutableListOf<Fragment>()
    /**
     * The add order sets the page index: 0 is the express page, 1 the activity page and 2 the
     * advisory page.
     */
    init {
        fragments.add(SolrilixExpressExpressFragment())
        fragments.add(SolrilixExpressActivityFragment())
        fragments.add(SolrilixExpressAdvisoryFragment())
    }
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * The literal 3 has to equal the number of fragments added in init.
     */
    override fun getCount(): Int {
        return 3
    }
}
