/*
 * Shows a paged, pull-to-refresh list of orders from the order list endpoint, and opens a detail
 * screen when a row is tapped. process builds the adapter, sets up the XRecyclerView with this
 * fragment as its loading listener, fills the shared query map and starts a refresh. onRefresh and
 * onLoadMore write the page number into that map and call getOrderList, which replaces or appends
 * adapter rows and moves page forward. A tap runs one of two detail requests, chosen by the row's
 * "isUnion" value, and each starts OrderDetailActivity with the response in a Bundle.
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
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.OrderDetailActivity
import com.solrilix.travel.ui.main.adapter.OrderAllAdapter
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_order_pending_payment.*

import org.mym.plog.PLog

class OrderPendingPaymentFragment : BaseFragment(), XRecyclerView.LoadingListener {

    /**
     * Nullable, but process creates it before any request is made; the click listener and
     * getOrderList dereference it with !!.
     */
    private var orderPendingPaymentAdapter: OrderAllAdapter?=null
    /**
     * Holds only the rows parsed from the latest response, not the full list; the adapter keeps
     * the accumulated rows.
     */
    var orderPendingPaymentList:List<HashMap<String,String>> = arrayListOf()
    /**
     * One query map reused for every list request: limit, showType, order and sort are set once in
     * process, and "page" is overwritten before each call.
     */
    var orderPendingPaymentParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * Next page to request: it starts at 1, onRefresh resets it, and it only moves forward after a
     * successful non-empty page.
     */
    var page: Int = 1
    /**
     * Taken from the "pages" field of each successful response and compared with the requested
     * page to stop load-more.
     */
    var totalPage = 1
    override fun loadContentLayout(): Int {
        return R.layout.fragment_order_pending_payment
    }
    override fun process(savedInstanceState: Bundle?) {
        orderPendingPaymentAdapter = OrderAllAdapter(baseActivity, R.layout.item_order,orderPendingPaymentList)
        orderPendingPaymentAdapter!!.setOnItemClickListener(object:MultiItemTypeAdapter.OnItemClickListener{
            // Read once, when the listener object is created.
            var list=orderPendingPaymentAdapter!!.datas
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // position is offset by one for the list header
                val bean= list.get(position-1) as HashMap<String,String>
                val map = ArrayMap<String, Any>()
                PLog.e(bean.get("isUnion"))
                // Kotlin's equals on a nullable String gives false for a missing key, so any value
                // other than exactly "true" takes the order branch.
                if (bean.get("isUnion").equals("true")){
                    PLog.e(bean.get("isUnion"))
                    map["unionId"] = bean.get("unionId")
                    getOrderDetail(map)
                }else{
                    // Parses the row's "orders" JSON into a list of maps, takes the first entry's
                    // "orderInfo" JSON and reads its "id".
                    map["orderId"] =  JsonResultUtils.helper(JsonUtils.getKeyMapsList(bean.get("orders")).get(0).get("orderInfo")).getContentByKey("id")

                    getOrderOrderDetail(map)
                }
            }
        })
        xrcy_order_pending_payment.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_order_pending_payment.setRefreshProgressStyle(22)
        xrcy_order_pending_payment.setLoadingMoreProgressStyle(22)
        xrcy_order_pending_payment.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_order_pending_payment.adapter = orderPendingPaymentAdapter
        xrcy_order_pending_payment.isLoadingMoreEnabled = true
        xrcy_order_pending_payment.setLoadingListener(this)
        // Ten rows per page.
        orderPendingPaymentParams.put("limit","10")
        orderPendingPaymentParams.put("showType","1")
        orderPendingPaymentParams.put("order","desc")
        orderPendingPaymentParams.put("sort","create_time")

        // Starts the first load through the list's refresh, so the first page is fetched without
        // any user action.
        xrcy_order_pending_payment.refresh()

        initObserve()
    }
    private fun initObserve() {
        // The subscription lasts until ON_DESTROY, and the safe call skips the refresh when the
        // synthetic view is null.
        RxBus.observe(RxBusConstant.REFRESH_ORDER_LIST, String::class.java)
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe { xrcy_order_pending_payment?.refresh() }
    }
    fun getOrderList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        // Records which page this request asked for. If onRefresh resets page while a load-more is
        // still running, the response is still judged by the page it actually requested.
        val requestedPage = page
        Api.getRequest(UrlHelper.ORDER_LIST_EXT, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Called in both the success and the failure callback, so the refresh
                    // indicator stops either way.
                    xrcy_order_pending_payment.refreshComplete()
                    if (apiResp.isSuccess) {
                        val resultHelper = JsonResultHelper(apiResp.data)
                        val list = resultHelper.getContentByKey("list")
                        totalPage = resultHelper.getContentByKey("pages").toInt()
                        orderPendingPaymentList = JsonUtils.getKeyMapsList(list)
                        // Only a first-page response clears the old rows, so a refresh replaces
                        // the list and load-more appends to it.
                        if (requestedPage == 1) {
                            orderPendingPaymentAdapter!!.clear()
                        }
                        // An empty page turns on no-more and returns without advancing page.
                        if (CollectionUtils.isEmpty(orderPendingPaymentList)) {
                            xrcy_order_pending_payment!!.setNoMore(true)
                            return
                        }
                        // For example, with pages = 3, the responses for pages 1 and 2 append
                        // rows, and the response for page 3 also turns on no-more; page then
                        // becomes 4.
                        if (requestedPage == totalPage) {
                            xrcy_order_pending_payment!!.setNoMore(true)
                        }

                        page = requestedPage + 1

                        if (orderPendingPaymentAdapter != null) {
                            orderPendingPaymentAdapter!!.appendHasHead(orderPendingPaymentList)
                        }
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    xrcy_order_pending_payment.refreshComplete()

                }
            })
    }
    /**
     * Fetches a union order's detail by unionId and opens OrderDetailActivity with the raw
     * response under "data".
     */
    fun getOrderDetail(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.ORDER_DETAIL, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    if (apiResp.isSuccess) {
                        val bundle = Bundle()
                        bundle.putString("data", apiResp.data)
                        bundle.putString("unionId",array["unionId"].toString())
                        // "flag" carries the same unionId value as "unionId".
                        bundle.putString("flag",array["unionId"].toString())
                        ActivityUtils.startActivity(baseActivity, bundle, OrderDetailActivity::class.java)
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                }
            })
    }
    /**
     * Fetches a single order's detail by orderId and opens the same detail activity.
     */
    fun getOrderOrderDetail(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.ORDER_ORDER_DETAIL, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    if (apiResp.isSuccess) {
                        val bundle = Bundle()
                        bundle.putString("data", apiResp.data)
                        // The orderId is passed under the "unionId" key, and no "flag" is set,
                        // unlike in getOrderDetail.
                        bundle.putString("unionId",array["orderId"].toString())
                        ActivityUtils.startActivity(baseActivity, bundle, OrderDetailActivity::class.java)
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                }
            })
    }

    override fun onLoadMore() {
        // Requests the page stored from the last successful response.
        orderPendingPaymentParams.put("page",page)
        getOrderList(orderPendingPaymentParams)

    }

    override fun onRefresh() {
        // Resets the counter so that the next load-more, after this response, asks for page 2.
        page = 1
        orderPendingPaymentParams.put("page",1)
        getOrderList(orderPendingPaymentParams)
    }
}
