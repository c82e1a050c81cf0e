/*
 * Shows one scenic spot: a header with the title and address from the launching intent, two
 * 2-column grids whose contents switch with radio groups, a horizontal snapping strip, and
 * shortcut buttons that appear only when the server returns records for them. Every section is
 * loaded through getInfoList, which sends one request per category code to the same list endpoint
 * and picks the list field and the adapter or button to update from the code it sent. A
 * pull-to-refresh fires six such requests. A radio change reuses a cached list when it is
 * non-empty and requests it otherwise. The shortcut clicks read the first record of the cached
 * lists, so they rely on the replies having filled those lists and shown those buttons.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.CollectionUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.TravelsScenicAddressAdapter
import com.solrilix.travel.ui.main.adapter.TravelsScenicAttractionsAdapter
import com.solrilix.travel.ui.main.adapter.TravelsScenicGameplayAdapter
import com.solrilix.travel.ui.person.activity.AttractionsDetailActivity
import com.solrilix.travel.ui.person.activity.AttractionsIntroduceActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.wtuadn.rxbus.RxUtils
import kotlinx.android.synthetic.main.activity_travels_scenic.*
import org.mym.plog.PLog

/**
 * @Description :景区详情页面
 */
class TravelsScenicActivity : BaseActivity() ,View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    /**
     * Each list field holds the records last parsed for one category code; getInfoList replaces it
     * with a new list rather than adding to it, and an empty list is what makes onCheckedChanged
     * ask the server again.
     */
    var travelsScenicAddressList: List<HashMap<String, String>> = ArrayList()
    var travelsScenicAttractionsMustList: List<HashMap<String, String>> = ArrayList()
    var travelsScenicAttractionsBestList: List<HashMap<String, String>> = ArrayList()
    var travelsScenicGameList: List<HashMap<String, String>> = ArrayList()
    var travelsScenicPlayList: List<HashMap<String, String>> = ArrayList()
    var travelsScenicRaidersList: List<HashMap<String, String>> = ArrayList()
    var travelsScenicGuidetourList: List<HashMap<String, String>> = ArrayList()
    var travelsScenicVrList: List<HashMap<String, String>> = ArrayList()
    /**
     * Created once in process before the first request; getInfoList and onCheckedChanged
     * dereference these with !!, so they must exist before any reply or radio change arrives.
     */
    private var travelsScenicAddressAdapter: TravelsScenicAddressAdapter? = null
    private var travelsScenicAttractionsAdapter: TravelsScenicAttractionsAdapter? = null
    private var travelsScenicGameplayAdapter: TravelsScenicGameplayAdapter? = null
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_travels_scenic
    }

    override fun process(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        tv_travels_scenic_gameplaylist.setOnClickListener(this)
        tv_travels_scenic_attractionslist.setOnClickListener(this)
        tv_travels_scenic_search.setOnClickListener(this)
        tv_travels_scenic_raiders.setOnClickListener(this)
        tv_travels_scenic_order_ticket.setOnClickListener(this)
        tv_travels_scenic_guidedtour.setOnClickListener(this)
        tv_travels_scenic_vr.setOnClickListener(this)
        img_travels_scenic_back.setOnClickListener(this)
        // The adapters are built before the refresh starts, so the replies that the refresh
        // triggers find them already set.
        initTravelsScenicAttractionsAdapter()
        initTravelsScenicGameplayAdapter()
        // The header text comes straight from the title and address extras; the id extra is what
        // every request below sends as infoId.
        tv_travels_scenic_title.text = intent.getStringExtra("title")
        tv_travels_scenic_address!!.text = intent.getStringExtra("address")
        rgp_travels_scenic_attractionsoverview.setOnCheckedChangeListener(this)
        rgp_travels_scenic_playgame.setOnCheckedChangeListener(this)
        // Only pull-down refresh is used; there is no paging, and the size parameter of each query
        // caps how many records a section gets.
        refresh_travels_scenic.setEnableLoadMore(false)
        refresh_travels_scenic.autoRefresh() //自动刷新
        refresh_travels_scenic.setOnRefreshListener { it: RefreshLayout ->
            //刷新
            addTravelsScenicGameplayData(if (rbtn_travels_scenic_play.isChecked) "a24b" else "a23b")
            addTravelsScenicAttractionsData(if (rbtn_travels_scenic_bestshooting.isChecked) "a73b" else "a72b")
            addTravelsScenicAddressData("a20b")
            addTravelsScenicAddressData("a71b")
            addTravelsScenicAddressData("a75b")
            addTravelsScenicAddressData("a77b")
        }
        refresh_travels_scenic.setRefreshHeader(ClassicsHeader(activity))

    }

    /**
     * Builds the query used for the strip and the shortcut buttons: the scenic id from the intent
     * as infoId, the given category code, ascending by sort, status "30" and at most 10 records.
     */
    private fun addTravelsScenicAddressData(categoryIds_likemultiple: String) {
        var map: ArrayMap<String?, Any?> = ArrayMap()
        map!!.put("infoId", intent.getStringExtra("id"))
        map!!.put("categoryIds_likemultiple", categoryIds_likemultiple)
        map!!.put("ascs", "sort")
        map!!.put("status", "30")
        map!!.put("size", "10")
        getInfoList(map!!)
    }

    /**
     * Same query as addTravelsScenicAddressData but capped at 4 records; getInfoList tells the
     * replies apart only by the category code stored in this map, so the code decides which grid
     * is filled.
     */
    private fun addTravelsScenicAttractionsData(categoryIds_likemultiple: String) {
        var map: ArrayMap<String?, Any?> = ArrayMap()
        map!!.put("infoId", intent.getStringExtra("id"))
        map!!.put("categoryIds_likemultiple", categoryIds_likemultiple)
        map!!.put("ascs", "sort")
        map!!.put("status", "30")
        map!!.put("size", "4")
        getInfoList(map!!)
    }

    /**
     * Sets up the attraction grid and also the horizontal strip for a20b records; both start on
     * the empty list fields and are filled later through clear and append.
     */
    private fun initTravelsScenicAttractionsAdapter() {
        travelsScenicAttractionsAdapter = TravelsScenicAttractionsAdapter(
            activity,
            R.layout.item_travels_scenic_attractions,
            travelsScenicAttractionsMustList
        )
        travelsScenicAttractionsAdapter!!.setOnItemClickListener(
            object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    val bundle = Bundle()
                    // The id is read from the adapter's current data rather than from a field,
                    // because the grid may be showing either the must-visit or the best-shooting
                    // records.
                    bundle.putString("id", travelsScenicAttractionsAdapter!!.getDatas<HashMap<String, String>>()[position]["id"])
                    ActivityUtils.startActivity(activity, bundle, WebActivity::class.java)
                }
                override fun onItemLongClick(
                    view: View?,
                    holder: RecyclerView.ViewHolder?,
                    position: Int
                ): Boolean {
                    return false
                }

            })
        // Two columns, so a full 4-record reply fills two rows.
        val manager = GridLayoutManager(activity, 2)
        rcy_travels_scenic_attractions!!.layoutManager = manager
        rcy_travels_scenic_attractions!!.adapter = travelsScenicAttractionsAdapter
        travelsScenicAddressAdapter = TravelsScenicAddressAdapter(
            activity,
            R.layout.item_travels_scenic_address,
            travelsScenicAddressList
        )
        travelsScenicAddressAdapter!!.setOnItemClickListener(
            object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    val bundle = Bundle()
                    // travelsScenicAddressList is set by getInfoList to the same records it
                    // appends to this adapter, which keeps the click position aligned with that
                    // list.
                    bundle.putString("id", travelsScenicAddressList[position]["id"])
                    ActivityUtils.startActivity(activity, bundle, WebActivity::class.java)
                }

                override fun onItemLongClick(
                    view: View?,
                    holder: RecyclerView.ViewHolder?,
                    position: Int
                ): Boolean {
                    return false
                }

            })
        var layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rcy_travels_scenic_address.layoutManager = layoutManager
        // With nested scrolling off, the strip's horizontal scrolls are not handed on to a
        // nested-scrolling parent.
        rcy_travels_scenic_address.isNestedScrollingEnabled = false
        rcy_travels_scenic_address.setHasFixedSize(false)
        // LinearSnapHelper settles the strip with the item nearest the centre after each fling.
        var snapHelper = LinearSnapHelper()
        //通过SnapHelper将RecyclerView和SnapHelper关联上,这里传入RecyclerView对象
        snapHelper.attachToRecyclerView(rcy_travels_scenic_address)
        rcy_travels_scenic_address.adapter = travelsScenicAddressAdapter
    }

    /**
     * Builds the same 4-record query as addTravelsScenicAttractionsData; whether the reply fills
     * the grid with the a23b or the a24b list depends only on the code passed in.
     */
    private fun addTravelsScenicGameplayData(categoryIds_likemultiple: String) {
        var map: ArrayMap<String?, Any?> = ArrayMap()
        map!!.put("infoId", intent.getStringExtra("id"))
        map!!.put("categoryIds_likemultiple", categoryIds_likemultiple)
        map!!.put("ascs", "sort")
        map!!.put("status", "30")
        map!!.put("size", "4")
        getInfoList(map!!)
    }

    /**
     * Wired like the attraction grid: two columns, and a click reads the id from whichever list
     * the adapter currently holds.
     */
    private fun initTravelsScenicGameplayAdapter() {
        travelsScenicGameplayAdapter = TravelsScenicGameplayAdapter(
            activity,
            R.layout.item_travels_scenic_gameplay,
            travelsScenicGameList
        )
        travelsScenicGameplayAdapter!!.setOnItemClickListener(
            object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    val bundle = Bundle()
                    bundle.putString("id", travelsScenicGameplayAdapter!!.getDatas<HashMap<String, String>>()[position]["id"])
                    ActivityUtils.startActivity(activity, bundle, WebActivity::class.java)
                }

                override fun onItemLongClick(
                    view: View?,
                    holder: RecyclerView.ViewHolder?,
                    position: Int
                ): Boolean {
                    return false
                }

            })
        val manager = GridLayoutManager(activity, 2)
        rcy_travels_scenic_gameplay!!.layoutManager = manager
        rcy_travels_scenic_gameplay!!.adapter = travelsScenicGameplayAdapter
    }

    /**
     * 列表数据查询
     *
     * @param array 请求参数集合
     */
    fun getInfoList(array: ArrayMap<String?, Any?>?) {
        // The whole query map is logged as JSON before the request is sent.
        PLog.e(JSON.toJSONString(array))
        val url = UrlHelper.INFO_LIST
        Api.getRequest(url, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    refresh_travels_scenic.finishRefresh()
                    val resultHelper = JsonResultHelper(apiResp.data)
                    val records = resultHelper.getContentByKey("records")
                    // The reply carries no category, so the branch is chosen from the code in the
                    // request map captured by this observer; for example, a request built with
                    // a73b lands in the third branch, clears the attraction grid and shows the
                    // best-shooting records. A code not listed here only ends the refresh.
                    if ("a20b"==array?.get("categoryIds_likemultiple")) {
                        // The grid and strip branches clear before appending, so a repeated
                        // refresh replaces rows instead of stacking them.
                        travelsScenicAddressAdapter!!.clear()
                        travelsScenicAddressList = JsonUtils.getKeyMapsList(records)
                        travelsScenicAddressAdapter!!.append(travelsScenicAddressList)
                    } else if ("a72b"==array?.get("categoryIds_likemultiple")) {
                        travelsScenicAttractionsAdapter!!.clear()
                        travelsScenicAttractionsMustList = JsonUtils.getKeyMapsList(records)
                        travelsScenicAttractionsAdapter!!.append(travelsScenicAttractionsMustList)
                    } else if ("a73b" == array?.get("categoryIds_likemultiple")) {
                        travelsScenicAttractionsAdapter!!.clear()
                        travelsScenicAttractionsBestList = JsonUtils.getKeyMapsList(records)
                        travelsScenicAttractionsAdapter!!.append(travelsScenicAttractionsBestList)
                    } else if ("a23b"==array?.get("categoryIds_likemultiple")) {
                        travelsScenicGameplayAdapter!!.clear()
                        travelsScenicGameList = JsonUtils.getKeyMapsList(records)
                        travelsScenicGameplayAdapter!!.append(travelsScenicGameList)
                    } else if ("a24b"==array?.get("categoryIds_likemultiple")) {
                        travelsScenicGameplayAdapter!!.clear()
                        travelsScenicPlayList = JsonUtils.getKeyMapsList(records)
                        travelsScenicGameplayAdapter!!.append(travelsScenicPlayList)
                    }else if ("a71b" == array?.get("categoryIds_likemultiple")) {
                        // The button branches only store the list and toggle visibility; onClick
                        // later reads the first record of the stored list.
                        travelsScenicRaidersList = JsonUtils.getKeyMapsList(records)
                        if (CollectionUtils.isEmpty(travelsScenicRaidersList)){
                            tv_travels_scenic_raiders.visibility = View.GONE
                            tv_travels_scenic_order_ticket.visibility = View.GONE
                        }else{
                            tv_travels_scenic_raiders.visibility = View.VISIBLE
                            // The booking button is shown only when the first record has a
                            // non-empty URL; the URL goes into the view's plain tag and the
                            // record's title under the tag_sticky key, and the order-ticket click
                            // reads both back from the view.
                            val tag_meituanUrl = travelsScenicRaidersList[0]["meituanUrl"]
                            if (TextUtils.isEmpty(tag_meituanUrl)){
                                tv_travels_scenic_order_ticket.visibility = View.GONE
                            }else{
                                tv_travels_scenic_order_ticket.visibility = View.VISIBLE
                                tv_travels_scenic_order_ticket.tag = tag_meituanUrl
                                tv_travels_scenic_order_ticket.setTag(R.id.tag_sticky,travelsScenicRaidersList[0]["title"])
                            }

                        }
                    } else if ("a77b" == array?.get("categoryIds_likemultiple")) {
                        // An empty reply hides the VR button, so its click, which reads the first
                        // record, is only reachable after a non-empty a77b reply.
                        travelsScenicVrList = JsonUtils.getKeyMapsList(records)
                        if (CollectionUtils.isEmpty(travelsScenicVrList)){
                            tv_travels_scenic_vr.visibility = View.GONE
                        }else{
                            tv_travels_scenic_vr.visibility = View.VISIBLE
                        }

                    } else if ("a75b" == array?.get("categoryIds_likemultiple")) {
                        // The guided-tour button follows the same rule with the a75b records.
                        travelsScenicGuidetourList = JsonUtils.getKeyMapsList(records)
                        if (CollectionUtils.isEmpty(travelsScenicGuidetourList)){
                            tv_travels_scenic_guidedtour.visibility = View.GONE
                        }else{
                            tv_travels_scenic_guidedtour.visibility = View.VISIBLE
                        }
                    }
                }

                // On failure only the progress dialog and the refresh indicator are closed; the
                // lists, grids and buttons keep whatever state they had.
                override fun onApiFailure(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    refresh_travels_scenic.finishRefresh()
                }
            })
    }

    override fun onClick(v: View?) {
        var bundle: Bundle? = null
        when (v?.id){
            R.id.img_travels_scenic_back ->{ finish() }
            R.id.tv_travels_scenic_attractionslist -> {
                // The attraction-list and gameplay-list buttons pass on the launching intent's
                // extras, so the opened page gets every extra this page was started with, plus
                // infoId.
                bundle = intent.extras
                bundle!!.putString("infoId", intent.getStringExtra("id"))
                if (rbtn_travels_scenic_bestshooting.isChecked){
                    // flag is set to game both for best shooting here and for play below, so each
                    // list page is told about the second radio option in the same way.
                    bundle!!.putString("flag", "game")
                }
                ActivityUtils.startActivity(activity, bundle, AttractionsOverviewActivity::class.java)
            }
            R.id.tv_travels_scenic_gameplaylist -> {
                bundle = intent.extras

                if (rbtn_travels_scenic_play.isChecked) {
                    bundle!!.putString("flag","game")
                }
                bundle!!.putString("infoId", intent.getStringExtra("id"))
                ActivityUtils.startActivity(activity, bundle, GameplayActivity::class.java)
            }
            R.id.tv_travels_scenic_search ->{
                ActivityUtils.startActivity(activity,SearchAttractionsActivity::class.java)
            }
            R.id.tv_travels_scenic_raiders ->{
                bundle = Bundle()
                // Built from the first a71b record; this button is only visible after getInfoList
                // has seen a non-empty a71b reply.
                bundle.putString("id", travelsScenicRaidersList[0]["id"])
                bundle.putString("goodId", travelsScenicRaidersList[0]["goodId"])
                bundle.putString("infoId",travelsScenicRaidersList[0]["infoId"])
                ActivityUtils.startActivity(activity, bundle	, AttractionsIntroduceActivity::class.java)
            }
            R.id.tv_travels_scenic_order_ticket -> {// 订票
                bundle = Bundle()
                // The URL and title come from the tags set in getInfoList, not from the list, and
                // flag "1" is passed just as for the VR button.
                bundle.putString("url",v.tag as String?)
                bundle.putString("flag", "1")
                bundle.putString("title",v.getTag(R.id.tag_sticky) as String)
                ActivityUtils.startActivity(v.context, bundle, VrActivity::class.java)
            }
            R.id.tv_travels_scenic_guidedtour ->{//讲解
                bundle = Bundle()
                // Passes the first a75b record's infoId, fileId, both coordinate pairs and goodId,
                // with this page's title taken from the intent.
                bundle.putString("infoId",travelsScenicGuidetourList[0]["infoId"])
                bundle.putString("fileId",travelsScenicGuidetourList[0]["fileId"])
                bundle.putString("lat",travelsScenicGuidetourList[0]["lat"])
                bundle.putString("lat1", travelsScenicGuidetourList[0]["lat1"])
                bundle.putString("lng",travelsScenicGuidetourList[0]["lng"])
                bundle.putString("lng1",travelsScenicGuidetourList[0]["lng1"])
                bundle.putString("goodId",travelsScenicGuidetourList[0]["goodId"])
                bundle.putString("title",getIntent().getStringExtra("title"))
                ActivityUtils.startActivity(activity,bundle,AttractionsDetailActivity::class.java)
            }
            R.id.tv_travels_scenic_vr ->{//vr
                bundle = Bundle()
                // The VR page gets the first a77b record's address field as its url and that
                // record's title.
                bundle.putString("url",travelsScenicVrList[0]["address"])
                bundle.putString("flag", "1")
                bundle.putString("title",travelsScenicVrList[0]["title"])
                ActivityUtils.startActivity(activity, bundle, VrActivity::class.java)
            }
        }
    }

    /**
     * Each radio button shows its category's cached list when that list has records and otherwise
     * requests it, and the reply then clears and fills the grid. For example, the first switch to
     * best shooting finds an empty list and sends a73b, and later switches back and forth use the
     * cached lists. A category whose reply was empty is requested again on every switch.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbtn_travels_scenic_play ->{
                if (CollectionUtils.isEmpty(travelsScenicPlayList)){
                    addTravelsScenicGameplayData("a24b")
                }else{
                    travelsScenicGameplayAdapter!!.clear()
                    travelsScenicGameplayAdapter!!.append(travelsScenicPlayList)
                }
            }
            R.id.rbtn_travels_scenic_game ->{
                if (CollectionUtils.isEmpty(travelsScenicGameList)){
                    addTravelsScenicGameplayData("a23b")
                }else{
                    travelsScenicGameplayAdapter!!.clear()
                    travelsScenicGameplayAdapter!!.append(travelsScenicGameList)
                }
            }
            R.id.rbtn_travels_scenic_mustvisit ->{
                if (CollectionUtils.isEmpty(travelsScenicAttractionsMustList)){
                    addTravelsScenicAttractionsData("a72b")
                }else{
                    travelsScenicAttractionsAdapter!!.clear()
                    travelsScenicAttractionsAdapter!!.append(travelsScenicAttractionsMustList)
                }
            }
            R.id.rbtn_travels_scenic_bestshooting ->{
                if (CollectionUtils.isEmpty(travelsScenicAttractionsBestList)){
                    addTravelsScenicAttractionsData("a73b")
                }else{
                    travelsScenicAttractionsAdapter!!.clear()
                    travelsScenicAttractionsAdapter!!.append(travelsScenicAttractionsBestList)
                }
            }
        }
    }
}
