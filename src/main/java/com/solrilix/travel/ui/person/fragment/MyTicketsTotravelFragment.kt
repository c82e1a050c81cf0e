/*
 * Shows the user's ticket orders as a paged pull-to-refresh list and opens a ticket detail screen
 * when a row is tapped. onRefresh and onLoadMore set the page parameter and call getOrderList.
 * getOrderList parses the reply, clears the adapter only on page 1, appends the rows, advances
 * page and stops load-more at the last page. A tap resolves a unionId, fetches ticket info through
 * getOrderDetail and forwards both to TicketDetailActivity, while a bus event re-runs refresh
 * until the fragment is destroyed.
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
import kotlinx.android.synthetic.main.fragment_my_tickets_totravel.*
import org.mym.plog.PLog

class MyTicketsTotravelFragment : BaseFragment(),  XRecyclerView.LoadingListener {

    private var myTicketsAdapter :MyTicketsAdapter? = null
    /**
     * Holds only the most recently parsed page. The adapter is built with this initially empty
     * list and is then filled through append calls.
     */
    var orderAllList: List<HashMap<String, String>> = ArrayList()
    var orderAllParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * The next page to request. It starts at 1 and rises only after a non-empty successful
     * response.
     */
    var page = 1
    /**
     * Taken from the "pages" field of each response and compared with page to decide when
     * load-more ends.
     */
    var totalPage = 1

    override fun process(savedInstanceState: Bundle?) {
        myTicketsAdapter = MyTicketsAdapter(baseActivity,R.layout.item_my_tickets,orderAllList)
        myTicketsAdapter!!.setOnItemClickListener(object :MultiItemTypeAdapter.OnItemClickListener{

            // Read once, when the listener is created, so taps index into whatever getDatas
            // returned at that moment.
            var list: List<Any> = myTicketsAdapter!!.getDatas()

            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // position is offset by one for the list header
                var map = list[position-1] as HashMap<String, String>
                var params = ArrayMap<String, Any>()
                // isUnion is compared as text. Union rows carry unionId directly. Otherwise it
                // comes from orderInfo in the first entry of the "orders" JSON. If a union row has
                // no unionId, the request goes out without one.
                if (map["isUnion"].equals("true")){
                    map["unionId"]?.let { params["unionId"] = it }
                }else{
                    var index0 = JsonUtils.getKeyMapsList(map["orders"])[0]
                    var orderInfo = JsonResultUtils.helper(index0["orderInfo"])
                    params["unionId"] = orderInfo.getContentByKey("unionId")
                }
                getOrderDetail(params)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })
        xrcy_my_tickets_totravel.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_my_tickets_totravel.setRefreshProgressStyle(22)
        xrcy_my_tickets_totravel.setLoadingMoreProgressStyle(22)
        xrcy_my_tickets_totravel.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_my_tickets_totravel.adapter = myTicketsAdapter
        xrcy_my_tickets_totravel.setLoadingMoreEnabled(true)
        xrcy_my_tickets_totravel.setLoadingListener(this)
        // Fixed query values: 10 rows per page, showType 2, newest first by create_time. The page
        // key is added separately by onRefresh and onLoadMore.
        orderAllParams["limit"] = "10"
        orderAllParams["showType"] = "2"
        orderAllParams["order"] = "desc"
        orderAllParams["sort"] = "create_time"
        // The parameters are set before this call so the first request already carries them.
        xrcy_my_tickets_totravel.refresh()
        initObserve()
    }


    private fun initObserve() {
        // The subscription ends on ON_DESTROY. The safe call skips the refresh when the view is
        // not available.
        RxBus.observe(RxBusConstant.REFRESH_TICKET_LIST,String::class.java)
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe{t ->
               xrcy_my_tickets_totravel?.refresh()
            }
    }

    /**
    * 获取行程列表
    */
    fun getOrderList(params:  ArrayMap<String, Any>?){
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.TICKET_ORDER_LIST, params!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object :ApiSingleObserver<String>(){
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Called on both success and failure so the refresh indicator always stops.
                    xrcy_my_tickets_totravel.refreshComplete()
                    if (apiResp.isSuccess){
                        var helper = JsonResultHelper(apiResp.data)
                        // Example with pages=3: the responses for pages 1 and 2 advance page to 2
                        // and then 3. On page 3, page equals totalPage, so no-more is set and page
                        // becomes 4.
                        totalPage = helper.getContentByKey("pages").toInt()
                        var data = helper.getContentByKey("list")
                        orderAllList = JsonUtils.getKeyMapsList(data)
                        // Old rows are cleared only once the new first page has arrived, so they
                        // stay visible while the refresh runs.
                        if (page == 1){
                            myTicketsAdapter!!.clear()
                        }
                        // An empty page stops load-more and leaves page unchanged.
                        if (CollectionUtils.isEmpty(orderAllList)) {
                            xrcy_my_tickets_totravel.setNoMore(true)
                            return
                        }
                        if (page == totalPage) {
                            xrcy_my_tickets_totravel!!.setNoMore(true)
                        }
                        page++
                        myTicketsAdapter?.appendHasHead(orderAllList)
                    }
                }
                override fun onApiFailure(apiResp: ApiResp<String>) {
                    xrcy_my_tickets_totravel.refreshComplete()
                }

            })
    }


    fun getOrderDetail(params: ArrayMap<String, Any>?){
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.TICKET_TICKET_INFO, params!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object :ApiSingleObserver<String>(){
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    if (apiResp.isSuccess){
                        val bundle = Bundle()
                        bundle.putString("data",apiResp.data)
                        // The unionId is forwarded alongside the raw ticket data so the detail
                        // screen receives both.
                        bundle.putString("unionId",params["unionId"].toString())
                        ActivityUtils.startActivity(baseActivity, bundle,
                            TicketDetailActivity::class.java)
                    }
                }

                // Failures are ignored, and no screen opens.
                override fun onApiFailure(apiResp: ApiResp<String>) {
                }
            })
    }

    override fun onLoadMore() {
        // page already points one past the last loaded page.
        orderAllParams["page"] = page
        getOrderList(orderAllParams)
    }

    override fun onRefresh() {
        page = 1
        // Both the counter and the request parameter are reset, so the next success clears the
        // adapter.
        orderAllParams["page"] = 1
        getOrderList(orderAllParams)
    }

    override fun loadContentLayout(): Int {
        return R.layout.fragment_my_tickets_totravel
    }

}
