/*
 * Shows a two-column, pull-to-refresh list of info records fetched page by page, and opens
 * WebActivity with a record's id when an item is tapped. foodMeetingParams holds the query filters
 * set in process plus a "current" page number. onRefresh resets that number to 1, and onLoadMore
 * copies it from the current field. getInfoList sends the query; on success it clears the adapter
 * for page 1, appends the records and advances current. An empty page turns off further loading
 * instead of advancing.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.engine.sdk.library.xrecyclerview.XRecyclerView
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.CollectionUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.FoodMeetingAdapter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_food_meeting.*

import org.mym.plog.PLog

class FoodMeetingActivity : BaseActivity(), View.OnClickListener, XRecyclerView.LoadingListener {

    private var foodMeetingAdapter: FoodMeetingAdapter? = null

    /**
     * Holds only the most recent page returned by the server; the adapter keeps the rows shown.
     */
    var foodMeetingList: List<HashMap<String, String>> = ArrayList()

    var foodMeetingParams = ArrayMap<String, Any>()

    /**
     * Next page to request, starting at 1; it only moves forward after a non-empty page arrives.
     */
    var current = 1

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_food_meeting
    }

    override fun process(savedInstanceState: Bundle?) {
        img_food_meeting_back.setOnClickListener(this)

        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)

        foodMeetingAdapter =
            FoodMeetingAdapter(getActivity(), R.layout.item_food_meeting, foodMeetingList)
        foodMeetingAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            var list =  foodMeetingAdapter!!.datas

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The click position is taken as one past the data index, so position 1 maps to
                // the first record. That record's id is passed on as the "id" extra.
                val map = list[position - 1] as HashMap<String, String>
                val bundle = Bundle()
                bundle.putString("id", map["id"])
                ActivityUtils.startActivity(getActivity(), bundle, WebActivity::class.java)
            }
        })

        xrcy_food_meeting.layoutManager = GridLayoutManager(getActivity(), 2)
        xrcy_food_meeting.setRefreshProgressStyle(22)
        xrcy_food_meeting.setLoadingMoreProgressStyle(22)
        xrcy_food_meeting.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_food_meeting.adapter = foodMeetingAdapter
        xrcy_food_meeting.setLoadingListener(this)
        xrcy_food_meeting.setLoadingMoreEnabled(true)

        // areaIds is added only when the extra is present and non-empty, so without it the query
        // carries no area filter.
        val area = intent.getStringExtra("areaIds")
        if (!(area == null || area.isEmpty())) {
            foodMeetingParams["areaIds"] = area
        }
        foodMeetingParams["categoryIds_likemultiple"] = "a26b"
        foodMeetingParams["ascs"] = "sort"
        foodMeetingParams["status"] = "30"
        foodMeetingParams["size"] = "10"

        // All filters are set before this refresh, since every load reads foodMeetingParams.
        xrcy_food_meeting.refresh()
    }

    fun getInfoList(array: ArrayMap<String, Any>?) {

        PLog.e(JSON.toJSONString(array))

        Api.getRequest(UrlHelper.INFO_LIST, array!!)
            .compose(RxHelper.io2mainSingle<String>())
            .`as`(
                AutoDispose.autoDisposable<ApiResp<String>>(
                    AndroidLifecycleScopeProvider.from(
                        this as LifecycleOwner,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {

                    // Ends the refresh or load-more indicator before the result is checked, so it
                    // stops even when isSuccess is false.
                    xrcy_food_meeting.refreshComplete()

                    if (apiResp.isSuccess) {
                        val data = apiResp.data
                        val result = JsonResultHelper(data).getContentByKey("records")
                        foodMeetingList = JsonUtils.getKeyMapsList(result)

                        // Only a page-1 response replaces the list; later pages are added after
                        // the existing rows.
                        if (current == 1) {
                            foodMeetingAdapter!!.clear()
                        }
                        // An empty page marks the end: no-more is set and current stays as it was.
                        if (CollectionUtils.isEmpty(foodMeetingList)) {
                            xrcy_food_meeting.setNoMore(true)
                            return
                        }

                        // E.g. after page 1 arrives, current becomes 2, which the next onLoadMore
                        // sends.
                        current += 1
                        foodMeetingAdapter?.appendHasHead(foodMeetingList as MutableList<Any>?)
                    }

                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    // Failure leaves current unchanged, so the next load repeats the same page.
                    xrcy_food_meeting.refreshComplete()
                }
            })
    }

    override fun onLoadMore() {
        foodMeetingParams["current"] = current
        getInfoList(foodMeetingParams)
    }

    override fun onRefresh() {
        current = 1
        foodMeetingParams["current"] = 1
        getInfoList(foodMeetingParams)
    }

    override fun onClick(v: View?) {
        finish()
    }
}
