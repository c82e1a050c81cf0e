/*
 * Shows a paged list of orders from ORDER_LIST_EXT in an XRecyclerView and opens
 * OrderDetailActivity when an order is tapped. process builds the adapter, configures the list,
 * fills the fixed query keys in the shared orderAllParams map and starts a refresh. onRefresh and
 * onLoadMore, the list's loading callbacks, write "page" into that map and call getOrderList,
 * which advances page after each non-empty successful response. A tap picks the union-detail or
 * single-order-detail request from the row's "isUnion" value. A REFRESH_ORDER_LIST bus event
 * reloads the list until the fragment is destroyed.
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
import io.reactivex.functions.Consumer
import org.mym.plog.PLog

class OrderAllFragment : BaseFragment(), XRecyclerView.LoadingListener {

    /**
     * Holds only the most recently parsed page; the rows already shown are accumulated in the
     * adapter, not here.
     */
    var orderAllList: List<HashMap<String, String>> = ArrayList()
    private var orderAllAdapter: OrderAllAdapter? =
        null;

    override fun loadContentLayout(): Int {
        return R.layout.fragment_order_all;
    }

    /**
     * page is the next page to request: 1 after onRefresh, and raised by one only after a
     * non-empty successful response. totalPage is read from the response's "pages" value.
     */
    var page: Int = 1;
    var totalPage: Int = 1;

    /**
     * One map is reused for every list request; after process sets the fixed keys, only "page"
     * changes.
     */
    var orderAllParams: ArrayMap<String, Any?> = ArrayMap()
    override fun process(savedInstanceState: Bundle?) {

        orderAllAdapter = OrderAllAdapter(baseActivity, R.layout.item_order, orderAllList)
        orderAllAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            var list: List<Any> = orderAllAdapter!!.datas
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // position counts the refresh header, hence the offset
                var hashMap = list[position - 1] as HashMap<String, String>
                val params = ArrayMap<String, Any?>()
                PLog.e(hashMap["isUnion"])
                // Kotlin's equals on a nullable String gives false for a missing key, so a row
                // without "isUnion" takes the single-order branch.
                if (hashMap["isUnion"].equals("true")) {
                    PLog.e(hashMap["isUnion"])
                    params["unionId"] = hashMap["unionId"]
                    getOrderDetail(params)

                } else {
                    // A single-order row stores its orders as a JSON array; the id comes from the
                    // "orderInfo" object of the first element.
                    val helper = JsonResultUtils.helper(
                        JsonUtils.getKeyMapsList(hashMap["orders"])[0]["orderInfo"]
                    )
                    params["orderId"] = helper.getContentByKey("id")
                    getOrderOrderDetail(params)

                }


            }

            override fun onItemLongClick(
                view: View,
                holder: RecyclerView.ViewHolder,
                position: Int
            ): Boolean {
                return false
            }
        })
        view!!.findViewById<XRecyclerView>(R.id.xrcy_order_all).layoutManager =
            LinearLayoutManager(baseActivity)
        view!!.findViewById<XRecyclerView>(R.id.xrcy_order_all)
            .setRefreshProgressStyle(22)
        view!!.findViewById<XRecyclerView>(R.id.xrcy_order_all)
            .setLoadingMoreProgressStyle(22)
        view!!.findViewById<XRecyclerView>(R.id.xrcy_order_all)
            .setArrowImageView(R.mipmap.icon_down_arrow)
        view!!.findViewById<XRecyclerView>(R.id.xrcy_order_all).adapter = orderAllAdapter
        view!!.findViewById<XRecyclerView>(R.id.xrcy_order_all).setLoadingMoreEnabled(true)
        view!!.findViewById<XRecyclerView>(R.id.xrcy_order_all).setLoadingListener(this)


        // Ten rows per page, newest first by create_time; these keys must be set before the
        // refresh below so the first request carries them.
        orderAllParams.put("limit", "10")
        orderAllParams.put("showType", "0")
        orderAllParams.put("order", "desc")
        orderAllParams.put("sort", "create_time")
        view!!.findViewById<XRecyclerView>(R.id.xrcy_order_all).refresh()
        initObserve()

    }


    private fun initObserve() {
        // The string payload is ignored, and the binding disposes the subscription on ON_DESTROY.
        // Safe calls are used because the fragment's view may be gone when an event arrives.
        RxBus.observe(RxBusConstant.REFRESH_ORDER_LIST, String::class.java)
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Consumer<String> {
                @Throws(Exception::class)
                override fun accept(unused: String) {
                    view?.findViewById<XRecyclerView>(R.id.xrcy_order_all)?.refresh()
                }
            })
    }

    fun getOrderList(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.ORDER_LIST_EXT, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Runs before the isSuccess check, and also on failure, so the refresh or
                    // load-more indicator stops whatever the outcome.
                    view!!.findViewById<XRecyclerView>(R.id.xrcy_order_all).refreshComplete()
                    if (apiResp.isSuccess) {
                        val helper = JsonResultHelper(apiResp.data)
                        totalPage = helper.getContentByKey("pages").toInt()
                        orderAllList = JsonUtils.getKeyMapsList(helper.getContentByKey("list"))
                        // On the first page the old rows are cleared, so a refresh replaces the
                        // list instead of appending to it.
                        if (page == 1) {
                            orderAllAdapter!!.clear()
                        }
                        // An empty page ends load-more and returns before page is advanced, so a
                        // later load-more asks for the same page again.
                        if (CollectionUtils.isEmpty(orderAllList)) {
                            view!!.findViewById<XRecyclerView>(R.id.xrcy_order_all).setNoMore(true)
                            return;
                        }
                        // With totalPage = 3, loading page 3 turns off load-more and page becomes
                        // 4. The rows are still appended below.
                        if (page == totalPage) {
                            view!!.findViewById<XRecyclerView>(R.id.xrcy_order_all).setNoMore(true)
                        }
                        page++;
                        orderAllAdapter?.appendHasHead(orderAllList)
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    view!!.findViewById<XRecyclerView>(R.id.xrcy_order_all).refreshComplete()
                }
            })
    }


    fun getOrderDetail(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.ORDER_DETAIL, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    if (apiResp.isSuccess) {
                        val bundle = Bundle();
                        bundle.putString("data", apiResp.data)
                        // Both "unionId" and "flag" receive the union id. A missing value is
                        // written as the text "null" by toString.
                        bundle.putString("unionId", array["unionId"].toString())
                        bundle.putString("flag", array["unionId"].toString());
                        ActivityUtils.startActivity(baseActivity, bundle, OrderDetailActivity::class.java)
                    }
                }

                // Failures are ignored, so no detail screen opens and nothing is shown.
                override fun onApiFailure(apiResp: ApiResp<String>) {
                }
            })
    }

    fun getOrderOrderDetail(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.ORDER_ORDER_DETAIL, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    if (apiResp.isSuccess) {
                        val bundle = Bundle();
                        bundle.putString("data", apiResp.data)
                        // The single order's id goes under the same "unionId" key, and no "flag"
                        // entry is added, unlike the union branch.
                        bundle.putString("unionId", array["orderId"].toString())
                        ActivityUtils.startActivity(baseActivity, bundle, OrderDetailActivity::class.java)
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                }
            })
    }

    override fun onLoadMore() {
        // Sends the current page, which getOrderList has already moved past the last page it
        // loaded.
        orderAllParams.put("page", page)
        getOrderList(orderAllParams)
    }

    override fun onRefresh() {
        // Both the field and the map entry are reset, because getOrderList checks the field while
        // the request uses the map.
        page = 1
        orderAllParams.put("page", 1)
        getOrderList(orderAllParams)
    }
}
