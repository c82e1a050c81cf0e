/*
 * Builds a horizontally scrolling row of radio-button tabs with an indicator bar below it, and
 * keeps the row in step with a ViewPager both ways. initChanels must run first, because it creates
 * the RadioGroup and the bar the other methods use. setViewPager then registers this view as the
 * pager's listener. Each tab is one fifth of the screen width.
 */
package com.solrilix.travel.ui.main.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.engine.sdk.utils.DipUtil;
import com.engine.sdk.utils.ScreenUtils;
import com.solrilix.travel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TabHorizontalScrollView extends HorizontalScrollView implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private Context context;
    private int oldItem = 0;
    private ViewPager mViewPager;
    private RadioGroup rgp;
    /**
     * The x offset where the last indicator animation ended; the next animation starts from it.
     */
    private int fromX;
    private View tv_line;



    public RadioGroup getRadioGroup() {
        return rgp;
    }
    public TabHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }



    /**
     * Each map must hold the tab label under the key "name", and the list order gives the tab
     * index.
     */
    public void initChanels(ArrayList<HashMap<String, String>> chanelList) {

        this.setHorizontalScrollBarEnabled(false);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentLayout.setBackgroundColor(0xFFFFFFFF);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        rgp = new RadioGroup(context);

        rgp.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rgp.setOrientation(RadioGroup.HORIZONTAL);
        rgp.setBackgroundColor(0xFFFFFFFF);
        rgp.setFadingEdgeLength(0);

        /**每个item的长度 */
        int itemwidth = ScreenUtils.getScreenWidth()/5;
        for (int i = 0; i < chanelList.size(); i++) {
            RadioButton rb = new RadioButton(context);
            if (i==0){
                // The first tab is checked before the listener is attached at the end, so this
                // does not move the pager.
                rb.setChecked(true);
            }
            rb.setLayoutParams(new LayoutParams(itemwidth, LayoutParams.WRAP_CONTENT));
            rb.setButtonDrawable(new BitmapDrawable());
            rb.setPadding(0, DipUtil.dipToPixels(context, 7), 0, DipUtil.dipToPixels(context, 7));
            rb.setGravity(Gravity.CENTER);
            rb.setText(chanelList.get(i).get("name"));
            // Ids are the index plus 100, so tab 2 gets id 102; onCheckedChanged matches buttons
            // by id.
            rb.setId(i +100);
            rb.setTextSize(14);
            rb.setFadingEdgeLength(0);
            rb.setSingleLine();

            rb.setTextColor(getResources().getColorStateList(R.color.selector_boutique_raiders_rbtn));
            rgp.addView(rb);
        }

        tv_line = new View(context);
        // The bar is as wide as one tab, so it covers exactly one tab.
        tv_line.setLayoutParams(new LayoutParams(itemwidth, DipUtil.dipToPixels(context, 3)));
        tv_line.setId(R.id.tv_categories_line);
        tv_line.setFadingEdgeLength(0);
        tv_line.setBackgroundColor(Color.parseColor("#ff9653"));
        tv_line.setPadding(0,0,0,0);

        contentLayout.addView(rgp);
        contentLayout.addView(tv_line);

        this.addView(contentLayout);
        rgp.setOnCheckedChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // idx is the bar's x in pixels. On a 1080 px screen a tab is 216 px, so position 2 with
        // offset 0.5 gives 540. The row then scrolls to 540 minus two tab widths, 108, which shows
        // the current tab in the third slot.
        final int idx = (int) ((position + positionOffset)*(ScreenUtils.getScreenWidth()/5));
        smoothScrollTo(idx-(ScreenUtils.getScreenWidth()/5)*2, 0);

        int toX = idx;
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(fromX, toX, 0.0F, 0.0F);
        localTranslateAnimation.setDuration(250);
        // Fill-after holds the bar where each 250 ms animation ends, and fromX starts the next
        // animation from there.
        localTranslateAnimation.setFillAfter(true);
        fromX = toX;
        tv_line.startAnimation(localTranslateAnimation);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int position) {
        RadioButton radioButton = (RadioButton) rgp.getChildAt(position);
        // Checking the button also fires onCheckedChanged, which resizes the tab texts and sets
        // the pager to this same page.
        radioButton.setChecked(true);
        radioButton.setTextSize(16);
    }
    public void setViewPager(ViewPager view) {
        // Passing the same pager again does nothing. A previous pager loses this listener before
        // the new one gets it.
        if (this.mViewPager == view) {
            return;
        }
        if (this.mViewPager != null) {
            this.mViewPager.setOnPageChangeListener(null);
        }
        PagerAdapter adapter = view.getAdapter();
        // The pager must already have an adapter.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.mViewPager = view;
        view.setOnPageChangeListener(this);
    }
    public void setCurrentItem(int i) {
        mViewPager.setCurrentItem(i);
    }

    public void notifyDataSetChanged() {
        this.requestLayout();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mViewPager != null) {
            for(int i = 0; i < group.getChildCount(); i++){
                RadioButton radioButton = (RadioButton) group.getChildAt(i);
                // The checked tab grows to 16 sp and moves the pager to its index; every other tab
                // shrinks to 12 sp.
                if(radioButton.getId()==checkedId){
                    mViewPager.setCurrentItem(i);
                    radioButton.setTextSize(16);
                }else{
                    radioButton.setTextSize(12);
                }
            }
        }
    }
}
