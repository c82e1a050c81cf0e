/*
 * Shows info records in a two-column XRecyclerView with pull-to-refresh and load-more. process
 * builds the adapter and click handling, fills the shared request params from the host activity's
 * intent, then starts the first refresh. onRefresh resets current to 1, while onLoadMore reuses
 * current as it stands. Both call getInfoList, whose success handler clears the adapter on page 1,
 * appends a non-empty page and advances current, or marks no more data when a page comes back
 * empty. The params map and current are shared across these calls, so the params must be filled
 * before any request runs.
 */
package com.solrilix.travel.ui.main.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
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
import com.solrilix.travel.ui.main.adapter.BestShootingPositionAdapter
import com.wtuadn.rxbus.RxUtils

import org.mym.plog.PLog

class BestshootingPositionFragment : BaseFragment(), XRecyclerView.LoadingListener {


    /**
     * Query params reused for every page request; only "current" changes between calls.
     */
    var bestShootingPositionParams = ArrayMap<String, Any?>()
    /**
     * Holds only the page most recently parsed, replaced on each successful response, not every
     * loaded row.
     */
    var bestShootingPositionList: List<HashMap<String, String>> = mutableListOf()
    private var bestShootingPositionAdapter : BestShootingPositionAdapter?= null
    /**
     * The next page number to request. It starts at 1 and goes up only after a non-empty page
     * arrives.
     */
    var current=1
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_bestshooting_position
    }
    override fun process(savedInstanceState: Bundle?) {
        bestShootingPositionAdapter = BestShootingPositionAdapter(getBaseActivity(),R.layout.item_bestshooting_position, bestShootingPositionList)
        bestShootingPositionAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            // Taken from the adapter once, when the listener is created, not looked up again on
            // each click.
            var list = bestShootingPositionAdapter!!.datas
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // position is offset by one for the list header
                var map: HashMap<String,String>? = list[position-1] as HashMap<String,String>
                var bundle=Bundle()
                // The record's "id", or null when the map lacks it, is passed to WebActivity under
                // "id". For example, a click at position 3 reads list[2].
                bundle.putString("id",map?.get("id"))
                ActivityUtils.startActivity(getBaseActivity(), bundle, WebActivity::class.java)
            }
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        // Sets a two-column grid; the same view is looked up by id again for each setting below.
        requireView().findViewById<XRecyclerView>(R.id.xrcy_bestshooting_position).setLayoutManager(GridLayoutManager(getBaseActivity(),2))
        requireView().findViewById<XRecyclerView>(R.id.xrcy_bestshooting_position).setRefreshProgressStyle(22)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_bestshooting_position).setLoadingMoreProgressStyle(22)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_bestshooting_position).setArrowImageView(R.mipmap.icon_down_arrow)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_bestshooting_position).setAdapter(bestShootingPositionAdapter)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_bestshooting_position).setLoadingMoreEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_bestshooting_position).setLoadingListener(this)

        // An infoId from the launching intent takes precedence. Only when it is null or empty is
        // areaIds sent instead, so at most one of the two keys is put.
        if (!TextUtils.isEmpty(getBaseActivity()!!.intent.getStringExtra("infoId"))) {
            bestShootingPositionParams.put("infoId",getBaseActivity()!!.intent.getStringExtra("infoId"))
        }else{
            bestShootingPositionParams.put("areaIds",getBaseActivity()!!.intent.getStringExtra("areaIds"))
        }
        // Fixed filters sent with every page: the category value, "sort" under "ascs", status "30"
        // and a page size of "10".
        bestShootingPositionParams.put("categoryIds_likemultiple","a73b")
        bestShootingPositionParams.put("ascs","sort")
        bestShootingPositionParams.put("status","30")
        bestShootingPositionParams.put("size","10")
        // Starts the first load through the pull-to-refresh path, which is why every param above
        // is set before this call.
        requireView().findViewById<XRecyclerView>(R.id.xrcy_bestshooting_position).refresh()

    }

    /**
     * Posts the params to the info list endpoint and handles the reply on the main thread; array
     * must not be null.
     */
    fun getInfoList(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        // the request is disposed when the fragment is destroyed
        Api.getRequest(UrlHelper.INFO_LIST, array!!).compose(RxHelper.io2mainSingle()).`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY)).subscribe(object : ApiSingleObserver<String>() {

            override fun onApiSuccess(apiResp: ApiResp<String>) {
                // The refresh indicator is stopped whether or not the response reports success.
                requireView().findViewById<XRecyclerView>(R.id.xrcy_bestshooting_position).refreshComplete()
                if (apiResp.isSuccess) {
                    // Reads the "records" content from the response data and parses it into a list
                    // of key/value maps for this page.
                    var contentByKey = JsonResultHelper(apiResp.data).getContentByKey("records")
                    bestShootingPositionList= JsonUtils.getKeyMapsList(contentByKey)
                    // Only a first-page response clears the old rows, so each load-more page is
                    // added after them.
                    if (current == 1) {
                        bestShootingPositionAdapter!!.clear()
                    }
                    // An empty page turns off further load-more and leaves current unchanged. For
                    // example, after pages 1 and 2 have loaded, an empty page 3 leaves current at
                    // 3.
                    if (CollectionUtils.isEmpty(bestShootingPositionList)) {
                        requireView().findViewById<XRecyclerView>(R.id.xrcy_bestshooting_position).setNoMore(true)
                    }
                    else{
                        // For example, once page 1 loads, current becomes 2, which is the value
                        // onLoadMore sends next.
                        current++
                        bestShootingPositionAdapter?.appendHasHead(bestShootingPositionList)
                    }
                    }


            }

            // On failure only the indicator stops; the list and current stay as they were, so the
            // next load-more asks for the same page again.
            override fun onApiFailure(apiResp: ApiResp<String>) {
                requireView().findViewById<XRecyclerView>(R.id.xrcy_bestshooting_position).refreshComplete()
            }
        })
    }

    override fun onLoadMore() {
        // Sends the page number held in current, last advanced by a successful non-empty load.
        bestShootingPositionParams["current"] = current
        getInfoList(bestShootingPositionParams)
    }

    override fun onRefresh() {
        // Reset before the request so the success handler sees current == 1 and clears the adapter
        // before appending.
        current = 1
        bestShootingPositionParams["current"] = current
        getInfoList(bestShootingPositionParams)
    }

}
