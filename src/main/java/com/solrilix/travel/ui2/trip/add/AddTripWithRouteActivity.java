/*
 * Screen for adding sights, food or hotels to a trip through three tabbed fragment pages that
 * share one search box. open packs the trip id, day count, start date, coordinates and an optional
 * selection map into the intent. bindView reads them back and hands them to every page through the
 * adapter. Typing broadcasts the text with the current page index over EventBus, and switching or
 * dragging pages clears the box.
 */
package com.solrilix.travel.ui2.trip.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.common.lib.adapter.CommFragmentPagerAdapter;
import com.common.lib.util.systemutil.Log;
import com.common.view.tablayout.TabLayout;
import com.common.view.toolbar.TopBar;
import com.common.view.toolbar.TopBarCallback;
import com.engine.sdk.utils.KeyBoardHelper;
import com.solrilix.travel.R;
import com.solrilix.travel.module.ActionObject;
import com.solrilix.travel.module.OtherEvent;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.solrilix.travel.widget.ClearEditText;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AddTripWithRouteActivity extends BaseMvpActivity {
    @BindView(R.id.topBar)
    TopBar vTbar;
    @BindView(R.id.cedt_add_travels_search)
    ClearEditText vEtSearch;
    @BindView(R.id.tabLayout)
    TabLayout vTabLayout;
    @BindView(R.id.vpg_add_travels)
    ViewPager vVpgAddTravels;

    MyAdapter mPageViewAdapter;
    long startData;
    int days;
    String id;
    double lat,longt;
    /**
     * Selections passed in by the caller. Null means none were given, and then the back button
     * posts REQUEST_MY_TRIP.
     */
    HashMap<String, String> hasSelects;

    /**
     * The intent keys here must match those read in bindView; a null hasSelects reaches the
     * fragments as null.
     */
    public static void open(Activity activity, String id,int days, long startData,double lat,double longt, HashMap<String, String> hasSelects) {
        Intent intent = new Intent(activity, AddTripWithRouteActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("startData", startData);
        intent.putExtra("lat", lat);
        intent.putExtra("longt", longt);
        intent.putExtra("hasSelects", hasSelects);
        intent.putExtra("days", days);
        activity.startActivity(intent);
    }

    @Override
    protected int loadContentLayout() {
        return R.layout.activity_add_trip_with_route;
    }


    @Override
    protected void initView() {
        vTbar.setCallback(new TopBarCallback(){
            @Override
            public void onLeftClicked(android.view.View v) {
                super.onLeftClicked(v);
                if (hasSelects==null)
                    EventBus.getDefault().post(new OtherEvent(OtherEvent.REQUEST_MY_TRIP));
            }
        });
        vEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only hides the keyboard on Done; returning false leaves the default editor
                // action handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyBoardHelper.hideSoftInputFromWindow(AddTripWithRouteActivity.this);
                }
                return false;
            }
        });
        vEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.lifecycle("vVpgAddTravels:"+vVpgAddTravels.getCurrentItem());
                // Empty or null text is replaced by an empty string, so toString below never sees
                // null.
                if (TextUtils.isEmpty(s)){
                    s ="";
                }
                // Event code 101 pairs the query with the current page index: 0 for sights, 1 for
                // food, 2 for hotels.
                EventBus.getDefault().post(new OtherEvent(101).setObject(new ActionObject(vVpgAddTravels.getCurrentItem(),s.toString())));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    @Override
    protected void bindView(Bundle savedInstanceState) {
        // Extras are read before the adapter is set because MyAdapter.getItem builds each page
        // from these fields; a missing extra falls back to 0 or null.
        startData = getIntent().getLongExtra("startData", 0);
        days = getIntent().getIntExtra("days",0);
        id = getIntent().getStringExtra("id");
        lat = getIntent().getDoubleExtra("lat",0);
        longt = getIntent().getDoubleExtra("longt",0);
        hasSelects = (HashMap<String, String>) getIntent().getSerializableExtra("hasSelects");
        CharSequence[] title = {"景点","美食","酒店"};
        mPageViewAdapter = new MyAdapter(getSupportFragmentManager(), title);
        vVpgAddTravels.setAdapter(mPageViewAdapter);
        vTabLayout.setupWithViewPager(vVpgAddTravels);
        vVpgAddTravels.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0 and 1 get their own hints, and any other position gets the hotel hint.
                // Clearing the text also fires onTextChanged, which posts an empty query for the
                // new page.
                vEtSearch.setHint(position==0?"请输入景点":position==1?"请输入美食":"请输入酒店");
                vEtSearch.setText(null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so the search box is cleared as soon
                // as a swipe starts.
                if (state==1){
                    vEtSearch.setText(null);
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    class MyAdapter extends CommFragmentPagerAdapter{
        MyAdapter(FragmentManager fm, CharSequence[] title) {
            super(fm, title);
        }
        @Override
        public Fragment getItem(int position) {
            // Each page gets its position as the category, plus the same trip values read from the
            // intent.
            return AddTripWithRouteFragment.create(position,id,days,startData,lat,longt,hasSelects);
        }
    }
}
