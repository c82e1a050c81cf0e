/*
 * Shows a paged list of records from the INFO_LIST endpoint for the category value "a10b", in a
 * recycler with pull-to-refresh and load-more. process wires the adapter and click handler,
 * configures the recycler and fills the query map, then starts with a refresh. onRefresh and
 * onLoadMore set the page and call getInfoList, whose reply is parsed from "records" into string
 * maps and appended to the adapter. The current field carries the next page between these calls.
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
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.WebActivity
import com.solrilix.travel.ui.main.adapter.SolrilixExpressAdapter
import com.wtuadn.rxbus.RxUtils
import org.mym.plog.PLog

class SolrilixExpressExpressFragment : BaseFragment() ,
    XRecyclerView.LoadingListener {
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_solrilix_express_express
    } override fun process(savedInstanceState: Bundle?) {
        // Needs the fragment view to exist because of requireView(). The adapter is created on the
        // empty solrilixExpressList.
        solrilixExpressAdapter = SolrilixExpressAdapter(baseActivity, R.layout.item_solrilix_express, solrilixExpressList)
        solrilixExpressAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // Read once at listener creation; clicks index into the list object datas returned
            // then.
            var list: MutableList<Any> = solrilixExpressAdapter!!.datas
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // position is offset by one for the list header
                var map : HashMap<String,String> =  list[position - 1] as HashMap<String, String>
                // Opens WebActivity with the clicked record's "id". For example, position 3 maps
                // to list[2].
                val bundle = Bundle()
                bundle.putString("id", map.get("id"))
                ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                // false means the long press is not consumed.
                return false
            }

        });
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_express).layoutManager =  LinearLayoutManager(baseActivity)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_express).setRefreshProgressStyle(22);//设置刷新样式
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_express).setLoadingMoreProgressStyle(22);
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_express).setArrowImageView(R.mipmap.icon_down_arrow)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_express).setLoadingListener(this);
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_express).setAdapter(solrilixExpressAdapter)
        // This category value is the only query value that differs from the advisory fragment's
        // query.
        solrilixExpressParams["categoryIds_likemultiple"] = "a10b"
        solrilixExpressParams["ascs"] = "sort"
        solrilixExpressParams["status"] = "30"
        solrilixExpressParams["size"] = "10"
        solrilixExpressParams["current"] = current
        // Triggers the first page load through the recycler's refresh.
        requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_express).refresh()
    }


    /**
     * Replaced by each parsed page; earlier pages live only in the adapter.
     */
    var solrilixExpressList: List<HashMap<String, String>> = arrayListOf()
    private var solrilixExpressAdapter: SolrilixExpressAdapter? =
        null
    /**
     * The same map is reused for every request, with "current" rewritten before each one.
     */
    var solrilixExpressParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * Page to request next; while it is 1, the reply clears the adapter first.
     */
    var current = 1
    /**
     * The parameter is dereferenced with !!, so null is not accepted. Callbacks stop with
     * ON_DESTROY through the lifecycle binding.
     */
    fun getInfoList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.INFO_LIST, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {

                    // Ends the refresh indicator for successful and unsuccessful replies alike.
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_express).refreshComplete()
                    if (apiResp.isSuccess){
                        var data: String = JsonResultHelper(apiResp.data).getContentByKey("records")
                        solrilixExpressList = JsonUtils.getKeyMapsList(data)
                        // Runs before the empty check, so a refresh that returns nothing still
                        // empties the list.
                        if (current == 1) {
                            solrilixExpressAdapter!!.clear()
                        }
                        if (CollectionUtils.isEmpty(solrilixExpressList)) {
                            // Sets the no-more state and leaves current unchanged.
                            requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_express).setNoMore(true)

                            return
                        }
                        // Example: a reply for page 2 with records moves current to 3 before
                        // appending.
                        current++
                        solrilixExpressAdapter?.appendHasHead(solrilixExpressList)
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    // Nothing else changes, so a retry asks for the same page.
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_solrilix_express_express).refreshComplete()

                }

            })
    }

    override fun onRefresh() {
        // Both the field and the map go back to 1, and the reply will replace all rows.
        current = 1
        solrilixExpressParams["current"] = 1
        getInfoList(solrilixExpressParams)
    }

    override fun onLoadMore() {
        // Sends the page after the last successful one, because current was advanced on that
        // success.
        solrilixExpressParams["current"] = current
        getInfoList(solrilixExpressParams)
    }
}
