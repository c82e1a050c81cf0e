/*
 * Shows a paged list of booking orders in a pull-to-refresh XRecyclerView and opens an order's
 * detail when a row is tapped. process builds the adapter, configures the list, fills the fixed
 * query parameters and triggers a refresh. onRefresh and onLoadMore put the current page into the
 * shared orderAllParams and call getOrderList, which fills the adapter and advances page. A
 * REFRESH_ORDER_LIST bus event reloads the list until the fragment is destroyed.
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
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.OrderDetailActivity
import com.solrilix.travel.ui.person.adapter.MyBookingAdapter
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import kotlinx.android.synthetic.main.fragment_my_booking_pendingpayment.*

import org.mym.plog.PLog

class MyBookingPendingpaymentFragment : BaseFragment(), XRecyclerView.LoadingListener {
    /**
     * Holds only the rows of the latest response; the adapter keeps the accumulated rows.
     */
    var orderAllList: List<HashMap<String, String>> = ArrayList()
    /**
     * Taken from the response's "pages" value and compared with page to stop load-more.
     */
    var totalPage = 1
    /**
     * Next page to request: reset to 1 on refresh and raised after each non-empty page. With
     * totalPage 3, pages 1, 2 and 3 are fetched; after page 3 arrives, page equals totalPage, so
     * no-more is set and page becomes 4.
     */
    var page = 1
    /**
     * One map is reused for every list request, so only "page" changes between calls.
     */
    var orderAllParams = ArrayMap<String, Any?>()
    private var myBookingAdapter: MyBookingAdapter? = null

    override fun loadContentLayout(): Int {
        return R.layout.fragment_my_booking_pendingpayment
    }

    override fun process(savedInstanceState: Bundle?) {
        myBookingAdapter = MyBookingAdapter(baseActivity, R.layout.item_my_booking, orderAllList)
        myBookingAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            var list = myBookingAdapter!!.datas
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // position counts the refresh header of the XRecyclerView
                val hashMap: HashMap<String, String> = list[position-1] as HashMap<String, String>

                val map = ArrayMap<String, Any?>()
                // The row's "id" is sent as "unionId" and later passed on to the detail screen.
                map["unionId"] = hashMap["id"]

                // The detail is fetched before navigating, so nothing opens if the request fails
                // or reports no success.
                getOrderDetail(map)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })


        xrcy_my_booking_pendingpayment.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_my_booking_pendingpayment.setRefreshProgressStyle(22)
        xrcy_my_booking_pendingpayment.setLoadingMoreProgressStyle(22)
        xrcy_my_booking_pendingpayment.setArrowImageView(R.mipmap.icon_down_arrow)

        xrcy_my_booking_pendingpayment.adapter = myBookingAdapter
        xrcy_my_booking_pendingpayment.setLoadingMoreEnabled(true)
        // The listener is set before refresh() below so that the first refresh can reach
        // onRefresh.
        xrcy_my_booking_pendingpayment.setLoadingListener(this)

        // These fixed parameters are set before the first refresh so that every request carries
        // them.
        orderAllParams["limit"] = "10"
        orderAllParams["showType"] = "0"
        orderAllParams["order"] = "desc"
        orderAllParams["sort"] = "create_time"
        xrcy_my_booking_pendingpayment.refresh()
        initObserve()
    }

    private fun initObserve() {
        // The payload is ignored, and the subscription ends at ON_DESTROY.
        RxBus.observe(RxBusConstant.REFRESH_ORDER_LIST, String::class.java)
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe {
                    xrcy_my_booking_pendingpayment.refresh()
                }
    }

    fun getOrderList(params: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.ORDER_LIST, params)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        // The header is stopped before isSuccess is checked, so it also stops on
                        // an unsuccessful response.
                        xrcy_my_booking_pendingpayment.refreshComplete()
                        if (apiResp.isSuccess) {
                            val jrHelper = JsonResultHelper(apiResp.data)

                            // A non-numeric "pages" value makes toInt throw.
                            totalPage = jrHelper.getContentByKey("pages").toInt()
                            orderAllList = JsonUtils.getKeyMapsList(jrHelper.getContentByKey("list"))

                            // Clearing only for page 1 makes a refresh replace rows while
                            // load-more appends. Because it runs before the empty check, an empty
                            // first page still removes the old rows.
                            if (page == 1) {
                                myBookingAdapter!!.clear()
                            }
                            // An empty page stops load-more and returns without raising page.
                            if (CollectionUtils.isEmpty(orderAllList)) {
                                xrcy_my_booking_pendingpayment.setNoMore(true)
                                return
                            }
                            // This is checked before the increment, so the last page is still
                            // appended.
                            if (page == totalPage)
                                xrcy_my_booking_pendingpayment.setNoMore(true)

                            page++
                            myBookingAdapter?.appendHasHead(orderAllList as MutableList<Any?>)
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        xrcy_my_booking_pendingpayment.refreshComplete()}
                })
    }

    fun getOrderDetail(params: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.ORDER_DETAIL, params)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if (apiResp.isSuccess) {

                            val args = Bundle()
                            args.putString("data",apiResp.data)
                            // If "unionId" is absent, toString yields the text "null".
                            args.putString("unionId",params["unionId"].toString())
                            ActivityUtils.startActivity(baseActivity, args,OrderDetailActivity::class.java)
                        }
                    }

                    // A failed detail request only stops the refresh header, and no screen opens.
                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        xrcy_my_booking_pendingpayment.refreshComplete()}
                })
    }

    override fun onRefresh() {
        page = 1
        // The header is stopped at once here, not when the response arrives.
        xrcy_my_booking_pendingpayment.refreshComplete()

        orderAllParams["page"] = page
        getOrderList(orderAllParams)
    }

    override fun onLoadMore() {
        // This uses page as already advanced by the last successful response, so a failed request
        // retries the same page.
        orderAllParams["page"] = page
        getOrderList(orderAllParams)
    }

}
