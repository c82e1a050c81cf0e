/*
 * Shows attraction records from the info list endpoint as a paged two-column grid and opens
 * WebActivity for the tapped record. process builds the adapter, sets up the XRecyclerView and
 * fills the shared request params from the hosting activity's intent before it starts a refresh.
 * onRefresh and onLoadMore both write the page counter `current` into that one params map and call
 * getInfoList. The success callback clears the grid for page 1 and appends the records. It
 * advances `current` only when the page was non-empty and otherwise marks that there is no more
 * data.
 */
package com.solrilix.travel.ui.main.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import androidx.lifecycle.Lifecycle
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
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.WebActivity
import com.solrilix.travel.ui.main.adapter.MustvisitAttractionsAdapter
import com.uber.autodispose.SingleSubscribeProxy
import com.wtuadn.rxbus.RxUtils
import org.mym.plog.PLog

/**
 * The fragment is its own loading listener, so pull-to-refresh reaches onRefresh and scrolling to
 * the end reaches onLoadMore.
 */
class MustvisitAttractionsFragment : BaseFragment(), XRecyclerView.LoadingListener {
    private var mustvisitAttractionsAdapter: MustvisitAttractionsAdapter? = null
    var mustvisitAttractionsList: List<HashMap<String, String>> = ArrayList()
    var mustvisitAttractionsParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * The next page to request starts at 1, is reset by onRefresh and rises after each non-empty
     * page. For example, once pages 1 and 2 have loaded it is 3, so onLoadMore asks for page 3.
     */
    var current = 1
    override fun loadContentLayout(): Int {
        return R.layout.fragment_mustvisit_attractions
    }

    override fun process(savedInstanceState: Bundle?) {
        mustvisitAttractionsAdapter = MustvisitAttractionsAdapter(
            baseActivity,
            R.layout.item_mustvisit_attractions,
            mustvisitAttractionsList
        )
        mustvisitAttractionsAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            var list: List<Any?> = mustvisitAttractionsAdapter!!.datas
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // position - 1 skips the XRecyclerView header
                val info = list[position - 1]
                val infoList = info as HashMap<String, String>
                val bundle = Bundle()
                // Only the record's "id" is passed to WebActivity, under the key "id"; it is null
                // if the record has no such key.
                bundle.putString("id", infoList["id"])
                ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        val xrcyMustvisitAttractions = requireView().findViewById<XRecyclerView>(R.id.xrcy_mustvisit_attractions)
        // Two cells per row.
        xrcyMustvisitAttractions.layoutManager = GridLayoutManager(baseActivity, 2)
        val xrcyMustvisitAttractions2 = requireView().findViewById<XRecyclerView>(R.id.xrcy_mustvisit_attractions)
        xrcyMustvisitAttractions2.setRefreshProgressStyle(22)
        val xrcyMustvisitAttractions3 = requireView().findViewById<XRecyclerView>(R.id.xrcy_mustvisit_attractions)
        xrcyMustvisitAttractions3.setLoadingMoreProgressStyle(22)
        val xrcyMustvisitAttractions4 = requireView().findViewById<XRecyclerView>(R.id.xrcy_mustvisit_attractions)
        xrcyMustvisitAttractions4.setArrowImageView(R.mipmap.icon_down_arrow)
        val xrcyMustvisitAttractions5 = requireView().findViewById<XRecyclerView>(R.id.xrcy_mustvisit_attractions)
        xrcyMustvisitAttractions5.adapter = mustvisitAttractionsAdapter
        requireView().findViewById<XRecyclerView>(R.id.xrcy_mustvisit_attractions).setLoadingMoreEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_mustvisit_attractions).setLoadingListener(this)
        // A non-empty "infoId" from the intent wins; "areaIds" is sent only when "infoId" is null
        // or empty, so this code never puts both keys in the map.
        if (!TextUtils.isEmpty(baseActivity!!.intent.getStringExtra("infoId"))) {
            (mustvisitAttractionsParams as MutableMap<String, Any?>)["infoId"] =
                baseActivity!!.intent.getStringExtra("infoId")
        } else {
            (mustvisitAttractionsParams as MutableMap<String, Any?>)["areaIds"] =
                baseActivity!!.intent.getStringExtra("areaIds")
        }
        // These filters are sent on every page request; "size" asks for 10 records per page.
        mustvisitAttractionsParams["categoryIds_likemultiple"] = "a72b"
        mustvisitAttractionsParams["ascs"] = "sort"
        mustvisitAttractionsParams["status"] = "30"
        mustvisitAttractionsParams["size"] = "10"
        // The params must be complete before this call, because the first request goes out through
        // onRefresh when the list refreshes.
        requireView().findViewById<XRecyclerView>(R.id.xrcy_mustvisit_attractions).refresh()
    }

    /**
     * Logs the params as JSON and requests one page. The subscription is bound to the ON_DESTROY
     * event through RxUtils.bindLifecycle.
     */
    fun getInfoList(arrayMap: ArrayMap<String, Any>) {
        PLog.e(JSON.toJSONString(arrayMap))
        Api.getRequest(
            UrlHelper.INFO_LIST,
            arrayMap
        ).compose(RxHelper.io2mainSingle()).`as`<SingleSubscribeProxy<ApiResp<String?>>>(
            RxUtils.bindLifecycle(
                this,
                Lifecycle.Event.ON_DESTROY
            )
        ).subscribe(object : ApiSingleObserver<String?>() {
            override fun onApiSuccess(stringApiResp: ApiResp<String?>) {
                // A response can arrive after the view is gone, and requireView would then throw
                // IllegalStateException.
                if (view == null) return
                // The refresh indicator stops whatever the success flag says.
                requireView().findViewById<XRecyclerView>(R.id.xrcy_mustvisit_attractions).refreshComplete()
                if (stringApiResp.isSuccess) {
                    val records: String = JsonResultHelper(stringApiResp.data).getContentByKey("records")
                    mustvisitAttractionsList = JsonUtils.getKeyMapsList(records)
                    // Page 1 replaces the grid. Clearing happens before the empty check, so a
                    // refresh that returns nothing leaves the grid empty.
                    if (current == 1) {
                        mustvisitAttractionsAdapter!!.clear()
                    }
                    if (CollectionUtils.isEmpty(mustvisitAttractionsList)) {
                        // An empty page turns off load-more; `current` is not advanced.
                        requireView().findViewById<XRecyclerView>(R.id.xrcy_mustvisit_attractions).setNoMore(true)
                        return
                    }
                    // `current` moves on before the append, so the next onLoadMore asks for the
                    // following page.
                    current++
                    mustvisitAttractionsAdapter?.appendHasHead(mustvisitAttractionsList)
                }
            }

            override fun onApiFailure(stringApiResp: ApiResp<String?>) {
                // On failure only the indicator stops and `current` is unchanged, so the next
                // attempt asks for the same page again.
                if (view == null) return
                requireView().findViewById<XRecyclerView>(R.id.xrcy_mustvisit_attractions).refreshComplete()
            }
        })
    }

    override fun onLoadMore() {
        // The same shared map is reused, and only "current" changes between pages.
        mustvisitAttractionsParams["current"] = current
        getInfoList(mustvisitAttractionsParams)
    }

    override fun onRefresh() {
        // Resetting here makes the success callback treat the result as page 1 and clear the old
        // items.
        current = 1
        mustvisitAttractionsParams["current"] = current
        getInfoList(mustvisitAttractionsParams)
    }
}
