/*
 * Shows a paged, pull-to-refresh list of orders and opens an order's detail screen when a row is
 * tapped. `process` builds the adapter and its click handler, sets up the XRecyclerView and the
 * fixed query parameters, then starts a refresh. Refresh, load-more and the RxBus
 * `REFRESH_ORDER_LIST` event all end in `getOrderList`, which shares the `page` counter with them.
 * The click handler sends one of two detail requests, and the result is passed on to
 * `OrderDetailActivity`.
 */
package com.solrilix.travel.ui.main.fragment

import android.content.Context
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

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_order_tobe_received.*

import org.mym.plog.PLog

class OrderTobeReceivedFragment : BaseFragment(),XRecyclerView.LoadingListener{
    override fun process(savedInstanceState: Bundle?) {
        orderTobeReceivedAdapter = OrderAllAdapter(baseActivity, R.layout.item_order, orderTobeReceivedtList)
        orderTobeReceivedAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            // This is read once, when the listener object is built, and every click indexes into
            // whatever `getDatas` returned at that time.
            var list = orderTobeReceivedAdapter!!.getDatas()
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // the list has a header row, so item positions are shifted by one
                val data: HashMap<String, String> = list!![position-1] as HashMap<String, String>
                val params = ArrayMap<String, Any>()
                PLog.e(data["isUnion"])

                // Union rows send their `unionId` to `ORDER_DETAIL`. Other rows parse the `orders`
                // JSON array, take `orderInfo` from its first element and send that `id` as
                // `orderId` to `ORDER_ORDER_DETAIL`.
                if(data["isUnion"] == "true"){
                    PLog.e(data["isUnion"])
                    (params as MutableMap<String, Any?>)["unionId"] = data["unionId"]
                    getOrderDetail(params)
                }else{
                    val jsonResultHelper = JsonResultUtils.helper(JsonUtils.getKeyMapsList(data["orders"])[0]["orderInfo"])
                    params.put("orderId",jsonResultHelper.getContentByKey("id"))
                    getOrderOrderDetail(params)
                }

            }
            

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        xrcy_order_tobe_received.layoutManager = LinearLayoutManager(baseActivity as Context?)
        xrcy_order_tobe_received.setRefreshProgressStyle(22)
        xrcy_order_tobe_received.setLoadingMoreProgressStyle(22)  //设置footer效果
        xrcy_order_tobe_received.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_order_tobe_received.adapter = orderTobeReceivedAdapter
        xrcy_order_tobe_received.setLoadingMoreEnabled(true)
        xrcy_order_tobe_received.setLoadingListener(this)
        // Each request asks for 10 rows with showType 3, sorted by `create_time` newest first. The
        // `page` key is added separately before every request.
        orderTobeReceivedtParams.apply {
            put("limit", "10")
            put("showType", "3")
            put("order", "desc")
            put("sort", "create_time")
        }

        // XRecyclerView's `refresh` calls the listener set above, so this initial load goes
        // through `onRefresh` and starts at page 1.
        xrcy_order_tobe_received.refresh()
        initObserve()
    }
    private var orderTobeReceivedAdapter: OrderAllAdapter? = null
    /**
     * Holds only the most recently fetched page, not everything the adapter shows.
     */
    var orderTobeReceivedtList: List<HashMap<String, String>> = ArrayList()
    var orderTobeReceivedtParams = ArrayMap<String, Any>()
    /**
     * The next page to request. It starts at 1 and goes up by one after each non-empty successful
     * load.
     */
    var page = 1
    /**
     * Total page count from the server's `pages` field, used to detect the last page.
     */
    var totalPage = 1


    private fun initObserve() {
        // Any String posted on this key reloads the list from page 1. The subscription is disposed
        // at ON_DESTROY, and the safe call skips the refresh if the view is already gone.
        RxBus.observe(RxBusConstant.REFRESH_ORDER_LIST, String::class.java)
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(Consumer {
                    xrcy_order_tobe_received?.refresh()
                })
    }

    fun getOrderList(params: ArrayMap<String, Any>?){
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.ORDER_LIST_EXT, params!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>(){
                    override fun onApiSuccess(t: ApiResp<String>) {
                        // Runs before the success check and in `onApiFailure` too, so the spinner
                        // stops on every outcome.
                        xrcy_order_tobe_received.refreshComplete()
                        if(t.isSuccess){
                            var jsonResultHelper = JsonResultHelper(t.getData())
                            val list = jsonResultHelper.getContentByKey("list")
                            totalPage = jsonResultHelper.getContentByKey("pages").toInt()
                            orderTobeReceivedtList = JsonUtils.getKeyMapsList(list)
                            // The clear happens before the empty check, so a first page with no
                            // rows leaves the list empty rather than stale.
                            if(page == 1){
                                orderTobeReceivedAdapter!!.clear()
                            }
                            // An empty page turns off load-more and leaves `page` unchanged.
                            if(CollectionUtils.isEmpty(orderTobeReceivedtList)){
                                xrcy_order_tobe_received.setNoMore(true)
                                return
                            }
                            //最后一页
                            if(page == totalPage){
                                xrcy_order_tobe_received.setNoMore(true)
                            }
                            //page做叠加
                            page++

                            if (orderTobeReceivedAdapter != null) {
                                // Adds the rows after the existing ones. This pairs with the click
                                // handler's `position-1` offset for the header row.
                                orderTobeReceivedAdapter!!.appendHasHead(orderTobeReceivedtList as MutableList<Any>?)
                            }
                        }
                    }

                    override fun onApiFailure(t: ApiResp<String>) {
                        xrcy_order_tobe_received.refreshComplete()
                    }
                })
    }

    fun getOrderDetail(params: ArrayMap<String, Any>?){
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.ORDER_DETAIL, params!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>(){
                    override fun onApiSuccess(t: ApiResp<String>) {
                        if(t.isSuccess){
                            var bundle = Bundle()
                            bundle.putString("data",t.data)
                            // The same `unionId` value goes under both `unionId` and `flag`.
                            bundle.putString("unionId",params["unionId"].toString())
                            bundle.putString("flag",params["unionId"].toString())
                            ActivityUtils.startActivity(baseActivity as Context,bundle,OrderDetailActivity::class.java)
                        }
                    }

                    // On failure nothing is shown and no screen opens.
                    override fun onApiFailure(t: ApiResp<String>) {
                    }
                })
    }

    fun getOrderOrderDetail(params: ArrayMap<String, Any>?){
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.ORDER_ORDER_DETAIL, params!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>(){
                    override fun onApiSuccess(t: ApiResp<String>) {
                        if(t.isSuccess){
                            var bundle = Bundle()
                            bundle.putString("data",t.data)
                            // Here the order id is stored under the `unionId` key and no `flag` is
                            // set, unlike the union path in `getOrderDetail`.
                            bundle.putString("unionId",params["orderId"].toString())
                            ActivityUtils.startActivity(baseActivity as Context,bundle,OrderDetailActivity::class.java)
                        }
                    }

                    // On failure nothing is shown and no screen opens.
                    override fun onApiFailure(t: ApiResp<String>) {
                    }
                })
    }

    override fun onLoadMore() {
        // `page` was already advanced by the previous successful load, so this asks for the
        // following page.
        orderTobeReceivedtParams.put("page", page)
        getOrderList(orderTobeReceivedtParams)
    }

    override fun onRefresh() {

        //刷新page
        page = 1
        orderTobeReceivedtParams.put("page", page)
        getOrderList(orderTobeReceivedtParams)
    }

    override fun loadContentLayout(): Int {
        return R.layout.fragment_order_tobe_received
    }


}
