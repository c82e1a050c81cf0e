/*
 * Shows a paged, pull-to-refresh list of info records and opens a web page for a tapped row.
 * process builds the adapter, makes this fragment the list's loading listener, fills the query map
 * and starts a refresh. onRefresh and onLoadMore then write the page counter into that map and
 * call getInfoList, whose callback clears or appends rows and advances the counter, so process
 * must run before any load.
 */
package com.solrilix.travel.ui.main.fragment

import android.os.Bundle
import android.util.ArrayMap
import android.view.View

import androidx.lifecycle.Lifecycle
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
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.WebActivity
import com.solrilix.travel.ui.main.adapter.BoutiqueRaidersAdapter
import com.wtuadn.rxbus.RxUtils

import kotlinx.android.synthetic.main.fragment_boutique_raiders_study.*

import org.mym.plog.PLog

class BoutiqueRaidersStudyFragment : BaseFragment(), XRecyclerView.LoadingListener {

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_boutique_raiders_study
    }

    override fun process(savedInstanceState: Bundle?) {

        // Reassigning boutiqueRaidersList later does not change the list the adapter holds; new
        // rows reach it only through clear and appendHasHead.
        boutiqueRaidersAdapter = BoutiqueRaidersAdapter(baseActivity, R.layout.item_boutique_raiders, boutiqueRaidersList)
        boutiqueRaidersAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            var list: List<Any> = boutiqueRaidersAdapter!!.datas

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // positions include the list header
                val map = list[position - 1] as HashMap<String, String>
                val bundle = Bundle()
                // Only the row's "id" value is passed on, and a row without that key puts null
                // into the bundle.
                bundle.putString("id", map["id"])
                ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        xrcy_boutique_raiders_study.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_boutique_raiders_study.setRefreshProgressStyle(22)
        xrcy_boutique_raiders_study.setLoadingMoreProgressStyle(22)
        xrcy_boutique_raiders_study.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_boutique_raiders_study.adapter = boutiqueRaidersAdapter
        xrcy_boutique_raiders_study.setLoadingListener(this)
        // These values go with every request; size asks for 10 records per page, and current is
        // stored as an Int while the others are strings.
        boutiqueRaidersCultureParams["categoryIds_likemultiple"] = "a95b"
        boutiqueRaidersCultureParams["ascs"] = "sort"
        boutiqueRaidersCultureParams["status"] = "30"
        boutiqueRaidersCultureParams["size"] = "10"
        boutiqueRaidersCultureParams["current"] = current
        // The first load starts through the list's refresh rather than by calling getInfoList
        // directly.
        xrcy_boutique_raiders_study.refresh()
    }

    var boutiqueRaidersList: List<HashMap<String, String>> = ArrayList()
    private var boutiqueRaidersAdapter: BoutiqueRaidersAdapter? = null
    var boutiqueRaidersCultureParams: ArrayMap<String, Any> = ArrayMap()

    /**
     * One-based page number sent as "current"; it is reset to 1 on refresh and moves forward only
     * after a non-empty page arrives.
     */
    var current = 1

    /**
     * The array!! throws on null; both callers pass boutiqueRaidersCultureParams.
     */
    fun getInfoList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.INFO_LIST, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {

                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // The indicator is stopped before the result is checked, so it also ends when
                    // the response is not a success.
                    xrcy_boutique_raiders_study.refreshComplete()
                    if (apiResp.isSuccess) {
                        val helper = JsonResultHelper(apiResp.data)
                        boutiqueRaidersList = JsonUtils.getKeyMapsList(helper.getContentByKey("records"))
                        // Only a first-page response clears old rows, so a refresh replaces the
                        // list while load-more appends to it.
                        if (current == 1) {
                            boutiqueRaidersAdapter!!.clear()
                        }
                        // An empty page ends paging and returns before current++, so the counter
                        // stays on the page that came back empty.
                        if (CollectionUtils.isEmpty(boutiqueRaidersList)) {
                            xrcy_boutique_raiders_study.setNoMore(true)
                            return
                        }
                        // Example: a refresh sends current=1, ten records arrive, the adapter is
                        // cleared and filled, and current becomes 2 for the next onLoadMore.
                        current++
                        boutiqueRaidersAdapter?.appendHasHead(boutiqueRaidersList as List<Any>)
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    // The counter is left unchanged, so the next load-more asks for the same page
                    // again.
                    xrcy_boutique_raiders_study.refreshComplete()
                }
            })
    }

    override fun onLoadMore() {
        // The map holds its own copy of the number, so it must be rewritten before each request.
        boutiqueRaidersCultureParams["current"] = current
        getInfoList(boutiqueRaidersCultureParams)
    }

    override fun onRefresh() {
        // Resetting before the request makes the callback clear the adapter when the response
        // arrives.
        current = 1
        boutiqueRaidersCultureParams["current"] = current
        getInfoList(boutiqueRaidersCultureParams)
    }
}
