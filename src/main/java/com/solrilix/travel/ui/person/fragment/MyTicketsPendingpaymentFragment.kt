/*
 * Shows the user's ticket orders as a pull-to-refresh list that loads more pages as it scrolls,
 * ten per page, newest created first, and opens a ticket detail screen when a row is tapped.
 * process builds the adapter and its click handler, configures the list view, fills the shared
 * query map and starts a refresh. The list view then calls onRefresh or onLoadMore, which set the
 * page and call getOrderList; each page it receives is added to the adapter and advances page. A
 * bus event also triggers a refresh, and a tapped row goes through getOrderDetail to
 * TicketDetailActivity.
 */
package com.solrilix.travel.ui.person.fragment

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
import com.solrilix.travel.ui.person.activity.TicketDetailActivity
import com.solrilix.travel.ui.person.adapter.MyTicketsAdapter
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import kotlinx.android.synthetic.main.fragment_my_tickets_pendingpayment.*

import org.mym.plog.PLog

class MyTicketsPendingpaymentFragment : BaseFragment(), XRecyclerView.LoadingListener {
    private var myTicketsAdapter: MyTicketsAdapter? = null
    /**
     * Starts as the adapter's empty initial list; each response replaces it with that page's rows
     * only, so it never holds the whole list.
     */
    var orderAllList: List<HashMap<String, String>> = ArrayList()
    var orderAllParams: ArrayMap<String, Any?> = ArrayMap()
    /**
     * Number of the next page to request, starting at 1; totalPage is overwritten by the "pages"
     * value of each response.
     */
    var page = 1
    var totalPage = 1
    override fun process(savedInstanceState: Bundle?) {
        myTicketsAdapter = MyTicketsAdapter(
            baseActivity, R.layout.item_my_tickets,
            orderAllList
        )
        myTicketsAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            var list = myTicketsAdapter!!.datas
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // position is offset by one because of the list header
                val o = list[position - 1]
                val map = o as HashMap<String, String>
                val params = ArrayMap<String, Any?>()
                // A missing isUnion key makes the safe-call equals false, so the row takes the
                // else branch.
                if (map["isUnion"].equals("true")) {
                    params["unionId"] = map["unionId"]
                } else {
                    // Rows that are not unions read unionId from the orderInfo of the first entry
                    // in the row's "orders" JSON array.
                    val orders = JsonUtils.getKeyMapsList(map["orders"])[0]
                    val resultHelper = JsonResultUtils.helper(orders["orderInfo"])
                    params["unionId"] = resultHelper.getContentByKey("unionId")
                }
                getOrderDetail(params)

            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })
        xrcy_my_tickets_pendingpayment.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_my_tickets_pendingpayment.setRefreshProgressStyle(22)
        xrcy_my_tickets_pendingpayment.setLoadingMoreProgressStyle(22)
        xrcy_my_tickets_pendingpayment.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_my_tickets_pendingpayment.setAdapter(myTicketsAdapter)
        xrcy_my_tickets_pendingpayment.setLoadingMoreEnabled(true)
        xrcy_my_tickets_pendingpayment.setLoadingListener(this)
        orderAllParams["limit"] = "10"
        orderAllParams["showType"] = "1"
        orderAllParams["order"] = "desc"
        orderAllParams["sort"] = "create_time"
        // refresh() leads to onRefresh through the listener set above, so the query map must be
        // filled before this call.
        xrcy_my_tickets_pendingpayment.refresh()

        initObserve()
    }

    private fun initObserve() {
        RxBus.observe(RxBusConstant.REFRESH_TICKET_LIST, String::class.java)
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY)).subscribe {
                // The safe call skips the refresh if the synthetic view lookup returns null.
                xrcy_my_tickets_pendingpayment?.refresh()
            }
    }

    /**
     * 订单列表
     */
    fun getOrderList(array: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.TICKET_ORDER_LIST, array)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String?>() {
                override fun onApiSuccess(apiResp: ApiResp<String?>) {
                    // Called on success and on failure, so the refresh indicator stops either way.
                    xrcy_my_tickets_pendingpayment.refreshComplete()
                    if (apiResp.isSuccess()) {
                        val helper =
                            JsonResultHelper(apiResp.data)
                        totalPage = helper.getContentByKey("pages").toInt()
                        orderAllList =
                            JsonUtils.getKeyMapsList(helper.getContentByKey("list"))
                        // Only a first-page load clears the adapter, so a refresh replaces rows
                        // and a load-more appends them.
                        if (page == 1) {
                            myTicketsAdapter!!.clear()
                        }
                        // An empty page marks the end and returns before page is incremented.
                        if (CollectionUtils.isEmpty(orderAllList)) {
                            xrcy_my_tickets_pendingpayment.setNoMore(true)
                            return
                        }
                        // With pages = 3, loading page 3 marks no more data and page becomes 4;
                        // this is checked before page++ advances it.
                        if (page == totalPage) {
                            xrcy_my_tickets_pendingpayment.setNoMore(true)
                        }
                        page++

                        myTicketsAdapter?.appendHasHead(orderAllList)

                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String?>) {
                    xrcy_my_tickets_pendingpayment.refreshComplete()
                }
            })
    }

    /**
     * 获取票详情
     */
    fun getOrderDetail(array: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.TICKET_TICKET_INFO, array)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String?>() {
                override fun onApiSuccess(apiResp: ApiResp<String?>) {
                    if (apiResp.isSuccess()) {
                        val bundle = Bundle().apply {
                            this.putString("data", apiResp.data)
                            // A missing unionId is stored as the text "null", because toString is
                            // called on a nullable value.
                            this.putString("unionId", array["unionId"].toString())
                        }
                        ActivityUtils.startActivity(
                            baseActivity,
                            bundle,
                            TicketDetailActivity::class.java
                        )

                    }
                }

                // Failures are ignored: no message is shown and no screen opens.
                override fun onApiFailure(apiResp: ApiResp<String?>) {

                }
            })
    }

    override fun onLoadMore() {
        // Uses the page value that the previous successful load already advanced.
        orderAllParams["page"] = page
        getOrderList(orderAllParams)
    }

    override fun onRefresh() {
        // Resets both the field and the map entry, because getOrderList reads the field to decide
        // whether to clear the adapter.
        page = 1
        orderAllParams["page"] = 1
        getOrderList(orderAllParams)
    }

    override fun loadContentLayout(): Int {
        return R.layout.fragment_my_tickets_pendingpayment
    }
}
