/*
 * Shows a paged list of orders in an XRecyclerView and opens an order's detail screen when a row
 * is tapped. Pull-to-refresh and load-more both write a "page" value into the shared
 * orderTobeDeliveredParams map and call getOrderList. Each response is checked against the current
 * page counter, and late replies are dropped. A tap fetches the detail from one of two endpoints,
 * chosen by the row's isUnion flag, and passes the raw response to OrderDetailActivity. A
 * REFRESH_ORDER_LIST bus event reloads the list from page one.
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

import org.mym.plog.PLog

class OrderTobeDeliveredFragment : BaseFragment(), XRecyclerView.LoadingListener {
    private var orderTobeDeliveredAdapter: OrderAllAdapter? = null
    /**
     * Holds only the most recently received page of rows, not the whole list, because each
     * successful response replaces it.
     */
    var orderTobeDeliveredList: List<HashMap<String, String>> = ArrayList()

    /**
     * The next page to request. It advances only after a successful, non-empty, non-stale
     * response.
     */
    var page: Int = 1//第几页数据
    var totalPage: Int = 1   //总页数

    /**
     * One map reused for every list request. Fixed filters are set once in process, and "page" is
     * overwritten before each call.
     */
    var orderTobeDeliveredParams = ArrayMap<String, Any>()

    override fun process(savedInstanceState: Bundle?) {
        orderTobeDeliveredAdapter = OrderAllAdapter(baseActivity, R.layout.item_order, orderTobeDeliveredList)
        orderTobeDeliveredAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            var list = orderTobeDeliveredAdapter!!.datas

            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // The code treats the adapter position as offset by one header row, so tapping the
                // first order (position 1) reads list index 0.
                val bean: HashMap<String, String> = list[position - 1] as HashMap<String, String>
                val params = ArrayMap<String, Any>()
                PLog.e(bean["isUnion"])
                // The flag is stored as text, so only the exact string "true" takes the union
                // path.
                if (bean["isUnion"] == "true") {
                    PLog.e(bean["isUnion"])
                    // the union id may be missing and is stored as-is
                    (params as MutableMap<String, Any?>)["unionId"] = bean["unionId"]
                    getOrderDetail(params)
                } else {
                    // For non-union rows, the order id is the "id" inside "orderInfo" of the first
                    // entry of the "orders" JSON array. This expects at least one entry to be
                    // present.
                    val jsonObject = JsonResultUtils.helper(
                            JsonUtils.getKeyMapsList(bean["orders"])[0]["orderInfo"])
                    params["orderId"] = jsonObject.getContentByKey("id")
                    getOrderOrderDetail(params)
                }
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })
        // The listener must be attached before refresh() below, so that the first load runs
        // through onRefresh.
        requireView().findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered).layoutManager = LinearLayoutManager(baseActivity)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered).setRefreshProgressStyle(22)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered).setLoadingMoreProgressStyle(22)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered).setArrowImageView(R.mipmap.icon_down_arrow)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered).adapter = orderTobeDeliveredAdapter
        requireView().findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered).setLoadingMoreEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered).setLoadingListener(this)
        // Requests 10 rows per page, newest first by create_time, with showType "2".
        orderTobeDeliveredParams["limit"] = "10"
        orderTobeDeliveredParams["showType"] = "2"
        orderTobeDeliveredParams["order"] = "desc"
        orderTobeDeliveredParams["sort"] = "create_time"
        requireView().findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered).refresh()
        initObserve()
    }

    private fun initObserve() {
        // The subscription lasts until ON_DESTROY. The safe call on view skips the refresh if the
        // view no longer exists.
        RxBus.observe(RxBusConstant.REFRESH_ORDER_LIST, String::class.java)
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe {
                    view?.findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered)?.refresh()
                }
    }

    override fun loadContentLayout(): Int = R.layout.fragment_order_tobe_delivered

    fun getOrderList(params: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(params))
        // The page is read before the request starts because the same map is rewritten by later
        // refresh or load-more calls.
        val requestedPage = params?.get("page")
        Api.getRequest(UrlHelper.ORDER_LIST_EXT, params!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        // Stops the refresh/loading indicator first, so it also stops for stale
                        // responses.
                        requireView().findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered).refreshComplete()
                        // Drops replies for a page that is no longer current. For example, after a
                        // refresh resets page to 1, a late reply for page 3 has requestedPage 3,
                        // which differs from 1, so it is ignored.
                        if (requestedPage != page) return
                        if (apiResp.isSuccess) {
                            val jsonResultHelper = JsonResultHelper(apiResp.data)
                            val list = jsonResultHelper.getContentByKey("list")
                            // "pages" is the total page count reported by the server.
                            totalPage = jsonResultHelper.getContentByKey("pages").toInt()
                            orderTobeDeliveredList = JsonUtils.getKeyMapsList(list)
                            // Clears the adapter on a first-page reply, so a refresh replaces the
                            // rows instead of appending to them.
                            if (page == 1) {
                                orderTobeDeliveredAdapter!!.clear()
                            }
                            // An empty page ends paging without advancing page.
                            if (CollectionUtils.isEmpty(orderTobeDeliveredList)) {
                                requireView().findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered).setNoMore(true)
                                return
                            }
                            // For example, with totalPage 3, a non-empty reply for page 3 disables
                            // further loading and then leaves page at 4.
                            if (page == totalPage) {
                                requireView().findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered).setNoMore(true)
                            }
                            page++
                            orderTobeDeliveredAdapter?.appendHasHead(orderTobeDeliveredList)
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        requireView().findViewById<XRecyclerView>(R.id.xrcy_order_tobe_delivered).refreshComplete()
                    }
                })
    }

    fun getOrderDetail(params: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.ORDER_DETAIL, params!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if (apiResp.isSuccess) {
                            val bundle = Bundle()
                            bundle.putString("data", apiResp.data) //订单详情
                            // params holds nullable values, so a missing unionId becomes the text
                            // "null" here and in the "flag" entry below.
                            bundle.putString("unionId", params["unionId"].toString()) //子订单id
                            bundle.putString("flag", params["unionId"].toString()) //子订单id
                            ActivityUtils.startActivity(baseActivity, bundle, OrderDetailActivity::class.java)
                        }
                    }

                    // On failure nothing is shown and no screen is opened.
                    override fun onApiFailure(apiResp: ApiResp<String>) {

                    }
                })
    }

    fun getOrderOrderDetail(params: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.ORDER_ORDER_DETAIL, params!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if (apiResp.isSuccess) {
                            val bundle = Bundle()
                            bundle.putString("data", apiResp.data) //订单详情
                            // The order id is sent under the "unionId" key, the same key the union
                            // path uses.
                            bundle.putString("unionId", params["orderId"].toString()) //子订单id
                            ActivityUtils.startActivity(baseActivity, bundle, OrderDetailActivity::class.java)
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {

                    }
                })
    }

    /**
     * Resets paging so that the reply to this request clears the list and starts again from the
     * first page.
     */
    override fun onRefresh() {
        page = 1
        orderTobeDeliveredParams["page"] = 1
        getOrderList(orderTobeDeliveredParams)
    }

    /**
     * Requests the page counter as it stands. The counter was already advanced by the last
     * successful non-empty load.
     */
    override fun onLoadMore() {
        orderTobeDeliveredParams["page"] = page
        getOrderList(orderTobeDeliveredParams)
    }
}
