/*
 * Shows a paged list of orders in an XRecyclerView with pull-to-refresh and load-more. process
 * builds the adapter, configures the list, sets the fixed query parameters and then triggers
 * refresh. The loading callbacks write the page number into addTravelsParams and call
 * getOrderList. getOrderList parses the response, clears the adapter on page 1 and appends rows
 * after the header. The page and totalPage fields are shared across these callbacks and decide
 * when "no more" is shown. An RxBus event reloads the list from the first page.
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
import com.solrilix.travel.ui.person.adapter.AddTravelsAdapter
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import org.mym.plog.PLog

class AddtravelsFragment : BaseFragment(), XRecyclerView.LoadingListener{
    override fun process(savedInstanceState: Bundle?) {
        // The adapter is created over addTravelsList while that list is still empty; rows arrive
        // later through appendHasHead.
        addTravelsAdapter = AddTravelsAdapter(baseActivity, R.layout.item_add_travels,  addTravelsList)
        addTravelsAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // The adapter's datas are read once, when the listener object is created. Clicks index
            // into that reference.
            var list = addTravelsAdapter!!.datas
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // position includes the list header
                val map = list[position - 1] as HashMap<String, String>
                val params = ArrayMap<String, Any?>()
                params["unionId"] = map["id"]
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })
        requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).layoutManager = LinearLayoutManager(
            baseActivity
        )
        requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).setRefreshProgressStyle(22)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).setLoadingMoreProgressStyle(22)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).setArrowImageView(R.mipmap.icon_down_arrow)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).adapter = addTravelsAdapter
        requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).setLoadingMoreEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).setLoadingListener(this)
        // These keys must be in place before refresh() runs, because every request reuses this
        // same map. Only "page" changes between calls.
        addTravelsParams["limit"] = "10"
        addTravelsParams["showType"] = "0"
        addTravelsParams["order"] = "desc"
        addTravelsParams["sort"] = "create_time"
        // Starts the first load. The list relies on refresh() to reach the loading listener, which
        // then fetches page 1.
        requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).refresh()

        initObserve()
    }

    /**
     *  订阅刷新
     */
    private fun initObserve() {
        // The subscription is bound to ON_DESTROY, so REFRESH_ORDER_LIST events are only handled
        // until the fragment is destroyed. Each event reloads from page 1.
        RxBus.observe(RxBusConstant.REFRESH_ORDER_LIST, String::class.java).`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY)).subscribe {
            requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).refresh()
        }
    }

    override fun loadContentLayout(): Int   = R.layout.fragment_add_travels

    private var addTravelsAdapter: AddTravelsAdapter? = null
    /**
     * Holds only the most recent page from the server. It is replaced on every successful
     * response, not accumulated.
     */
    var addTravelsList: List<HashMap<String, String>> = arrayListOf()
    var addTravelsParams = ArrayMap<String,Any>()
    /**
     * The 1-based page number to request next. It advances only after a non-empty page is
     * received.
     */
    var page = 1
    /**
     * Comes from the server's "pages" value and is compared with page to detect the last page.
     */
    var totalPage = 1
    /**
     *  获取订单信息列表
     * @param   params  查询参数
     */
    fun getOrderList(params: ArrayMap<String, Any>?){
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.ORDER_LIST, params!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Stops the refresh or load-more indicator before the success check, so it
                    // also stops on a non-success response.
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).refreshComplete()

                    if (apiResp.isSuccess()) {
                        val resultHelper = JsonResultHelper(apiResp.data)
                        // Integer.parseInt throws NumberFormatException if "pages" is missing or
                        // not numeric.
                        totalPage = Integer.parseInt(resultHelper.getContentByKey("pages"))
                        addTravelsList = JsonUtils.getKeyMapsList(resultHelper.getContentByKey("list"))
                        // On page 1, old rows are cleared, so a refresh replaces the list instead
                        // of adding to it.
                        if (page == 1) {
                            addTravelsAdapter!!.clear()
                        }
                        // An empty page ends paging. It returns before page++ runs, so page keeps
                        // its value.
                        if (CollectionUtils.isEmpty(addTravelsList)) {
                            requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).setNoMore(true)
                            return
                        }
                        // For example, with pages = 3, loading page 3 turns on "no more", and page
                        // then becomes 4.
                        if (page == totalPage) {
                            requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).setNoMore(true)
                        }
                        page++
                        if(addTravelsAdapter!=null){
                            addTravelsAdapter!!.appendHasHead(addTravelsList)
                        }

                    }

                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).refreshComplete()
                }
            })
    }

    /**
     *  获取订单详情
     * @param   params  查询参数
     */
    fun getOrderDetail(params: ArrayMap<String, Any>?){
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.ORDER_DETAIL, params!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    if (apiResp.isSuccess()) {
                        val bundle: Bundle = Bundle().apply {
                            putString("data",apiResp.data)
                            // If the map has no "unionId" entry, toString on the null value passes
                            // the string "null".
                            putString("unionId",params["unionId"].toString())
                        }
                        ActivityUtils.startActivity(baseActivity, bundle, OrderDetailActivity::class.java)
                    }

                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_add_travels).refreshComplete()
                }
            })
    }

    override fun onLoadMore() {
        // Sends the current page value; getOrderList advances it only after the data arrives.
        addTravelsParams["page"] = page
        getOrderList(addTravelsParams)
    }

    override fun onRefresh() {
        // Resetting page to 1 makes getOrderList clear the adapter and recompute the "no more"
        // state.
        page = 1
        addTravelsParams["page"] = 1
        getOrderList(addTravelsParams)
    }
}
