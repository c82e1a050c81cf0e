/*
 * Shows the user's ticket orders in a paged, pull-to-refresh list and opens an order's details
 * when a row is tapped. process builds the adapter, sets up the XRecyclerView with this fragment
 * as its loading listener, fills the fixed query parameters and starts a refresh. onRefresh and
 * onLoadMore both write the page number into orderAllParams and call getOrderList, which replaces
 * or appends rows and moves the page counter forward. A tap resolves a unionId and calls
 * getOrderDetail, which starts TicketDetailActivity with the response. A REFRESH_TICKET_LIST bus
 * event reloads from page one until ON_DESTROY.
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

import kotlinx.android.synthetic.main.fragment_my_tickets_all.*

import org.mym.plog.PLog

class MyTicketsAllFragment : BaseFragment(), XRecyclerView.LoadingListener {

    override fun loadContentLayout(): Int {
        return R.layout.fragment_my_tickets_all
    }

    private var myTicketsAdapter: MyTicketsAdapter? = null
    /**
     * Next page to request: onRefresh resets it to 1, and it only goes up after a successful
     * response with a non-empty list.
     */
    var page = 1
    /**
     * Filled from the response's "pages" value and compared with page to decide when no more pages
     * remain.
     */
    var totalPage = 1
    /**
     * One parameter map shared by every list request; the "page" entry is overwritten before each
     * call.
     */
    var orderAllParams = ArrayMap<String, Any?>()
    /**
     * Holds only the most recent page of results, because each response replaces it.
     */
    var orderAllList: List<HashMap<String, String>> = ArrayList()

    override fun process(savedInstanceState: Bundle?) {
        myTicketsAdapter = MyTicketsAdapter(baseActivity, R.layout.item_my_tickets, orderAllList)
        myTicketsAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            // Read once, when the listener is created, so each click looks up this same list.
            var list = myTicketsAdapter!!.datas

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // the list has a header row, so item positions are shifted by one
                val data = list[position - 1]
                val tempMap = data as HashMap<String, String>
                val map: ArrayMap<String, Any?> = ArrayMap()
                // Union orders carry unionId directly; for other orders it is read from the first
                // entry of the "orders" JSON array, inside its orderInfo.
                if (tempMap.get("isUnion") == "true") {
                    map["unionId"] = tempMap.get("unionId")
                } else {
                    map["unionId"] = JsonResultUtils.helper(JsonUtils.getKeyMapsList(tempMap.get("orders")).get(0).get("orderInfo")).getContentByKey("unionId")
                }
                getOrderDetail(map)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        xrcy_my_tickets_all.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_my_tickets_all!!.setRefreshProgressStyle(22)
        xrcy_my_tickets_all!!.setLoadingMoreProgressStyle(22)
        xrcy_my_tickets_all!!.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_my_tickets_all.adapter = myTicketsAdapter
        xrcy_my_tickets_all.setLoadingMoreEnabled(true)
        xrcy_my_tickets_all.setLoadingListener(this)
        // These parameters stay the same for every request: 10 rows per page, newest create_time
        // first.
        orderAllParams["limit"] = "10"
        orderAllParams["showType"] = "0"
        orderAllParams["order"] = "desc"
        orderAllParams["sort"] = "create_time"
        // refresh() calls back into onRefresh through the listener set above, so the parameters
        // must be filled before this call.
        xrcy_my_tickets_all.refresh()
        initObserve()
    }

    private fun initObserve() {
        // The safe call skips the refresh if the view is already gone; the subscription ends at
        // ON_DESTROY.
        RxBus.observe(RxBusConstant.REFRESH_TICKET_LIST, String::class.java).`as`(RxUtils.bindLifecycle(this@MyTicketsAllFragment, Lifecycle.Event.ON_DESTROY)).subscribe {
            xrcy_my_tickets_all?.refresh()
        }
    }

    fun getOrderList(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        val url = UrlHelper.TICKET_ORDER_LIST
        Api.getRequest(url, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {

                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        // Called on both success and failure so the refresh spinner always stops.
                        xrcy_my_tickets_all.refreshComplete()
                        if (apiResp.isSuccess) {
                            val result = JsonResultHelper(apiResp.data)
                            totalPage = result.getContentByKey("pages").toInt()
                            orderAllList = JsonUtils.getKeyMapsList(result.getContentByKey("list"))
                            // On page 1 the old rows are cleared first, so a refresh replaces the
                            // list instead of adding to it.
                            if (page == 1) {
                                myTicketsAdapter!!.clear()
                            }
                            // An empty page ends paging and leaves page unchanged.
                            if (CollectionUtils.isEmpty(orderAllList)) {
                                xrcy_my_tickets_all.setNoMore(true)
                                return
                            }
                            // Example: with pages = 3, loading page 3 sets no-more and page
                            // becomes 4; the rows are still appended.
                            if (page == totalPage) {
                                xrcy_my_tickets_all.setNoMore(true)
                            }
                            page++
                            myTicketsAdapter?.appendHasHead(orderAllList)
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        xrcy_my_tickets_all.refreshComplete()
                    }
                })
    }

    fun getOrderDetail(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        val url = UrlHelper.TICKET_TICKET_INFO
        Api.getRequest(url, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {

                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if (apiResp.isSuccess) {
                            val bundle = Bundle()
                            bundle.putString("data", apiResp.data)
                            // The same unionId used in the request is passed on, next to the raw
                            // detail JSON.
                            bundle.putString("unionId", array["unionId"].toString())
                            ActivityUtils.startActivity(baseActivity, bundle, TicketDetailActivity::class.java)
                        }
                    }

                    // A failed detail request does nothing, so the tap has no visible result.
                    override fun onApiFailure(apiResp: ApiResp<String>) {
                    }
                })
    }


    override fun onRefresh() {
        page = 1
        orderAllParams["page"] = page
        getOrderList(orderAllParams)
    }

    /**
     * Reuses the page value already advanced by the last successful load.
     */
    override fun onLoadMore() {
        orderAllParams["page"] = page
        getOrderList(orderAllParams)
    }


}
