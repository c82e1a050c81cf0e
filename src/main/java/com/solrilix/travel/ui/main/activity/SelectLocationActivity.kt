/*
 * Lets the user pick a place from a search list and hands it back to the activity that started
 * this one. On start a progress dialog is shown and the current location is requested. The first
 * fix triggers a search around that location, while later fixes only update the stored location.
 * Each search posts to one of two endpoints under UrlHelper.cld_query: a nearby search when the
 * text field is empty, or a keyword search otherwise. The parsed PoiSearchResult replaces the
 * adapter's list, and tapping a row returns that row as the "info" extra with RESULT_OK, then
 * finishes.
 */
package com.solrilix.travel.ui.main.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.sdk.library.xrecyclerview.XRecyclerView
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.SelectLocationAdapter
import com.solrilix.travel.utils.RxHelper
import com.solrilix.travel.utils.cld.PoiInfo
import com.solrilix.travel.utils.cld.PoiSearchResult
import com.solrilix.travel.utils.locale.LocationUtil
import com.wtuadn.rxbus.RxUtils
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import kotlinx.android.synthetic.main.activity_select_location.*
import org.mym.plog.PLog

class SelectLocationActivity : BaseActivity(), View.OnClickListener, XRecyclerView.LoadingListener, OnItemMenuClickListener, TextWatcher {

    /**
     * Set by showLoading and cleared by dismissLoading, so it tracks whether the progress dialog
     * was requested.
     */
    private var isLoading = false
    /**
     * Becomes true after the first location fix, so only that fix starts a search on its own.
     */
    private var isQuerying = false
    /**
     * The last location fix. search reads it at call time to build the center parameter.
     */
    private var location: Location? = null

    private var selectLocationAdapter: SelectLocationAdapter? = null
    /**
     * Replaced rather than changed in place by each result, and the new list is handed to the
     * adapter through setList.
     */
    private var selectLocationList: MutableList<PoiInfo> = ArrayList()

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_select_location
    }

    override fun process(savedInstanceState: Bundle?) {
        address_search.addTextChangedListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)

        selectLocationAdapter = SelectLocationAdapter(getActivity(), R.layout.item_select_location, selectLocationList)
        selectLocationAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            // Taken once, from the adapter's datas at the moment the listener is created.
            var list = selectLocationAdapter!!.datas

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // the list has a header row, so positions are shifted by one
                val info:PoiInfo = list[position - 1] as PoiInfo
                // The chosen PoiInfo goes back to the starting activity as the "info" extra
                // together with RESULT_OK.
                val intent = Intent()
                intent.putExtra("info", info)
                this@SelectLocationActivity.setResult(Activity.RESULT_OK, intent)
                this@SelectLocationActivity.finish()
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        xrcy_select_location.setOnItemMenuClickListener(this)
        xrcy_select_location.isNestedScrollingEnabled = false
        // Pull-to-refresh is off. onRefresh and onLoadMore only end their spinners, and each
        // result calls setNoMore(true).
        xrcy_select_location.setPullRefreshEnabled(false)
        xrcy_select_location.layoutManager = LinearLayoutManager(getActivity())
        xrcy_select_location.setRefreshProgressStyle(22)
        xrcy_select_location.setLoadingMoreProgressStyle(22)
        xrcy_select_location.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_select_location.adapter = selectLocationAdapter

        // Starts the chain that leads to the first search once a location arrives.
        getLocation()


    }

    private fun getLocation(){
        // The dialog opened here is closed by dismissLoading after a result or a failed request.
        showLoading()
        var observable = LocationUtil.getInstance().getLocation()
        // getLocation may return null. In that case the ?. chain skips the subscription and no
        // search is started.
        observable?.compose(RxHelper.io2mainObservable())
                ?.`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                ?.subscribe {
                    location = it
                    // Only the first emission searches, because the flag is set after the check.
                    // Every later fix just refreshes location for the next typed search.
                    if (!isQuerying){
                        search(0)
                    }
                    isQuerying = true
                }
    }

    private fun dismissLoading() {
        // Exceptions from closing the dialog are printed and swallowed. In that case isLoading
        // stays true, because the assignment comes after the call.
        try {
            DialogUtils.dismissProgressDialog()
            isLoading = false
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun showLoading() {
        try {
            // No dialog is opened once the activity is finishing, but isLoading is still set.
            if (!this.isFinishing) {
                DialogUtils.showProgressDialog(this)
            }
            isLoading = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the query from the current field text and the stored location.
     */
    fun search(pageNum: Int) {
        val text = address_search.getText().toString()
        var arrayMap = ArrayMap<String, Any>()
        // The center is written longitude first, then latitude. xytype, a count of 20 and convert
        // go unchanged with every search.
        arrayMap.put("center", "${location?.longitude},${location?.latitude}")
        arrayMap.put("xytype", 2)
        arrayMap.put("count", 20)
        arrayMap.put("convert", true)

        val path: String
        // An empty field selects the nearby endpoint with a fixed bounds box, a fixed category and
        // a range of 1000. Any text selects the keyword endpoint with that text.
        if (TextUtils.isEmpty(text)) {
            path = "/_api_v2_search_around"
            arrayMap.put("bounds", "121.123456,31.123456;121.123456,31.123456")
            arrayMap.put("category", "住宅")
            arrayMap.put("range", 1000)
        } else {
            path = "/_api_v2_search_keyword"
            arrayMap.put("keyword", text)
        }

        // The endpoint path is appended to UrlHelper.cld_query. A successful reply passes the raw
        // body to onGetPoiSearchResult, and a failure just closes the dialog.
        Api.postRequest(UrlHelper.cld_query+path, arrayMap)
                .compose(com.engine.sdk.utils.RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if (apiResp.isSuccess) {
                            this@SelectLocationActivity.onGetPoiSearchResult(apiResp.data)
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        dismissLoading()
                    }

                })
    }


    override fun onRefresh() {
        xrcy_select_location.refreshComplete()
    }

    override fun onLoadMore() {
        xrcy_select_location.loadMoreComplete()
    }

    override fun onClick(v: View?) {
    }

    fun onGetPoiSearchResult(json: String) {
        // Load-more is switched off on every result, so the list never asks for a further page.
        xrcy_select_location.setNoMore(true)
        var searchResult = JsonUtils.getObject(json, PoiSearchResult::class.java) as PoiSearchResult
        // All three checks must pass: errorCode 0, a non-zero count and a non-empty pois list.
        // Otherwise the list is emptied, so an error and an empty result look the same on screen.
        if (searchResult.errorCode == 0 && searchResult.count != 0 && searchResult.pois.size != 0){
            selectLocationList = searchResult.pois
            selectLocationAdapter!!.setList(selectLocationList)
        }else{
            selectLocationList = ArrayList()
            selectLocationAdapter!!.clear()
            selectLocationAdapter!!.setList(selectLocationList)
        }
        // Closing the dialog here covers both branches.
        dismissLoading()
    }

    override fun onItemClick(menuBridge: SwipeMenuBridge?, position: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Clearing the field empties the list without sending a request, and any other change runs
        // a keyword search.
        if (TextUtils.isEmpty(s.toString())){
            selectLocationList = ArrayList()
            selectLocationAdapter!!.clear()
            selectLocationAdapter!!.setList(selectLocationList)
        }else{
            search(0)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
