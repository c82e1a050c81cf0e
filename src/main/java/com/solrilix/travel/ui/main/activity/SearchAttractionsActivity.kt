/*
 * Drives an attraction search screen: an edit box, a results list and two preloaded "hot" lists,
 * all filled through the same info-list request. process() wires the three RecyclerViews and their
 * click handlers, then fires two category requests whose responses fill the hot lists. Each text
 * change sends a title search; getInfoList() routes every response by inspecting the request map
 * it was called with. Tapping a hot-search tag writes its title into the edit box, which triggers
 * the search path. Tapping a result or hot attraction opens TravelsScenicActivity with its id,
 * address and title.
 */
package com.solrilix.travel.ui.main.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import android.view.View.OnClickListener
import android.view.WindowManager
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter.OnItemClickListener
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.SearchAttractionsAdapter
import com.solrilix.travel.ui.main.adapter.SearchAttractionsHotAdapter
import com.solrilix.travel.ui.main.adapter.SearchAttractionsHotSearchAdapter
import com.solrilix.travel.ui.main.widget.view.LinearItemDecoration
import com.solrilix.travel.widget.ClearEditText
import com.uber.autodispose.SingleSubscribeProxy
import com.wtuadn.rxbus.RxUtils

import java.util.HashMap

import org.mym.plog.PLog

/**
 * Serves as the click listener for the cancel button and the results list, and as the TextWatcher
 * for the search box; the two hot lists get their own anonymous listeners.
 */
class SearchAttractionsActivity : BaseActivity(), OnClickListener, OnItemClickListener,
        TextWatcher {
    private var searchAttractionsAdapter: SearchAttractionsAdapter? = null
    private var searchAttractionsHotAdapter: SearchAttractionsHotAdapter? = null
    private var searchAttractionsHotSearchAdapter: SearchAttractionsHotSearchAdapter? = null
    /**
     * Reused on every keystroke, so its keys persist between edits, but afterTextChanged
     * overwrites all four each time.
     */
    var arrayMap: ArrayMap<String, Any> = ArrayMap();
    /**
     * These three lists are reassigned from each response; click handlers index into them, so each
     * must stay in step with what its adapter shows.
     */
    var searchAttractionsList: List<HashMap<String, String>> = mutableListOf()
    var hotRecommendList: List<HashMap<String, String>> = mutableListOf()
    var searchAttractionsHotSearchList: List<HashMap<String, String>> = mutableListOf()
    override fun process(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, -0x1)
        StatusBarUtil.setStatusBarLightMode(this)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        findViewById<TextView>(R.id.tv_search_attractions_cancle).setOnClickListener(this)
        findViewById<ClearEditText>(R.id.cedt_search_attractions_search).addTextChangedListener(this)

        // The adapter starts on the empty list; later content arrives only through clear() and
        // append().
        searchAttractionsAdapter = SearchAttractionsAdapter(activity as BaseActivity, R.layout.item_search_attractions, searchAttractionsList)
        findViewById<RecyclerView>(R.id.rcy_search_attractions).layoutManager = LinearLayoutManager(activity)
        searchAttractionsAdapter!!.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.rcy_search_attractions).addItemDecoration(LinearItemDecoration())
        findViewById<RecyclerView>(R.id.rcy_search_attractions).adapter = searchAttractionsAdapter

        searchAttractionsHotSearchAdapter = SearchAttractionsHotSearchAdapter(activity as BaseActivity, R.layout.item_search_attractions_hotsearch, searchAttractionsHotSearchList)
        // Hot-search tags are laid out four per row.
        findViewById<RecyclerView>(R.id.rcy_search_attractions_hotsearch).layoutManager = GridLayoutManager(activity, 4)

        searchAttractionsHotSearchAdapter!!.setOnItemClickListener(object : OnItemClickListener {

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // setText fires afterTextChanged, so tapping a tag both fills the box and starts a
                // title search for it.
                findViewById<ClearEditText>(R.id.cedt_search_attractions_search).setText(searchAttractionsHotSearchList[position].get("title").toString())
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false;
            }

        })
        findViewById<RecyclerView>(R.id.rcy_search_attractions_hotsearch).adapter = searchAttractionsHotSearchAdapter
        searchAttractionsHotAdapter = SearchAttractionsHotAdapter(activity, R.layout.item_search_attractions_hot, hotRecommendList)

        searchAttractionsHotAdapter!!.setOnItemClickListener(object : OnItemClickListener {

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                // Reads the same three keys as the results-list handler, so either list opens the
                // detail screen with identical extras.
                bundle.putString("id", hotRecommendList[position]["id"])
                bundle.putString("address", hotRecommendList[position]["address"])
                bundle.putString("title", hotRecommendList[position]["title"])
                ActivityUtils.startActivity(activity, bundle, TravelsScenicActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false;
            }

        })

        findViewById<RecyclerView>(R.id.rcy_search_attractions_hotattractions).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.rcy_search_attractions_hotattractions).adapter = searchAttractionsHotAdapter
        // The two requests run independently; getInfoList tells their responses apart by category
        // id, not by arrival order.
        addHotRecommendData()
        addHotSearchData()
    }

    /**
     * Its category value is what getInfoList matches to route the response into the hot
     * attractions list.
     */
    private fun addHotRecommendData() {
        val arrayMap = ArrayMap<String, Any>()
        arrayMap["categoryIds_likemultiple"] = "a6b"
        arrayMap["ascs"] = "sort"
        arrayMap["status"] = "30"
        arrayMap["size"] = "10"
        getInfoList(arrayMap)
    }

    /**
     * Differs from addHotRecommendData only in the category value, which routes the response into
     * the hot-search tags.
     */
    private fun addHotSearchData() {
        val arrayMap = ArrayMap<String, Any>()
        arrayMap["categoryIds_likemultiple"] = "a29b"
        arrayMap["ascs"] = "sort"
        arrayMap["status"] = "30"
        arrayMap["size"] = "10"
        getInfoList(arrayMap)
    }

    override fun loadContentLayout(): Int {
        return com.solrilix.travel.R.layout.activity_search_attractions
    }

    /**
     * The cancel text view is the only view registered with this listener, so any click here
     * closes the screen.
     */
    override fun onClick(v: View?) {
        finish()
    }

    /**
     * The map passed in must be non-null and must not change after the call, since the response
     * callback reads it again to decide where the data goes.
     */
    fun getInfoList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        // The subscription is tied to ON_DESTROY, so a response arriving after the screen is
        // destroyed is not delivered to the callback.
        Api.getRequest(UrlHelper.INFO_LIST, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this as LifecycleOwner, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    // A response whose isSuccess is false is ignored, leaving every list as it
                    // was.
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if (apiResp.isSuccess) {
                            val jsonResultHelper = JsonResultHelper(apiResp.data)
                            val contentHelper = jsonResultHelper.getContentByKey("records")
                            // The category id tells which request this response belongs to; anything else is a title search
                            if ("a6b".equals(array["categoryIds_likemultiple"])) {
                                findViewById<RecyclerView>(R.id.rcy_search_attractions).visibility = View.VISIBLE;
                                // The adapter is cleared before the new list is appended, so a
                                // repeated request replaces rather than adds rows.
                                searchAttractionsHotAdapter!!.clear()
                                hotRecommendList = JsonUtils.getKeyMapsList(contentHelper)
                                searchAttractionsHotAdapter!!.append(hotRecommendList)
                            } else if ("a29b".equals(array["categoryIds_likemultiple"])) {
                                searchAttractionsHotSearchAdapter!!.clear()
                                searchAttractionsHotSearchList = JsonUtils.getKeyMapsList(contentHelper)
                                searchAttractionsHotSearchAdapter!!.append(searchAttractionsHotSearchList)

                            } else {
                                // Drops stale searches: typing "ab" sends requests for "a" then
                                // "ab", and if the "a" response arrives when the box reads "ab" it
                                // is discarded.
                                if (array["title_like"] != findViewById<ClearEditText>(R.id.cedt_search_attractions_search).text.toString()) return
                                // A search result hides both hot sections and their headings,
                                // leaving only the results list on screen.
                                findViewById<RecyclerView>(R.id.rcy_search_attractions_hotattractions).visibility = View.GONE;
                                findViewById<RecyclerView>(R.id.rcy_search_attractions_hotsearch).visibility = View.GONE;
                                findViewById<TextView>(R.id.tv_search_attractions_hotattractions).visibility = View.GONE;
                                findViewById<TextView>(R.id.tv_search_attractions_hotsearch).visibility = View.GONE;
                                searchAttractionsList = JsonUtils.getKeyMapsList(contentHelper)
                                searchAttractionsAdapter!!.clear()
                                searchAttractionsAdapter?.append(searchAttractionsList)
                            }
                        }

                    }

                    // Failures are swallowed; the screen keeps its current lists and shows
                    // nothing.
                    override fun onApiFailure(apiResp: ApiResp<String>) {

                    }
                })
    }

    /**
     * Handles taps on the search results; it indexes searchAttractionsList, which was set from the
     * same response that filled the adapter.
     */
    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val bundle = Bundle()
        bundle.putString("id", searchAttractionsList[position]["id"])
        bundle.putString("address", searchAttractionsList[position]["address"])
        bundle.putString("title", searchAttractionsList[position]["title"])
        ActivityUtils.startActivity(activity, bundle, TravelsScenicActivity::class.java)
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false;
    }

    /**
     * Runs once per edit, so each keystroke that leaves text in the box sends its own request.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(s.toString())) {
            arrayMap["title_like"] = s.toString()
            arrayMap["size"] = "10"
            arrayMap["ascs"] = "sort"
            arrayMap["status"] = "30"
            // A copy is sent because the shared field is overwritten on the next keystroke, and
            // the stale check in getInfoList needs the title this request was made with.
            getInfoList(ArrayMap(arrayMap))
        } else {
            // An emptied box clears only the results list and sends no request.
            searchAttractionsAdapter!!.clear()
        }
    }

    /**
     * Only afterTextChanged is used; this callback and onTextChanged exist to satisfy TextWatcher.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
