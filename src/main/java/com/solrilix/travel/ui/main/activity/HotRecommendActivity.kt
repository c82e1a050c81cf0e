/*
 * Shows three two-column grids of popular items, each filled by its own info-list request. On
 * pull-to-refresh, the three add methods each build a query that differs only in its category
 * value and pass it to getInfoList. getInfoList then uses that same value to pick which list and
 * adapter receive the records. The adapters are built once in initAdapter and later cleared and
 * refilled, while the click handlers read the list fields at click time.
 */
package com.solrilix.travel.ui.main.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.HotFoodAdapter
import com.solrilix.travel.ui.main.adapter.HotHotelAdapter
import com.solrilix.travel.ui.main.adapter.HotRecommendAdapter
import com.solrilix.travel.ui2.hotel.detail.HotelDetailActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wtuadn.rxbus.RxUtils

import kotlinx.android.synthetic.main.activity_hot_recommend.*

import org.mym.plog.PLog

class HotRecommendActivity : BaseActivity(), View.OnClickListener {
    /**
     * Supplies the layout the base class inflates; the views used in process come from it through
     * synthetic accessors.
     */
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_hot_recommend
    }

    /**
     * Adapters are attached before the first refresh, so a response never meets a null adapter.
     */
    override fun process(savedInstanceState: Bundle?) {
        img_hot_recommend_back.setOnClickListener(this)
        initAdapter()
        // Only pull-down refresh is used; each query asks for a fixed number of records, so no
        // further pages are requested.
        refresh_hot_recommend.setEnableLoadMore(false)
        refresh_hot_recommend.autoRefresh()
        // Each refresh starts three independent requests. Whichever returns first ends the refresh
        // animation, because both callbacks in getInfoList call finishRefresh.
        refresh_hot_recommend.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                addHotRecommendData()
                addHotFoodData()
                addHotHotelData()
            }
        })
        refresh_hot_recommend.setRefreshHeader(ClassicsHeader(getActivity()))
    }

    /**
     * Created in initAdapter; the !! uses elsewhere depend on that having run first.
     */
    private var hotRecommendAdapter: HotRecommendAdapter? = null
    private var hotFoodAdapter: HotFoodAdapter? = null
    private var hotHotelAdapter: HotHotelAdapter? = null
    /**
     * Each list starts empty and is replaced, not mutated, by a successful response. For example,
     * a food reply of 4 records makes hotFoodList a new 4-element list.
     */
    var hotRecommendList: List<HashMap<String, String>> = ArrayList()
    var hotFoodList: List<HashMap<String, String>> = ArrayList()
    var hotHotelList: List<HashMap<String, String>> = ArrayList()

    /**
     * Asks for 4 records of the scenic category with status 30, sorted ascending by sort; in a
     * 2-column grid that fills two rows.
     */
    private fun addHotRecommendData() {
        val map = ArrayMap<String, Any>()
        map.put("categoryIds_likemultiple", "a6b")//热门景点
        map.put("ascs", "sort")//code排序规则
        map.put("status", "30")//有效
        map.put("status", "30")//有效
        map.put("size", "4")//热门推荐4个

        getInfoList(map)
    }

    /**
     * The back image is the only view registered with this listener, so any click closes the page.
     */
    override fun onClick(v: View) {
        finish()
    }

    private fun initAdapter() {
        // The adapter starts with the empty initial list; later data arrives through clear and
        // append.
        hotRecommendAdapter = HotRecommendAdapter(getActivity(), R.layout.item_hot_recommend, hotRecommendList)
        hotRecommendAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                val bundle = Bundle()
                // Reads the hotRecommendList field at click time, so the position maps to the
                // latest loaded records rather than to the list passed to the constructor.
                bundle.putString("id", hotRecommendList[position]["id"])
                bundle.putString("address", hotRecommendList[position]["address"])
                bundle.putString("title", hotRecommendList[position]["title"])
                ActivityUtils.startActivity(getActivity(), bundle, TravelsScenicActivity::class.java)
            }

            // Returning false leaves the long press unconsumed.
            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {

                return false
            }
        })
        rcy_hot_recommend_hotattractions.layoutManager = GridLayoutManager(getActivity(), 2)
        rcy_hot_recommend_hotattractions.adapter = hotRecommendAdapter

        // Food items open a web page keyed only by the record id.
        hotFoodAdapter = HotFoodAdapter(getActivity(), R.layout.item_hot_food, hotFoodList)
        hotFoodAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", hotFoodList[position]["id"])
                ActivityUtils.startActivity(getActivity(), bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {

                return false
            }
        })
        rcy_hot_recommend_hotfood.layoutManager = GridLayoutManager(getActivity(), 2)
        rcy_hot_recommend_hotfood.adapter = hotFoodAdapter

        hotHotelAdapter = HotHotelAdapter(getActivity(), R.layout.item_hot_hotel, hotHotelList)
        hotHotelAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // Picks the destination per record. Category "a27b" with a non-empty goodId opens
                // the native hotel detail; anything else, including a missing categoryId, falls
                // back to the web page. For example, categoryId "a27b" with an empty goodId goes
                // to WebActivity.
                val map = hotHotelList[position]
                val bundle = Bundle()
                if ("a27b".equals(map["categoryId"]) && !TextUtils.isEmpty(map["goodId"])) {
                    //跳转至内部酒店
                    bundle.putString("id", map["id"])
                    bundle.putString("title", map["title"])
                    bundle.putString("telephone", map["telephone"])
                    bundle.putString("address", map["address"])
                    bundle.putString("description", map["description"])
                    // The record's goodId is passed under the key brandId, and fileId under
                    // picUrl.
                    bundle.putString("brandId", map["goodId"])
                    bundle.putString("picUrl", map["fileId"])
                    ActivityUtils.startActivity(getActivity(), bundle, HotelDetailActivity::class.java)
                } else {
                    bundle.putString("id", hotHotelList[position]["id"])
                    ActivityUtils.startActivity(getActivity(), bundle, WebActivity::class.java)
                }
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {

                return false
            }
        })
        rcy_hot_recommend_hothotel.layoutManager = GridLayoutManager(getActivity(), 2)
        rcy_hot_recommend_hothotel.adapter = hotHotelAdapter
    }

    /**
     * Same query as addHotRecommendData except for the category value, which getInfoList later
     * uses to route the result to the food grid.
     */
    private fun addHotFoodData() {
        val map = ArrayMap<String, Any>()
        map.put("categoryIds_likemultiple", "a7b")//热门美食
        map.put("ascs", "sort")//code排序规则
        map.put("status", "30")//有效
        map.put("size", "4")//4个

        getInfoList(map)
    }

    /**
     * The category value a8b routes this response to the hotel grid.
     */
    private fun addHotHotelData() {
        val map = ArrayMap<String, Any>()
        map.put("categoryIds_likemultiple", "a8b")//热门住宿
        map.put("ascs", "sort")//code排序规则
        map.put("status", "30")//有效
        map.put("size", "4")//4个

        getInfoList(map)
    }

    /**
     * The map is both the query sent and the routing key: the category value captured here
     * decides, when the reply arrives, which list is replaced. A null map throws at the !!.
     */
    fun getInfoList(map: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(map))
        Api.getRequest(UrlHelper.INFO_LIST, map!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        // Called on every success whatever the category, so the first of the three
                        // replies stops the refresh indicator.
                        refresh_hot_recommend.finishRefresh()
                        val data = apiResp.data
                        // The records array is taken from the response data and turned into a list
                        // of string maps below.
                        val content = JsonResultHelper(data).getContentByKey("records")
                        // A category matching none of the three branches still finishes the
                        // refresh but changes no grid.
                        if ("a6b".equals(map["categoryIds_likemultiple"])) {
                            // Clearing before appending keeps a refresh from stacking new records
                            // after the old ones.
                            hotRecommendAdapter!!.clear()
                            hotRecommendList = JsonUtils.getKeyMapsList(content)
                            hotRecommendAdapter!!.append(hotRecommendList)
                        } else if ("a7b".equals(map["categoryIds_likemultiple"])) {
                            hotFoodAdapter!!.clear()
                            hotFoodList = JsonUtils.getKeyMapsList(content)
                            hotFoodAdapter!!.append(hotFoodList)
                        } else if ("a8b".equals(map["categoryIds_likemultiple"])) {
                            hotHotelAdapter!!.clear()
                            hotHotelList = JsonUtils.getKeyMapsList(content)
                            hotHotelAdapter!!.append(hotHotelList)
                        }
                    }

                    // On failure the grid keeps its previous records; only the refresh indicator
                    // is stopped.
                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        refresh_hot_recommend.finishRefresh()
                    }
                })
    }
}
