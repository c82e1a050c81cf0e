/*
 * Lists the user's travels in a recycler view with pull-to-refresh and load-more both off, and
 * links to the screen for adding one. The adapter is built over myTravelsList, which starts empty,
 * and the list is marked as having no more items. Query parameters and page counters are set up in
 * process next to the list; the back arrow finishes this screen while the add button opens
 * AddTravelsActivity on top of it.
 */
package com.solrilix.travel.ui.person.activity

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.engine.sdk.utils.ActivityUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.ui.person.adapter.MyTravelsAdapter
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import kotlinx.android.synthetic.main.activity_my_travels.*
import org.mym.plog.PLog

class MyTravelsActivity : BaseActivity(), View.OnClickListener, OnItemMenuClickListener {
    override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {

    }

    /**
     * Null until process builds it over myTravelsList.
     */
    private var myTravelsAdapter: MyTravelsAdapter? = null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_my_travels
    }

    /**
     * Filled in process: 10 per page, type 0, newest first by create_time.
     */
    var myTravelsParams = ArrayMap<String, Any>()
    var myTravelsList: List<HashMap<String, String>> = arrayListOf()
    /**
     * Both counters start at 1.
     */
    var page = 1
    var totalPage = 1

    override fun process(savedInstanceState: Bundle?) {
        img_my_travels_back.setOnClickListener(this)
        tv_my_travels_add.setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)

        // The adapter gets the list as it is at this point, which is empty.
        myTravelsAdapter = MyTravelsAdapter(activity, R.layout.item_my_travels, myTravelsList);

        // Nested scrolling is turned off for the list.
        xrcy_my_travels.isNestedScrollingEnabled = false
        xrcy_my_travels.layoutManager = LinearLayoutManager(activity)
        xrcy_my_travels.setRefreshProgressStyle(22)
        xrcy_my_travels.setLoadingMoreProgressStyle(22)
        xrcy_my_travels.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_my_travels.adapter = myTravelsAdapter

        // With loading more and pull refresh both off, the list only shows the items the adapter
        // was given.
        xrcy_my_travels.setLoadingMoreEnabled(false)
        xrcy_my_travels.setPullRefreshEnabled(false);

        myTravelsParams.put("limit", "10")
        myTravelsParams.put("type", "0")
        myTravelsParams.put("order", "desc")
        myTravelsParams.put("sort", "create_time")
        // Marks the list as complete, so no further pages are asked for.
        xrcy_my_travels.setNoMore(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_my_travels_back -> {
                finish()
            }
            R.id.tv_my_travels_add -> {
                // This screen stays open beneath the add screen, which returns here.
                ActivityUtils.startActivity(activity, AddTravelsActivity::class.java)

            }
        }
    }
}
