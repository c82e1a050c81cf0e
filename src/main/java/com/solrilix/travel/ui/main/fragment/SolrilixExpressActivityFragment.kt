/*
 * Shows a single-column, pull-to-refresh list of info records from UrlHelper.INFO_LIST, requested
 * in pages of size 10, and opens WebActivity with a record's id on tap. process wires the adapter
 * and click handler to xrcy_solrilix_express_activity, fills solrilixExpressParams with fixed
 * filters and the starting page, then starts a refresh. onRefresh and onLoadMore both pass the
 * shared parameter map to getInfoList and differ only in the current value they write into it. The
 * response callback clears the adapter on the first page, appends non-empty pages and advances
 * current, or flags that no more data exists.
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
import kotlinx.android.synthetic.main.fragment_solrilix_express_activity.*
import org.mym.plog.PLog
import java.util.ArrayList
import java.util.HashMap

class SolrilixExpressActivityFragment : BaseFragment(), XRecyclerView.LoadingListener {
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_solrilix_express_activity
    }

    private var solrilixExpressAdapter: SolrilixExpressAdapter? = null
    var solrilixExpressList: List<HashMap<String, String>> = ArrayList()
    var solrilixExpressParams = ArrayMap<String, Any>()
    /**
     * Next page to request. It starts at 1 and is advanced only after a page with records, so two
     * non-empty pages leave it at 3.
     */
    var current = 1

    override fun process(savedInstanceState: Bundle?) {
        solrilixExpressAdapter = SolrilixExpressAdapter(baseActivity, R.layout.item_solrilix_express, solrilixExpressList)
        solrilixExpressAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // The adapter's data list is read once, when the listener is created; taps index into
            // this reference.
            var list: MutableList<Any> = solrilixExpressAdapter!!.datas

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The position is reduced by one before indexing, so position 1 maps to list[0].
                val hashMap = list[position - 1] as HashMap<String, String>
                Bundle().apply {
                    putString("id", hashMap["id"])
                }.run {
                    ActivityUtils.startActivity(baseActivity, this, WebActivity::class.java)
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        xrcy_solrilix_express_activity.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_solrilix_express_activity.setRefreshProgressStyle(22)
        xrcy_solrilix_express_activity.setLoadingMoreProgressStyle(22)
        xrcy_solrilix_express_activity.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_solrilix_express_activity.setLoadingListener(this)
        xrcy_solrilix_express_activity.adapter = solrilixExpressAdapter
        solrilixExpressParams.put("categoryIds_likemultiple", "a5b")
        solrilixExpressParams.put("ascs", "sort")
        solrilixExpressParams.put("status", "30")
        solrilixExpressParams.put("size", "10")
        // onRefresh writes current=1 again, so this entry only matters to a request sent before
        // any refresh.
        solrilixExpressParams.put("current", current)
        // Called after the listener, adapter and all parameters are set, so loading starts with a
        // complete query.
        xrcy_solrilix_express_activity.refresh()
    }

    /**
     * The map must not be null, because array!! throws. It is logged as JSON, and the subscription
     * is disposed at this fragment's ON_DESTROY.
     */
    fun getInfoList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.INFO_LIST, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        // Runs before the success check, so the refresh indicator stops even when
                        // the response is not a success; in that case rows and current are left as
                        // they were.
                        xrcy_solrilix_express_activity.refreshComplete()
                        if (apiResp.isSuccess()) {
                            val jsonResultHelper = JsonResultHelper(apiResp.data)
                            solrilixExpressList = JsonUtils.getKeyMapsList(jsonResultHelper.getContentByKey("records"))
                            // Tested before the increment below, so only a response to a page-1
                            // request clears the old rows.
                            if (current == 1) {
                                solrilixExpressAdapter!!.clear()
                            }
                            // An empty page sets the no-more state and does not advance current.
                            if (CollectionUtils.isEmpty(solrilixExpressList)) {
                                xrcy_solrilix_express_activity.setNoMore(true)
                            } else {
                                ++current
                                solrilixExpressAdapter?.appendHasHead(solrilixExpressList)
                            }
                        }
                    }

                    // Failure only ends the refresh indicator, so the next load asks for the same
                    // page again.
                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        xrcy_solrilix_express_activity.refreshComplete()
                    }
                })
    }

    /**
     * Sends whatever page number the last non-empty response advanced current to.
     */
    override fun onLoadMore() {
        solrilixExpressParams.put("current", current)
        getInfoList(solrilixExpressParams)
    }

    /**
     * Resetting current here makes the next successful response clear the adapter first.
     */
    override fun onRefresh() {
        current = 1
        solrilixExpressParams.put("current", 1)
        getInfoList(solrilixExpressParams)
    }
}
