/*
 * Shows a paged list of records from the info-list endpoint in an XRecyclerView with
 * pull-to-refresh and load-more, and opens WebActivity with a tapped record's id. Both loading
 * callbacks write the page number current into the shared goldRouteParams map, then call
 * getInfoList. On success getInfoList clears the adapter on page 1, appends the new records and
 * advances current. An empty page turns off further loading instead.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.solrilix.travel.ui.main.adapter.GoldRouteAdapter
import com.wtuadn.rxbus.RxUtils

import java.util.ArrayList
import java.util.HashMap

import org.mym.plog.PLog

//淘金路线
class GoldRouteActivity : BaseActivity(), View.OnClickListener,
    XRecyclerView.LoadingListener {
    private var goldRouteAdapter: GoldRouteAdapter? = null
    /**
     * Holds only the most recently fetched page, replaced on each successful response; the adapter
     * is built from the initial empty list.
     */
    var goldRouteList: List<HashMap<String, String>> = ArrayList()
    var goldRouteParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * Next page to request; starts at 1 and rises by one only after a non-empty page arrives.
     */
    var current = 1
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_gold_route
    }

    override fun process(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_gold_route_back)
            .setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        goldRouteAdapter = GoldRouteAdapter(getActivity(),R.layout.item_gold_route,goldRouteList)
        goldRouteAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // Captures the adapter's data list once, when the listener is created.
            var list = goldRouteAdapter!!.datas
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // position is offset by one for the list header
                val goldRouteMap = list[position-1] as HashMap<String,String>
                val bundle = Bundle()
                bundle.putString("id",goldRouteMap["id"])
                ActivityUtils.startActivity(getActivity(),bundle,WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        findViewById<XRecyclerView>(R.id.xrcy_gold_route)
            .layoutManager = LinearLayoutManager(getActivity())
        findViewById<XRecyclerView>(R.id.xrcy_gold_route)
            .setRefreshProgressStyle(22);
        findViewById<XRecyclerView>(R.id.xrcy_gold_route)
            .setLoadingMoreProgressStyle(22);
        findViewById<XRecyclerView>(R.id.xrcy_gold_route).setArrowImageView(R.mipmap.icon_down_arrow)
        findViewById<XRecyclerView>(R.id.xrcy_gold_route).setLoadingListener(this)
        findViewById<XRecyclerView>(R.id.xrcy_gold_route).setLoadingMoreEnabled(true)
        findViewById<XRecyclerView>(R.id.xrcy_gold_route).setAdapter(goldRouteAdapter)
        // Fixed filters for every request; only "current" is rewritten later, by onRefresh and
        // onLoadMore.
        goldRouteParams["categoryIds_likemultiple"] = "a28b"
        goldRouteParams["ascs"] = "sort"
        goldRouteParams["status"] = "30"
        goldRouteParams["size"] = "10"
        goldRouteParams["current"] = current
        // Runs after the params are filled, so any load this refresh starts sends the full filter
        // set.
        findViewById<XRecyclerView>(R.id.xrcy_gold_route).refresh()
    }

    override fun onClick(v: View?) {
        finish()
    }

    fun getInfoList(array: ArrayMap<String,Any>?){
        PLog.e(JSON.toJSONString(array))
        // A null map throws here; the request is bound to the activity lifecycle until ON_DESTROY.
        Api.getRequest(UrlHelper.INFO_LIST,array!!).compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this as LifecycleOwner, Lifecycle.Event.ON_DESTROY))
            .subscribe(object:ApiSingleObserver<String>(){
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Called for both refresh and load-more results, so whichever indicator is
                    // showing stops.
                    findViewById<XRecyclerView>(R.id.xrcy_gold_route).refreshComplete()
                    if(apiResp.isSuccess){
                        val resultInfo = JsonResultHelper(apiResp.data)
                        goldRouteList = JsonUtils.getKeyMapsList(resultInfo.getContentByKey("records"))
                        // Clearing before the empty check means an empty first page leaves the
                        // list blank.
                        if(current==1){
                            //清list
                            goldRouteAdapter!!.clear()
                        }
                        // Example: page 2 returns no records, so no-more is set and current stays
                        // 2.
                        if(CollectionUtils.isEmpty(goldRouteList)){
                            findViewById<XRecyclerView>(R.id.xrcy_gold_route).setNoMore(true)
                            return
                        }
                        // After page 1 returns records, current becomes 2 for the next onLoadMore.
                        current++
                        goldRouteAdapter?.appendHasHead(goldRouteList)
                    }
                }
                // current is left unchanged, so the next load asks for the same page again.
                override fun onApiFailure(apiResp: ApiResp<String>) {
                    findViewById<XRecyclerView>(R.id.xrcy_gold_route).refreshComplete()
                }

            })
    }

    override fun onLoadMore() {
        goldRouteParams["current"] = current
        getInfoList(goldRouteParams)
    }

    override fun onRefresh() {
        // Resetting to 1 makes the success handler clear the old rows before appending.
        current = 1
        goldRouteParams["current"] = current
        getInfoList(goldRouteParams)
    }
}
