/*
 * Shows the user's booking orders in a pull-to-refresh, load-more list, requesting ten at a time
 * sorted by creation time descending, and opens an order's details when its row is tapped. process
 * builds the adapter, configures the list, fills the shared query map and starts the first
 * refresh. Refresh and load-more both call getOrderList with the current page, and each non-empty
 * response appends rows and advances page. A bus event for refreshing the order list reloads from
 * page one until the fragment is destroyed.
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

import java.util.ArrayList
import java.util.HashMap

import org.mym.plog.PLog

class MyBookingAllFragment : BaseFragment(), XRecyclerView.LoadingListener {
  private var myBookingAdapter: MyBookingAdapter? = null
  /**
   * Replaced by each response's rows before they are appended; the adapter only received the
   * initial empty list.
   */
  var orderAllList: List<HashMap<String, String>> = ArrayList()
  var orderAllParams = ArrayMap<String, Any>()
  /**
   * Next page to request: reset to 1 on refresh and incremented after each non-empty successful
   * response.
   */
  var page: Int = 1
  /**
   * Page count reported by the server, used to decide when to stop loading more.
   */
  var totalPage: Int = 1
  override fun process(savedInstanceState: Bundle?) {
    myBookingAdapter = MyBookingAdapter(
      baseActivity, R.layout.item_my_booking, orderAllList
    )
    myBookingAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
      var list = myBookingAdapter!!.datas
      override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?,
          position: Int) {
        // Position is offset by one for the list's header row, so position 1 maps to the first
        // order.
        var map: HashMap<String, String> = list[position - 1] as HashMap<String, String>
        var array: ArrayMap<String, Any> = ArrayMap()
        // The row's "id" is sent as "unionId", which getOrderDetail also reads back for the detail
        // screen.
        array.put("unionId", map["id"])
        getOrderDetail(array)
      }

      override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?,
          position: Int): Boolean {
        return false
      }
    })
    requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).setLayoutManager(
      LinearLayoutManager(baseActivity))
    requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).setRefreshProgressStyle(
      22)
    requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).setLoadingMoreProgressStyle(
      22)
    requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).setArrowImageView(R.mipmap.icon_down_arrow)
    requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).setAdapter(
      myBookingAdapter)
    requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).setLoadingMoreEnabled(true)
    requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).setLoadingListener(this)
    // Fixed parameters for every list request; only "page" changes between calls.
    orderAllParams["limit"] = "10"
    orderAllParams["showType"] = "0"
    orderAllParams["order"] = "desc"
    orderAllParams["sort"] = "create_time"
    // Starts the first load through the refresh path, which requests page 1.
    requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).refresh()
    initObserve()
  }

  private fun initObserve() {
    // The subscription ends at ON_DESTROY, so events stop refreshing the list after that.
    RxBus.observe(RxBusConstant.REFRESH_ORDER_LIST, String::class.java)
      .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
      .subscribe(object : Consumer<String> {
        override fun accept(t: String?) {
          requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).refresh()
        }
      })
  }

  override fun loadContentLayout(): Int {
    return R.layout.fragment_my_booking_all
  }

  public fun getOrderList(array: ArrayMap<String,Any>?) {
    PLog.e(JSON.toJSONString(array))
    Api.getRequest(UrlHelper.TICKET_ORDER_LIST, array!!).compose(RxHelper.io2mainSingle())
      .`as`(RxUtils.bindLifecycle(this))
      .subscribe(
        object : ApiSingleObserver<String>() {
          override fun onApiSuccess(apiResp: ApiResp<String>) {
            // Called for success and failure alike so the refresh indicator always stops.
            requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).refreshComplete()
            if(apiResp.isSuccess()){
              var jsonResultHelper: JsonResultHelper = JsonResultHelper(apiResp.data)
              totalPage= jsonResultHelper.getContentByKey("pages").toInt()
              var list = jsonResultHelper.getContentByKey("list")
              orderAllList = JsonUtils.getKeyMapsList(list)
              // Clearing before the empty check means a refresh that returns no rows leaves the
              // list empty instead of showing stale orders.
              if (page == 1) {
                myBookingAdapter!!.clear()
              }
              // An empty page stops load-more and leaves page unchanged.
              if(CollectionUtils.isEmpty(orderAllList)){
                requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).setNoMore(true)
                return
              }
              // For example, with "pages" at 3, loading page 3 disables load-more and page becomes
              // 4.
              if (page == totalPage) {
                requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).setNoMore(true)
              }
              page++
              myBookingAdapter?.appendHasHead(orderAllList)
            }
          }
          override fun onApiFailure(apiResp: ApiResp<String>) {
            requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).refreshComplete()
          }

        })
  }

  fun getOrderDetail(array: ArrayMap<String,Any>?){
    PLog.e(JSON.toJSONString(array))
    Api.getRequest(UrlHelper.ORDER_DETAIL, array!!).compose(RxHelper.io2mainSingle())
      .`as`(RxUtils.bindLifecycle(this))
      .subscribe(
        object : ApiSingleObserver<String>() {
          override fun onApiSuccess(apiResp: ApiResp<String>) {
            if(apiResp.isSuccess()){
              var bundle = Bundle()
              bundle.putString("data", apiResp.data)
              // Passes the same id that was sent in the request, as text.
              bundle.putString("unionId", array["unionId"].toString())
              ActivityUtils.startActivity(baseActivity, bundle, OrderDetailActivity::class.java)
            }
          }
          override fun onApiFailure(apiResp: ApiResp<String>) {
          }

        })
  }

  override fun onLoadMore() {
    // page already points at the next unloaded page because each successful load advanced it.
    orderAllParams["page"] = page
    getOrderList(orderAllParams)
  }

  override fun onRefresh() {
    page = 1
    // Stops the header indicator at once; getOrderList calls refreshComplete again when the
    // response arrives.
    requireView().findViewById<XRecyclerView>(R.id.xrcy_my_booking_all).refreshComplete()
    orderAllParams["page"] = page
    getOrderList(orderAllParams)
  }
}
