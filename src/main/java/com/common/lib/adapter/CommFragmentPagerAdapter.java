/*
 * Serves fragment pages labelled by a title array. It remembers each fragment the pager
 * instantiates, keyed by that page's title, so callers can get the live fragment for a position
 * through getCacheItem. The titles must be set through the constructor or setTitles before the
 * pager asks for the count.
 */
package com.common.lib.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.common.lib.util.systemutil.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class CommFragmentPagerAdapter extends FragmentPagerAdapter {

    private CharSequence[] mStrings;
    private Map<CharSequence, Fragment> mFragments;

    public CommFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments = new HashMap<>();
    }
    public CommFragmentPagerAdapter(FragmentManager fm, CharSequence[] pStrings) {
        super(fm);
        this.mStrings = pStrings;
        mFragments = new HashMap<>();
    }

    public void setTitles(CharSequence[] pStrings){
        this.mStrings = pStrings;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Log.unsolved("instantiateItem:"+fragment);
        // The cache is keyed by title, not position, so two pages with equal titles share one
        // entry and the later instantiated fragment replaces the earlier one.
        mFragments.put(mStrings[position],fragment);
        return fragment;
    }

    public Fragment getCacheItem(int position){
        // Returns null before titles are set, for positions past the end, or when the pager has
        // not yet instantiated that page.
        if(mStrings == null   ||  position >= mStrings.length){
            return null;
        }

        CharSequence key = mStrings[position];
                return mFragments.get(key);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mStrings[position];
    }

    @Override
    public int getCount() {
        return mStrings.length;
    }
}
