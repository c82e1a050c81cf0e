/*
 * Pages through a caller-supplied list of ready-made views. Each view is added to the container
 * when the pager asks for its position and removed when destroyed. The view itself serves as the
 * page key, matched by identity in isViewFromObject. Titles come from an optional parallel array,
 * and views no longer in the list are reported as POSITION_NONE so a data change drops them.
 */
package com.common.lib.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CommViewPagerAdapter extends PagerAdapter {

    protected List<? extends View> mViewList;
    String[] mArrTitle;

    public CommViewPagerAdapter(List<? extends View> pList){
        this.mViewList = pList;
    }


    public CommViewPagerAdapter(List<? extends View> pList, String[] pTitle){
        this.mViewList = pList;
        this.mArrTitle = pTitle;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions at or past the list size add nothing and return the adapter itself;
        // destroyItem skips that object because it is not a View.
        if(position < mViewList.size()){
            View item = mViewList.get(position);
            container.addView(item);
            return item;
        }
        return this;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object instanceof View){
            container.removeView((View) object);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or too-short title array yields the literal text "null" rather than a null
        // title.
        if(mArrTitle != null && position < mArrTitle.length){
            return mArrTitle[position];
        }
        return "null";
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    public List<? extends View> getList() {
        return mViewList;
    }

    @Override
    public int getItemPosition(Object object) {
        if(mViewList.contains(object) == false) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }


    public void clearView(){
        if(mViewList != null){
            for(View view:mViewList){
            }
            // This empties the caller's own list, because the constructors keep the given
            // reference.
            mViewList.clear();
        }

    }
}
