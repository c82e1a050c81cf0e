/*
 * Shows a paged, pull-to-refresh list of ticket orders fetched with a fixed query (showType 3, ten
 * per page, newest first by create_time), and opens a detail screen when a row is tapped. process
 * builds the adapter and list, fills the shared query map, starts a refresh through the loading
 * listener and then subscribes to a bus event that refreshes again. onRefresh and onLoadMore both
 * write the current page into orderAllParams and call getOrderList, which clears the adapter on
 * page 1, appends the rows and advances page. A tap resolves a unionId from the row, and
 * getOrderDetail passes the detail response to TicketDetailActivity.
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
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.fragment_my_tickets_refund.*
import org.mym.plog.PLog

class MyTicketsRefundFragment : BaseFragment(), XRecyclerView.LoadingListener {
    /**
     * Next page to request: reset to 1 by onRefresh and advanced only after a non-empty page
     * arrives, so a failed or empty load-more asks for the same page again.
     */
    var page = 1
    /**
     * Page count from the last response's "pages" field; once page reaches it, loading more is
     * switched off.
     */
    var totalPage = 1
    /**
     * Starts as the empty list given to the adapter, then is replaced by each response's rows, so
     * it holds only the last fetched page.
     */
    var orderAllList: List<HashMap<String, String>> = ArrayList()
    /**
     * One query map shared by every list request: the fixed keys are set once in process, and
     * "page" is overwritten before each call.
     */
    var orderAllParams = ArrayMap<String, Any?>()


    private var myTicketsAdapter: MyTicketsAdapter? = null

    override fun loadContentLayout(): Int {
        return R.layout.fragment_my_tickets_refund
    }

    override fun process(savedInstanceState: Bundle?) {


        myTicketsAdapter = MyTicketsAdapter(baseActivity, R.layout.item_my_tickets, orderAllList)
        myTicketsAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            var list = myTicketsAdapter!!.datas
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {

                // The refresh header takes position 0, so tapping the first order arrives as
                // position 1 and reads index 0.
                val map = list[position - 1] as HashMap<String, String>//减去刷新头
                val mapInner = ArrayMap<String, Any?>()
                // Union rows carry unionId directly; other rows take it from the orderInfo JSON of
                // the first entry in their orders JSON, so that list must not be empty.
                if (map["isUnion"] == "true") {
                    mapInner["unionId"] = map["unionId"]
                } else {
                    val hashMapList: List<HashMap<String, String>> = JsonUtils.getKeyMapsList(map["orders"])
                    val content: JsonResultHelper = JsonResultUtils.helper(hashMapList[0]["orderInfo"])
                    mapInner["unionId"] = content.getContentByKey("unionId")
                }
                getOrderDetail(mapInner)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        xrcy_my_tickets_refund.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_my_tickets_refund.setRefreshProgressStyle(22)
        xrcy_my_tickets_refund.setLoadingMoreProgressStyle(22);
        xrcy_my_tickets_refund.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_my_tickets_refund.adapter = myTicketsAdapter
        xrcy_my_tickets_refund.setLoadingMoreEnabled(true)
        xrcy_my_tickets_refund.setLoadingListener(this)



        // These are set before refresh() so the very first request already carries them; page is
        // added later as an Int.
        orderAllParams.put("limit", "10")
        orderAllParams.put("showType", "3")
        orderAllParams.put("order", "desc")
        orderAllParams.put("sort", "create_time")
        xrcy_my_tickets_refund.refresh()
        initObserve()

    }

    /***  观察数据  */
    private fun initObserve() {
        //收到刷新门票列表事件时刷新
        RxBus.observe(RxBusConstant.REFRESH_TICKET_LIST, String::class.java)
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Consumer<String> {
                    // The safe call skips the refresh when the synthetic lookup of the list view
                    // returns null.
                    override fun accept(o: String) {
                        xrcy_my_tickets_refund?.refresh()
                    }

                })


    }

    /***  获取门票订单列表  */
    fun getOrderList(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        //获取门票列表信息
        Api.getRequest(UrlHelper.TICKET_ORDER_LIST, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        //结束刷新
                        xrcy_my_tickets_refund.refreshComplete()

                        if (apiResp.isSuccess) {

                            val jsonResultUtils = JsonResultHelper(apiResp.data)

                            totalPage = jsonResultUtils.getContentByKey("pages").toInt()
                            val orderListStr = jsonResultUtils.getContentByKey("list")
                            orderAllList = JsonUtils.getKeyMapsList(orderListStr)
                            // Clearing only on page 1 makes a refresh replace the rows while
                            // load-more appends; the old rows stay visible until the new response
                            // arrives.
                            if (page == 1) {//刷新状态
                                myTicketsAdapter!!.clear()
                            }
                            // An empty page ends loading and returns before page++, so page is not
                            // advanced.
                            if (CollectionUtils.isEmpty(orderAllList)) {
                                xrcy_my_tickets_refund.setNoMore(true)
                                return
                            }
                            // With pages = 3, the response for page 3 turns off load-more here,
                            // and page then becomes 4.
                            if (page == totalPage) {
                                xrcy_my_tickets_refund.setNoMore(true)
                            }
                            page++
                            //添加数据
                            myTicketsAdapter?.appendHasHead(orderAllList as MutableList<Any>?)
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        //结束刷新
                        xrcy_my_tickets_refund.refreshComplete()
                    }
                })


    }


    /***  获取订单详情  */
    fun getOrderDetail(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        //获取门票详情
        Api.getRequest(UrlHelper.TICKET_TICKET_INFO, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {

                        if (apiResp.isSuccess) {

                            var bundle = Bundle();
                            bundle.putString("data", apiResp.data)
                            // If the map has no unionId, toString() on the null value puts the
                            // text "null" into the bundle.
                            bundle.putString("unionId", array["unionId"].toString())
                            ActivityUtils.startActivity(baseActivity, bundle, TicketDetailActivity::class.java)
                        }


                    }

                    // A failed detail request is ignored, so the tap simply opens nothing.
                    override fun onApiFailure(apiResp: ApiResp<String>) {}
                })
    }

    /**
     * 加载下一页
     */
    override fun onLoadMore() {
        // Sends the page left by the last successful response, e.g. 2 after the first page of a
        // refresh.
        orderAllParams.put("page", page)
        getOrderList(orderAllParams)
    }

    /**
     * 刷新重置
     */
    override fun onRefresh() {
        // Restarting at 1 makes getOrderList clear the adapter before adding the new first page.
        page = 1
        orderAllParams.put("page", page)
        getOrderList(orderAllParams)
    }

}
