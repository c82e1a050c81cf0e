/*
 * Shows a paged list of records from the INFO_LIST endpoint, filtered by a fixed category value,
 * in a recycler with pull-to-refresh and load-more. process builds the adapter and its click
 * handler, configures the recycler, fills the shared query map and starts the first load through
 * the recycler's refresh path. onRefresh and onLoadMore write the page number into that map and
 * call getInfoList, which parses the reply's "records" into string maps and appends them to the
 * adapter. The current counter is shared state: it is reset to 1 on refresh and advanced only
 * after a non-empty page.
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
import com.solrilix.travel.ui.main.adapter.SolrilixExpressAdapter
import com.wtuadn.rxbus.RxUtils
import org.mym.plog.PLog

class SolrilixExpressAdvisoryFragment : BaseFragment() ,
    XRecyclerView.LoadingListener {
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_solrilix_express_advisory
    } override fun process(savedInstanceState: Bundle?) {
        // requireView() is used throughout, so this must run once the fragment's view exists. The
        // adapter starts on the empty solrilixExpressList.
        solrilixExpressAdapter = SolrilixExpressAdapter(baseActivity, R.layout.item_solrilix_express, solrilixExpressList)
        solrilixExpressAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // Captured once when the listener is created, so every click indexes into whatever
            // list datas returned at that moment.
            var list: MutableList<Any> = solrilixExpressAdapter!!.datas
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // position is offset by one for the list header
                var map : HashMap<String,String> =  list[position - 1] as HashMap<String, String>
                // The tapped row's "id" is passed to WebActivity. For example, tapping position 1
                // reads list[0].
                val bundle = Bundle()
                bundle.putString("id", map.get("id"))
                ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                // Returning false leaves the long press unconsumed.
                return false
            }

        });
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_advisory).layoutManager =  LinearLayoutManager(baseActivity)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_advisory).setRefreshProgressStyle(22);//设置刷新样式
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_advisory).setLoadingMoreProgressStyle(22);
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_advisory).setArrowImageView(R.mipmap.icon_down_arrow)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_advisory).setLoadingListener(this);
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_advisory).setAdapter(solrilixExpressAdapter)
        // Fixed query for this screen: ten records per page, starting from page current (1 at this
        // point).
        solrilixExpressParams["categoryIds_likemultiple"] = "a11b"
        solrilixExpressParams["ascs"] = "sort"
        solrilixExpressParams["status"] = "30"
        solrilixExpressParams["size"] = "10"
        solrilixExpressParams["current"] = current
        // Loads the first page through the recycler's refresh rather than calling getInfoList
        // directly.
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_advisory).refresh()
    }


    /**
     * Holds only the most recently parsed page; rows shown so far accumulate in the adapter.
     */
    var solrilixExpressList: List<HashMap<String, String>> = arrayListOf()
    private var solrilixExpressAdapter: SolrilixExpressAdapter? =
        null
    /**
     * Shared by every request; after process fills it, only "current" changes.
     */
    var solrilixExpressParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * Next page to request; a reply that arrives while this is 1 replaces the adapter contents.
     */
    var current = 1
    /**
     * Logs the query as JSON, then issues the request. The subscription is tied to ON_DESTROY of
     * this fragment. array must be non-null, and both callers pass solrilixExpressParams.
     */
    fun getInfoList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.INFO_LIST, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {

                    // Stops the refresh indicator on every reply, before isSuccess is checked.
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_advisory).refreshComplete()
                    if (apiResp.isSuccess){
                        var data: String = JsonResultHelper(apiResp.data).getContentByKey("records")
                        solrilixExpressList = JsonUtils.getKeyMapsList(data)
                        // Clearing happens before the empty check, so an empty first page leaves
                        // no stale rows.
                        if (current == 1) {
                            solrilixExpressAdapter!!.clear()
                        }
                        if (CollectionUtils.isEmpty(solrilixExpressList)) {
                            // An empty page marks the end and returns without advancing current,
                            // so current still names the empty page.
                            requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_advisory).setNoMore(true)

                            return
                        }
                        // For example, after page 1 returns ten records, current becomes 2 and the
                        // next load-more sends current=2.
                        current++
                        solrilixExpressAdapter?.appendHasHead(solrilixExpressList)
                    }
                }

                // Only the indicator is stopped; current and the rows stay as they were, so the
                // next load-more asks for the same page again.
                override fun onApiFailure(apiResp: ApiResp<String>) {
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_advisory).refreshComplete()

                }

            })
    }

    override fun onRefresh() {
        // Resets both the counter and the map, so the request asks for page 1 and its reply clears
        // the adapter.
        current = 1
        solrilixExpressParams["current"] = 1
        getInfoList(solrilixExpressParams)
    }

    override fun onLoadMore() {
        // Copies current into the query without advancing it; it advances only in the success
        // callback.
        solrilixExpressParams["current"] = current
        getInfoList(solrilixExpressParams)
    }
}
