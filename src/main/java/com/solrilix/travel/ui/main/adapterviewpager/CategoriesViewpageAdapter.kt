/*
 * Builds one CategoriesFragment page per entry of list, in list order. Each fragment gets that
 * entry's "id" value as its "categoryId" argument, so the page count follows the size of the list.
 */
package com.solrilix.travel.ui.main.adapterviewpager

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.solrilix.travel.ui.main.fragment.CategoriesFragment

class CategoriesViewpageAdapter(fm: FragmentManager, list: List<Map<String, String>>) :
    FragmentStatePagerAdapter(fm) {
    var fragments = mutableListOf<Fragment>()

    init {
        // The loop runs over 1..size and reads i-1, so it visits indexes 0 through size-1. An
        // empty list gives 1..0, which runs zero times and leaves no pages.
        for (i in 1..list.size) {
            val bundle = Bundle()
            // If an entry has no "id" key, null is stored under "categoryId".
            bundle.putString("categoryId",list.get(i-1)["id"])
            val categoriesFragment = CategoriesFragment()
            categoriesFragment.arguments = bundle
            fragments.add(categoriesFragment)
        }
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
