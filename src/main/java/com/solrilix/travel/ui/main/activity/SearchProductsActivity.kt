/*
 * Runs a live product search and opens the chosen product. Each non-empty edit of the search field
 * sends a goods-list request with the typed keyword, sorted by create_time descending, and the
 * "list" entries of the reply replace the adapter's rows. Requests are numbered through
 * requestSeq, and only the reply whose number is still current is applied. Clearing the field
 * advances the counter, so replies still pending are thrown away. Tapping a row opens
 * ProductDetailActivity with that row's id, and the cancel view closes the screen.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.KeyBoardHelper
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.SearchProductsAdapter
import com.solrilix.travel.ui.main.widget.view.LinearItemDecoration
import com.wtuadn.rxbus.RxUtils
import kotlinx.android.synthetic.main.activity_search_products.*
import org.mym.plog.PLog

class SearchProductsActivity : BaseActivity(), View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener, TextWatcher {

    /**
     * Rows backing the adapter, one string map per product. onItemClick indexes into this list, so
     * it is reassigned together with the adapter contents on each accepted reply.
     */
    var searchProductsList: List<HashMap<String, String>> = ArrayList()
    private var searchProductsAdapter: SearchProductsAdapter? = null
    /**
     * Request parameters reused for every query. afterTextChanged overwrites the same three keys
     * each time, so no earlier keyword is left behind.
     */
    var arrayMap = ArrayMap<String, Any>()
    /**
     * Number of the newest request. A reply is applied only if the number it captured still equals
     * this value.
     */
    private var requestSeq = 0

    override fun loadContentLayout(): Int {
        return R.layout.activity_search_products
    }

    override fun process(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)

        tv_search_products_cancle.setOnClickListener(this)
        cedt_search_products_search.addTextChangedListener(this)

        // The adapter starts with the empty list, and rows arrive later through clear and append.
        searchProductsAdapter = SearchProductsAdapter(getActivity()!!, R.layout.item_search_products, searchProductsList)
        rcy_search_products.layoutManager = LinearLayoutManager(getActivity())
        searchProductsAdapter!!.setOnItemClickListener(this)
        rcy_search_products.addItemDecoration(LinearItemDecoration())
        rcy_search_products.adapter = searchProductsAdapter

        // The keyboard is raised at once so typing can start straight away.
        KeyBoardHelper.openSoftInputFromWindow(cedt_search_products_search)
    }

    /**
     * 商品列表
     */
    fun getInfoList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        // Captured per call. With edits "a" then "ab", the first request gets 1 and the second
        // gets 2, so a late reply to "a" finds requestSeq at 2 and is dropped.
        val seq = ++requestSeq
        // The subscription is bound to ON_DESTROY, so a reply that arrives after the activity is
        // destroyed is not delivered to this observer.
        Api.getRequest(UrlHelper.GOODS_LIST, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if (apiResp.isSuccess && seq == requestSeq) {
                            // The "list" entry of the reply body is parsed into maps. Clearing and
                            // then appending swaps the old rows for the new ones instead of adding
                            // to them.
                            searchProductsList = JsonUtils.getKeyMapsList(JsonResultHelper(apiResp.data).getContentByKey("list"))
                            searchProductsAdapter!!.clear()
                            searchProductsAdapter?.append(searchProductsList)
                        }
                    }

                    // A failed request leaves the current rows as they are.
                    override fun onApiFailure(apiResp: ApiResp<String>) {

                    }

                })
    }

    /**
     * Only the cancel view registers this listener, so any click that reaches here closes the
     * screen.
     */
    override fun onClick(v: View?) {
        finish()
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val bundle = Bundle()
        // The position maps straight onto searchProductsList because the adapter holds exactly the
        // rows of the last accepted reply.
        bundle.putString("id", searchProductsList[position]["id"])
        ActivityUtils.startActivity(getActivity(), bundle, ProductDetailActivity::class.java)
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Every non-empty change sends a request, newest first by create_time.
        if (!TextUtils.isEmpty(s.toString())) {
            arrayMap["keyword"] = s.toString()
            arrayMap["order"] = "desc"
            arrayMap["sort"] = "create_time"
            getInfoList(arrayMap)
        } else {
            // Advancing the counter without sending a request makes any reply still in flight
            // stale, so it cannot refill the list that was just cleared.
            requestSeq++
            searchProductsAdapter!!.clear()
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
