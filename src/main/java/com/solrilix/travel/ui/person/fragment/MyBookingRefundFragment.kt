/*
 * Shows the user's bookings as a paged list in an XRecyclerView, loading ten orders per request
 * sorted by create_time descending. onRefresh resets the page to 1 and onLoadMore asks for the
 * current page, and both go through getOrderList. getOrderList reads "pages" and "list" from the
 * response, clears the adapter on the first page and otherwise appends. The shared page counter
 * and orderAllParams are changed between requests. Tapping a row fetches that order's detail and
 * opens OrderDetailActivity, and a REFRESH_ORDER_LIST bus event reloads the list from page 1.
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
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_my_booking_refund.*
import org.mym.plog.PLog

class MyBookingRefundFragment : BaseFragment(), XRecyclerView.LoadingListener {

    /**
     * Created in process and used with !! afterwards, so process must run before any request
     * completes.
     */
    private var myBookingAdapter: MyBookingAdapter? = null
    /**
     * Holds only the most recently parsed page; the initial empty list is what the adapter is
     * built with.
     */
    var orderAllList: List<HashMap<String, String>> = ArrayList()
    /**
     * Reused by every list request: the fixed keys are set once in process, and "page" is
     * overwritten before each call.
     */
    var orderAllParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * Next page to request; it goes up by one only after a non-empty response, so after page 1 of
     * 3 loads, the next load-more sends page=2.
     */
    var page = 1
    var totalPage = 1

    override fun loadContentLayout(): Int {
        return R.layout.fragment_my_booking_refund
    }

    override fun process(savedInstanceState: Bundle?) {
        myBookingAdapter = MyBookingAdapter(baseActivity, R.layout.item_my_booking, orderAllList)
        myBookingAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            // Taken from the adapter once, when the listener is built, and indexed on every click.
            var list: List<Any> = myBookingAdapter!!.getDatas()

            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // positions include the list header, so the data index is one lower
                val map: HashMap<String, String> = list[position - 1] as HashMap<String, String>
                val params = ArrayMap<String, Any>()
                params["unionId"] = map["id"]
                getOrderDetail(params)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })
        xrcy_my_booking_refund.setLayoutManager(LinearLayoutManager(baseActivity))
        xrcy_my_booking_refund.setRefreshProgressStyle(22)
        xrcy_my_booking_refund.setLoadingMoreProgressStyle(22)
        xrcy_my_booking_refund.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_my_booking_refund.adapter = myBookingAdapter
        xrcy_my_booking_refund.setLoadingMoreEnabled(true)
        xrcy_my_booking_refund.setLoadingListener(this)

        orderAllParams["limit"] = "10"
        orderAllParams["showType"] = "0"
        orderAllParams["order"] = "desc"
        orderAllParams["sort"] = "create_time"
        // Starts the first load after the loading listener and fixed parameters are in place.
        xrcy_my_booking_refund.refresh()
        initObserve()
    }

    private fun initObserve() {
        // The String payload is ignored; any event triggers a full reload, and the subscription
        // ends at ON_DESTROY.
        RxBus.observe(RxBusConstant.REFRESH_ORDER_LIST, String::class.java)
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Consumer<String> {
                override fun accept(s: String?) {
                    xrcy_my_booking_refund.refresh()
                }
            })
    }

    fun getOrderList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        // A null argument throws here, which is why array can be used without a null check further
        // down.
        Api.getRequest(UrlHelper.ORDER_LIST, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Stops the refresh indicator whether or not the API reports success.
                    xrcy_my_booking_refund.refreshComplete()
                    if (apiResp.isSuccess) {
                        val jsonResultHelper = JsonResultHelper(apiResp.data)
                        // "pages" must be numeric text, or parseInt throws.
                        totalPage = Integer.parseInt(jsonResultHelper.getContentByKey("pages"))
                        val list = jsonResultHelper.getContentByKey("list")
                        orderAllList = JsonUtils.getKeyMapsList(list)
                        // Only a page-1 response replaces the rows, so a refresh does not stack a
                        // second copy of the list.
                        if (page == 1) {
                            myBookingAdapter!!.clear()
                        }
                        if (CollectionUtils.isEmpty(orderAllList)) {
                            xrcy_my_booking_refund.setNoMore(true)
                        } else {
                            // With totalPage 3, loading page 3 sets no-more and moves page to 4,
                            // so no further load-more is offered.
                            if (page == totalPage) {
                                xrcy_my_booking_refund.setNoMore(true)
                            }
                            page++
                            myBookingAdapter?.appendHasHead(orderAllList)
                        }
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    // page is left unchanged, so the next load-more asks for the same page again.
                    xrcy_my_booking_refund.refreshComplete()
                }
            })
    }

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
                        // A missing "id" reaches here as null, and toString turns it into the text
                        // "null".
                        bundle.putString("unionId", array["unionId"].toString())
                        ActivityUtils.startActivity(baseActivity, bundle, OrderDetailActivity::class.java)
                    }
                }

                // Detail failures are ignored, so a tap that fails opens nothing.
                override fun onApiFailure(apiResp: ApiResp<String>) {

                }
            })
    }

    override fun onRefresh() {
        page = 1
        // The page resets to 1 so that getOrderList clears the adapter before adding the new rows.
        orderAllParams["page"] = 1
        xrcy_my_booking_refund.refreshComplete()
        getOrderList(orderAllParams)
    }

    override fun onLoadMore() {
        // Sends the counter as it was left by the last successful response.
        orderAllParams["page"] = page
        getOrderList(orderAllParams)
    }
}
