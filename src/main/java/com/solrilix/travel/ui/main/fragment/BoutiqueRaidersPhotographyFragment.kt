/*
 * Shows a paged, pull-to-refresh list of records from the info-list endpoint, filtered to one
 * fixed category, and starts WebActivity with the id of a tapped record. process builds the
 * adapter and list view, fills the shared query map, registers this fragment as the loading
 * listener and calls refresh(). onRefresh and onLoadMore only write the page number into that map
 * and call getInfoList. Each successful response either replaces or extends the adapter's rows and
 * advances current, the page counter that all three paths share.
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

import org.mym.plog.PLog

class BoutiqueRaidersPhotographyFragment : BaseFragment(), XRecyclerView.LoadingListener {

    private var boutiqueRaidersAdapter: BoutiqueRaidersAdapter? = null
    /**
     * Holds only the most recently fetched page and is replaced on each successful response; its
     * initial empty list is what the adapter is constructed with.
     */
    var boutiqueRaidersList: List<HashMap<String, String>> = ArrayList()
    /**
     * Shared query map: process sets the fixed filters once, and later calls overwrite only
     * "current".
     */
    var boutiqueRaidersCultureParams = ArrayMap<String, Any>()
    /**
     * Next page to request, starting at 1; it is reset to 1 on refresh and advanced only after a
     * non-empty page arrives.
     */
    var current = 1

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_boutique_raiders_photography
    }

    override fun process(savedInstanceState: Bundle?) {
        this.boutiqueRaidersAdapter = BoutiqueRaidersAdapter(baseActivity, R.layout.item_boutique_raiders, boutiqueRaidersList)

        boutiqueRaidersAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            // The row list is read from the adapter once, when the listener is created.
            var list = boutiqueRaidersAdapter!!.datas

            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // The position is shifted down by one before indexing, so position 1 reads
                // list[0]; the cast expects rows to be the string maps built by getKeyMapsList.
                val boutiqueRaiders = list[position - 1] as HashMap<String, String>
                //跳转新闻网页
                val bundle = Bundle()
                // Only the record's "id" is passed on; if the map has no "id", the bundle stores
                // null under that key.
                bundle.putString("id", boutiqueRaiders["id"])
                ActivityUtils.startActivity(
                    baseActivity,
                    bundle,
                    WebActivity::class.java
                )
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })

        requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_photography).apply {
            //设置为纵向
            setLayoutManager(LinearLayoutManager(baseActivity))
            //设置刷新样式
            refreshProgressStyle = 22
            //设置加载更多样式
            loadingMoreProgressStyle = 22
            //设置箭头
            setArrowImageView(R.mipmap.icon_down_arrow)
            adapter = boutiqueRaidersAdapter
            //设置刷新事件对象
            setLoadingListener(this@BoutiqueRaidersPhotographyFragment)
        }

        // These filter values are sent unchanged with every request.
        boutiqueRaidersCultureParams.put("categoryIds_likemultiple", "a97b")
        boutiqueRaidersCultureParams.put("ascs", "sort")
        boutiqueRaidersCultureParams.put("status", "30")
        boutiqueRaidersCultureParams.put("size", "10")
        // Page number is stored as an Int, unlike the string filters above.
        boutiqueRaidersCultureParams.put("current", current)
        // Starts the first load through the listener instead of calling getInfoList directly.
        requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_photography).refresh()
    }

    /**
     * A null map throws at the !! below; every caller here passes the shared field.
     */
    fun getInfoList(boutiqueRaidersCultureParams: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(boutiqueRaidersCultureParams))
        // The subscription is tied to this fragment's lifecycle up to ON_DESTROY through
        // bindLifecycle.
        Api.getRequest(UrlHelper.INFO_LIST, boutiqueRaidersCultureParams!!)
            .compose(RxHelper.io2mainSingle<String>())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Stops the refresh indicator before the result is checked, so it also stops
                    // when isSuccess is false.
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_photography).refreshComplete()
                    if (apiResp.isSuccess) {
                        // Takes the "records" array from the response body and turns it into a
                        // list of maps.
                        val data = JsonResultHelper(apiResp.data).getContentByKey("records")
                        this@BoutiqueRaidersPhotographyFragment.boutiqueRaidersList = JsonUtils.getKeyMapsList(data)
                        // Rows are cleared only for page 1, and before the empty check, so a
                        // refresh that returns nothing leaves the list empty.
                        if (current == 1) {
                            boutiqueRaidersAdapter!!.clear()
                        }
                        // An empty page marks the end and returns without advancing current, so a
                        // further load-more asks for the same page.
                        if (CollectionUtils.isEmpty(boutiqueRaidersList)) {
                            requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_photography).setNoMore(true)
                            return
                        }
                        // Example: a refresh that gets 10 records on page 1 moves current to 2, so
                        // the next load-more sends current=2.
                        current++
                        boutiqueRaidersAdapter?.run {
                            // Rows are appended rather than replaced, so pages pile up in the
                            // adapter.
                            appendHasHead(boutiqueRaidersList as MutableList<Any>)
                        }
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    // On failure only the indicator stops; current and the rows stay as they were,
                    // so a retry asks for the same page.
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_boutique_raiders_photography).refreshComplete()
                }
            })
    }

    override fun onLoadMore() {
        // Sends the page left by the last successful response.
        boutiqueRaidersCultureParams.put("current", current)
        getInfoList(boutiqueRaidersCultureParams)
    }

    override fun onRefresh() {
        // Resets before the request, so the response sees current == 1 and clears the old rows.
        current = 1
        boutiqueRaidersCultureParams.put("current", current)
        getInfoList(boutiqueRaidersCultureParams)
    }
}
