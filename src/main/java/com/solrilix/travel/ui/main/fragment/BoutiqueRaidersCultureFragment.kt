/*
 * Shows a paged, pull-to-refresh list of entries from the info-list endpoint filtered by one
 * category key, and opens WebActivity with the id of a tapped entry. process builds the adapter,
 * wires the XRecyclerView with this fragment as its loading listener, fills the shared query map
 * and calls refresh(). onRefresh and onLoadMore write the page counter current into that map and
 * call getInfoList. Its success callback clears the adapter for page 1, appends the returned
 * records, and advances current only when a page is non-empty.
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

import java.util.HashMap

import org.mym.plog.PLog

class BoutiqueRaidersCultureFragment : BaseFragment(), XRecyclerView.LoadingListener {
    /**
     * Holds only the latest parsed page. Each success replaces it rather than adding to it, and
     * the adapter keeps the rows on screen.
     */
    var boutiqueRaidersList: List<HashMap<String, String>> = mutableListOf()
    private var boutiqueRaidersAdapter: BoutiqueRaidersAdapter? = null

    /**
     * One query map is reused for every request. process sets the fixed filter keys once, and
     * afterwards only "current" changes.
     */
    var boutiqueRaidersCultureParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * Next page to request. While it is 1, a successful response replaces the adapter's rows
     * instead of appending to them.
     */
    var current = 1

    override fun loadContentLayout(): Int {
        // 占位日志
        PLog.empty()
        return R.layout.fragment_boutique_raiders_culture
    }

    /**
     * The adapter is built first because the view setup below assigns it, and the request
     * parameters are filled in before refresh() so the first load sends them.
     */
    override fun process(savedInstanceState: Bundle?) {
        boutiqueRaidersAdapter = BoutiqueRaidersAdapter(
            baseActivity,
            R.layout.item_boutique_raiders,
            boutiqueRaidersList
        )
        boutiqueRaidersAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // Read once, when the listener is created, from the adapter's datas.
            var list = boutiqueRaidersAdapter!!.datas
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // 列表带有头部，位置需减一
                val keyMap = list[position - 1] as HashMap<String, String>
                val bundle = Bundle()
                // Only the entry's id is passed on. If a record has no "id" key, a null string is
                // put in the bundle.
                bundle.putString("id", keyMap["id"])
                ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })
        requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_culture).layoutManager = LinearLayoutManager(baseActivity)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_culture).setRefreshProgressStyle(22)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_culture).setLoadingMoreProgressStyle(22)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_culture).setArrowImageView(R.mipmap.icon_down_arrow)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_culture).setLoadingListener(this)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_culture).adapter = boutiqueRaidersAdapter
        //文化
        boutiqueRaidersCultureParams["categoryIds_likemultiple"] = "a98b"
        boutiqueRaidersCultureParams["ascs"] = "sort"
        boutiqueRaidersCultureParams["status"] = "30"
        boutiqueRaidersCultureParams["size"] = "10"
        boutiqueRaidersCultureParams["current"] = current
        requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_culture).refresh()
    }

    fun getInfoList(boutiqueRaidersParamsJson: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(boutiqueRaidersParamsJson))
        val url = UrlHelper.INFO_LIST
        // A null map throws here, though both callers pass the field. The request is composed with
        // RxHelper.io2mainSingle and bound to ON_DESTROY through RxUtils.bindLifecycle before the
        // observer subscribes.
        Api.getRequest(url, boutiqueRaidersParamsJson!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String?>() {
                public override fun onApiSuccess(apiResp: ApiResp<String?>) {
                    // Called before the isSuccess check so the refresh indicator stops on both the
                    // success and error branches.
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_culture).refreshComplete()
                    if (apiResp.isSuccess) {
                        val json = JsonResultHelper(apiResp.data)
                        val jsonStr = json.getContentByKey("records")
                        boutiqueRaidersList = JsonUtils.getKeyMapsList(jsonStr)
                        // Clearing only for page 1 lets a pull-to-refresh drop old rows, while
                        // later pages add to what is shown.
                        if (current == 1) {
                            boutiqueRaidersAdapter!!.clear()
                        }
                        // An empty page marks the end and returns without advancing current. For
                        // page 1 the rows were already cleared, so an empty first response leaves
                        // the list blank.
                        if (CollectionUtils.isEmpty(boutiqueRaidersList)) {
                            requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_culture).setNoMore(true)
                            return
                        } else {
                            // After a first page with records, current goes from 1 to 2, so the
                            // next onLoadMore asks for page 2.
                            current += 1
                        }
                        boutiqueRaidersAdapter?.appendHasHead(boutiqueRaidersList)
                    }
                }

                // A failure only stops the indicator. current and the rows stay as they were, so
                // the next load asks for the same page again.
                public override fun onApiFailure(apiResp: ApiResp<String?>) {
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_culture).refreshComplete()
                }
            })
    }

    override fun onLoadMore() {
        // Sends the page that the last non-empty success advanced to.
        boutiqueRaidersCultureParams["current"] = current
        getInfoList(boutiqueRaidersCultureParams)
    }

    override fun onRefresh() {
        // Both the field and the map are reset, so the response takes the page-1 branch that
        // clears old rows.
        current = 1
        boutiqueRaidersCultureParams["current"] = 1
        getInfoList(boutiqueRaidersCultureParams)
    }
}
