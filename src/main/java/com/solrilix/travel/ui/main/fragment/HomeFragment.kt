/*
 * Builds the travel app's home screen. It wires a collapsing app bar, a pull-to-refresh layout,
 * five RecyclerView sections and a set of shortcut buttons. Each refresh runs getData, which sends
 * one list request per content category through getInfoList. Every response is routed back to its
 * section by the category value it was sent with, and that section's list field and adapter are
 * replaced together. A separate weather request fills the weather label, and onClick maps each
 * shortcut view id to the screen it opens.
 */
package com.solrilix.travel.ui.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.google.android.material.appbar.AppBarLayout
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.BoutiqueRaidersActivity
import com.solrilix.travel.ui.main.activity.FoodMeetingActivity
import com.solrilix.travel.ui.main.activity.GoldRouteActivity
import com.solrilix.travel.ui.main.activity.HotRecommendActivity
import com.solrilix.travel.ui.main.activity.HotelAccommodationActivity
import com.solrilix.travel.ui.main.activity.SearchAttractionsActivity
import com.solrilix.travel.ui.main.activity.TownActivity
import com.solrilix.travel.ui.main.activity.TravelsScenicActivity
import com.solrilix.travel.ui.main.activity.WebActivity
import com.solrilix.travel.ui.main.adapter.HomeAddressAdapter
import com.solrilix.travel.ui.main.adapter.HomeBoutiqueraidersAdapter
import com.solrilix.travel.ui.main.adapter.HomeGoldrouteAdapter
import com.solrilix.travel.ui.main.adapter.HomeHotrecommendAdapter
import com.solrilix.travel.ui.main.adapter.HomeTownAdapter
import com.solrilix.travel.ui.main.widget.view.LinearItemDecoration
import com.solrilix.travel.ui.person.activity.AttractionsIntroduceActivity
import com.solrilix.travel.ui2.ticket.TicketListActivity
import com.solrilix.travel.ui2.vr.VRListActivity
import com.solrilix.travel.utils.GlideUtils
import com.solrilix.travel.utils.OperationUtil
import com.solrilix.travel.utils.TextviewHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.SingleSubscribeProxy
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import java.util.ArrayList
import java.util.HashMap

import org.mym.plog.PLog

/**
 * Implements View.OnClickListener itself, so every shortcut registered in process shares the one
 * onClick dispatcher below.
 */
class HomeFragment : BaseFragment(), View.OnClickListener {
    /**
     * Each list starts empty and is replaced by a fresh list on every successful response for its
     * category. The click listeners index into these fields by adapter position, so a field must
     * always be swapped in step with its adapter's clear and append, or positions would point at
     * stale rows.
     */
    var homeAddressList: List<HashMap<String, String>> = ArrayList()
    var homeTownList: List<HashMap<String, String>> = ArrayList()
    var homeHotrecommendList: List<HashMap<String, String>> = ArrayList()
    var homeGoldrouteList: List<HashMap<String, String>> = ArrayList()
    var homeBoutiqueraidersList: List<HashMap<String, String>> = ArrayList()
    override fun loadContentLayout() = R.layout.fragment_home
    /**
     * Created once in initAdapter and then only cleared and refilled. getInfoList dereferences
     * them with !!, so responses must not arrive before initAdapter has run.
     */
    private var homeAddressAdapter: HomeAddressAdapter? = null
    private var homeBoutiqueraidersAdapter: HomeBoutiqueraidersAdapter? = null
    private var homeGoldrouteAdapter: HomeGoldrouteAdapter? = null
    private var homeHotrecommendAdapter: HomeHotrecommendAdapter? = null
    private var homeTownAdapter: HomeTownAdapter? = null
    /**
     * Runs the setup in a fixed order: toolbar inset, app bar listener, click listeners, refresh
     * settings, adapters, the refresh callback, and finally the weather request. Section data is
     * never requested here directly; getData is reached only through the refresh listener.
     */
    override fun process(savedInstanceState: Bundle?) {
        try {
            // Pushes the toolbar content down by the status bar height. If the view's layout
            // params are not Toolbar.LayoutParams, the cast throws, the trace is printed and the
            // layout keeps its original margin.
            val height = StatusBarUtil.getStatusBarHeight(baseActivity)
            val layoutToolbar: Toolbar.LayoutParams = view!!.findViewById<ConstraintLayout>(R.id.layout_toolbar_home).layoutParams as Toolbar.LayoutParams
            layoutToolbar.topMargin = height
            view!!.findViewById<ConstraintLayout>(R.id.layout_toolbar_home).layoutParams = layoutToolbar
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The offset is zero when the bar is fully expanded and grows more negative as it
        // collapses, so its absolute value is compared with totalScrollRange. For example, with a
        // range of 300, an offset of -120 counts as expanded and -300 counts as collapsed.
        view!!.findViewById<AppBarLayout>(R.id.appbar_home).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
                // Any state short of fully collapsed uses a transparent, dark-mode status bar and
                // hides the search icon and the income row.
                if (Math.abs(i) < layout!!.totalScrollRange) {
                    StatusBarUtil.setStatusBarDarkMode(baseActivity)
                    StatusBarUtil.setColor(baseActivity, Color.TRANSPARENT)
                    view!!.findViewById<ImageView>(R.id.img_home_search).setVisibility(View.GONE)
                    view!!.findViewById<LinearLayout>(R.id.layout_home_income).setVisibility(View.GONE)
                } else if (Math.abs(i) >= layout.totalScrollRange) {
                    view!!.findViewById<LinearLayout>(R.id.layout_home_income).setVisibility(View.VISIBLE)
                    StatusBarUtil.setStatusBarLightMode(baseActivity)
                    StatusBarUtil.setColor(baseActivity, Color.WHITE)
                    view!!.findViewById<ImageView>(R.id.img_home_search).setVisibility(View.VISIBLE)
                }
            }
        })

        // Both the text and the small image variants of ticket, food, hotel and VR are registered,
        // and onClick sends each pair to the same screen.
        view!!.findViewById<TextView>(R.id.tv_home_hotrecommendlist).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_home_goldroutelist).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_home_search).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_home_boutiqueraiderslist).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_home_message).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_home_ticket).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_home_food).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_home_vr).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.tv_home_ticket_small).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.tv_home_food_small).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.tv_home_hotel_small).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.tv_home_vr_small).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_home_hotel).setOnClickListener(this)
        // Load-more is switched off because each section fetches a fixed page size. A drag rate of
        // 0.5 moves the header half as far as the finger travels.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_home).setEnableLoadMore(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_home).setDragRate(0.5f)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_home).autoRefresh()
        // Adapters are attached before the refresh listener is set, so any response that getData
        // triggers finds a non-null adapter to fill.
        initAdapter()
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_home).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData()
            }
        })
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_home).setRefreshHeader(ClassicsHeader(baseActivity))
        getWeather()
    }

    /**
     * Sends six independent requests, one per category, that differ only in category and size.
     * They complete in any order, and getInfoList routes each one by its category rather than by
     * the order it was sent.
     */
    private fun getData() {
        val requestmap = ArrayMap<String, Any>()
        // Every request asks for status 30, sorted ascending by the sort field. Size caps how many
        // records come back: 4 here, but 10 or 20 in some helpers.
        requestmap.put("categoryIds_likemultiple", "a0b")
        requestmap.put("ascs", "sort")
        requestmap.put("status", "30")
        requestmap.put("size", "4")
        getInfoList(requestmap)
        addHomeAddressData()
        addHomeTownData()
        addHotRecommendData()
        addGoldRouteData()
        addHomeBoutiqueraidersData()
        // This request's response goes to the scrolling message line rather than to a list.
        val requesthead = ArrayMap<String, Any>()
        requesthead.put("categoryIds_likemultiple", "a10b")
        requesthead.put("ascs", "sort")
        requesthead.put("status", "30")
        requesthead.put("size", "4")
        getInfoList(requesthead)
    }

    /**
     * Like the other add*Data helpers, this only builds a request map and fires it. Filling the
     * adapter happens later, in getInfoList's success branch for the same category value.
     */
    private fun addHomeBoutiqueraidersData() {
        val requestboutiqueraiders = ArrayMap<String, Any>()
        requestboutiqueraiders.put("categoryIds_likemultiple", "a3b")
        requestboutiqueraiders.put("ascs", "sort")
        requestboutiqueraiders.put("status", "30")
        requestboutiqueraiders.put("size", "4")
        getInfoList(requestboutiqueraiders)
    }

    /**
     * Asks for up to 10 records, more than the four-item sections request.
     */
    private fun addGoldRouteData() {
        val request = ArrayMap<String, Any>()
        request.put("categoryIds_likemultiple", "a2b")
        request.put("ascs", "sort")
        request.put("status", "30")
        request.put("size", "10")
        getInfoList(request)
    }

    /**
     * Sets up the five sections, each with its own layout manager, and passes each adapter its
     * current, still empty, list. Every click handler reads its fragment list field at click time,
     * not the list the adapter was built with.
     */
    private fun initAdapter() {
        homeGoldrouteAdapter = HomeGoldrouteAdapter(baseActivity, R.layout.item_home_goldroute, homeGoldrouteList)
        homeGoldrouteAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                // Only the record's id is forwarded, so the web screen is expected to look up its
                // content from that id.
                bundle.putString("id", homeGoldrouteList.get(position)["id"])
                ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        });
        // Horizontal row with a LinearSnapHelper, so after a fling the nearest item settles into
        // place. The town and address rows use the same setup.
        val goldroutemanager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.rcy_home_goldroute).layoutManager = goldroutemanager
        // Nested scrolling is off so that these lists scroll together with the outer collapsing
        // layout instead of on their own.
        view!!.findViewById<RecyclerView>(R.id.rcy_home_goldroute).setNestedScrollingEnabled(false)
        view!!.findViewById<RecyclerView>(R.id.rcy_home_goldroute).setHasFixedSize(false)
        val goldroutepagerSnapHelper = LinearSnapHelper()
        goldroutepagerSnapHelper.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rcy_home_goldroute))
        view!!.findViewById<RecyclerView>(R.id.rcy_home_goldroute).adapter = homeGoldrouteAdapter
        homeHotrecommendAdapter = HomeHotrecommendAdapter(baseActivity, R.layout.item_home_hotrecommend, homeHotrecommendList)
        homeHotrecommendAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", homeHotrecommendList.get(position)["id"])
                bundle.putString("address", homeHotrecommendList.get(position)["address"])
                bundle.putString("title", homeHotrecommendList.get(position)["title"])
                ActivityUtils.startActivity(baseActivity, bundle, TravelsScenicActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        });
        // Hot recommendations form a two-column grid, so four records fill two rows.
        val hotrecommendmanager = GridLayoutManager(baseActivity, 2)
        view!!.findViewById<RecyclerView>(R.id.rcy_home_hotrecommend).layoutManager = hotrecommendmanager
        view!!.findViewById<RecyclerView>(R.id.rcy_home_hotrecommend).setNestedScrollingEnabled(false)
        view!!.findViewById<RecyclerView>(R.id.rcy_home_hotrecommend).setHasFixedSize(false)
        view!!.findViewById<RecyclerView>(R.id.rcy_home_hotrecommend).adapter = homeHotrecommendAdapter
        homeTownAdapter = HomeTownAdapter(baseActivity, R.layout.item_home_town, homeTownList)
        homeTownAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                // The town screen receives areaIds and title rather than an id.
                bundle.putString("areaIds", homeTownList.get(position)["areaIds"])
                bundle.putString("title", homeTownList.get(position)["title"])
                ActivityUtils.startActivity(baseActivity, bundle, TownActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        });
        val townmanager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.rcy_home_town).layoutManager = townmanager
        view!!.findViewById<RecyclerView>(R.id.rcy_home_town).setNestedScrollingEnabled(false)
        view!!.findViewById<RecyclerView>(R.id.rcy_home_town).setHasFixedSize(false)
        val townpagerSnapHelper = LinearSnapHelper()
        townpagerSnapHelper.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rcy_home_town))
        view!!.findViewById<RecyclerView>(R.id.rcy_home_town).adapter = homeTownAdapter
        homeAddressAdapter = HomeAddressAdapter(baseActivity, R.layout.item_home_address, homeAddressList)
        homeAddressAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Address is read without a null check. A missing value is compared safely against
                // the mall string, but it then throws at the !! in the next branch.
                var address = homeAddressList.get(position)["address"]
                // An exact match posts a GOTO_MALL event on RxBus with an empty payload, so
                // whichever subscriber holds that key performs the switch.
                if (address == "native:pzmall") {
                    RxBus.post(RxBusConstant.GOTO_MALL, "")
                } else if (address!!.startsWith("native:pzticket")) {
                    // query part after "?": goodId, infoId and id, separated by "&"
                    var string = address!!.substring(address?.indexOf("?")?.plus(1)!!)
                    // With no "?" in the address, indexOf gives -1 and the substring starts at 0,
                    // so the whole address is split. The code expects at least three "&"-separated
                    // segments.
                    var split = string.split("&")
                    var bundle = Bundle()
                    PLog.e(string)
                    PLog.e(split?.get(0)?.substring(8))
                    // Drops the first 8 characters of the first segment to get goodId. infoId and
                    // id drop the first 5 characters of the second and third segments
                    // respectively, so the order of the query parts matters.
                    bundle.putString("goodId", split?.get(0)?.substring(8))
                    bundle.putString("id", split?.get(2)?.substring(5))
                    bundle.putString("infoId", split?.get(1)?.substring(5))
                    ActivityUtils.startActivity(baseActivity, bundle, AttractionsIntroduceActivity::class.java)
                } else {
                    // Any other address opens the web screen by the record's id, the same as the
                    // gold route and boutique lists.
                    val bundle = Bundle()
                    bundle.putString("id", homeAddressList.get(position)["id"])
                    ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        });
        val addressmanager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.rcy_home_address).layoutManager = addressmanager
        view!!.findViewById<RecyclerView>(R.id.rcy_home_address).setNestedScrollingEnabled(false)
        // Only this row is marked fixed-size; the other four sections pass false.
        view!!.findViewById<RecyclerView>(R.id.rcy_home_address).setHasFixedSize(true)
        val addresspagerSnapHelper = LinearSnapHelper()
        addresspagerSnapHelper.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rcy_home_address))
        view!!.findViewById<RecyclerView>(R.id.rcy_home_address).adapter = homeAddressAdapter
        homeBoutiqueraidersAdapter = HomeBoutiqueraidersAdapter(baseActivity, R.layout.item_home_boutiqueraiders, homeBoutiqueraidersList)
        homeBoutiqueraidersAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", homeBoutiqueraidersList.get(position)["id"])
                ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        });
        val boutiqueraidersmanager = LinearLayoutManager(baseActivity)
        view!!.findViewById<RecyclerView>(R.id.rcy_home_boutiqueraiders).layoutManager = boutiqueraidersmanager
        view!!.findViewById<RecyclerView>(R.id.rcy_home_boutiqueraiders).setNestedScrollingEnabled(false)
        view!!.findViewById<RecyclerView>(R.id.rcy_home_boutiqueraiders).setHasFixedSize(false)
        // Draws dividers coloured #f3f3f3 between the vertically stacked boutique items.
        view!!.findViewById<RecyclerView>(R.id.rcy_home_boutiqueraiders).addItemDecoration(LinearItemDecoration(Color.parseColor("#f3f3f3")))
        view!!.findViewById<RecyclerView>(R.id.rcy_home_boutiqueraiders).adapter = homeBoutiqueraidersAdapter
    }

    private fun addHotRecommendData() {
        var requesthotrcycm = ArrayMap<String, Any>()
        requesthotrcycm.put("categoryIds_likemultiple", "b1b")
        requesthotrcycm.put("ascs", "sort")
        requesthotrcycm.put("status", "30")
        requesthotrcycm.put("size", "4")
        getInfoList(requesthotrcycm)
    }

    /**
     * Towns request up to 20 records, the largest page size among these requests.
     */
    private fun addHomeTownData() {
        var requesthometown = ArrayMap<String, Any>()
        requesthometown.put("categoryIds_likemultiple", "a4b")
        requesthometown.put("ascs", "sort")
        requesthometown.put("status", "30")
        requesthometown.put("size", "20")
        getInfoList(requesthometown)
    }

    private fun addHomeAddressData() {
        var requestaddress = ArrayMap<String, Any>()
        requestaddress.put("categoryIds_likemultiple", "a9b")
        requestaddress.put("ascs", "sort")
        requestaddress.put("status", "30")
        requestaddress.put("size", "10")
        getInfoList(requestaddress)
    }

    /**
     * Shared by every section. The request map doubles as the routing key, because the success
     * callback reads categoryIds_likemultiple back from the same map it sent. A null map throws at
     * the !! below.
     */
    fun getInfoList(requestmap: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(requestmap))
        val info_list = UrlHelper.INFO_LIST
        // The subscription is bound to ON_DESTROY through AutoDispose, so callbacks stop once the
        // fragment is destroyed. They still reach for the view with !!, and that view must exist
        // whenever they run.
        Api.getRequest(info_list, requestmap!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Every response, success or failure, closes the header, so it closes on the
                    // first response and not when all sections have loaded.
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_home).finishRefresh()
                    // Every branch parses the same records field of the response data. A category
                    // value with no matching branch is ignored after the header closes.
                    val records = JsonResultHelper(apiResp.data).getContentByKey("records")
                    // the requested category decides which section is filled
                    if ("a9b" == requestmap.get("categoryIds_likemultiple")) {
                        homeAddressAdapter!!.clear()
                        // Clear, reassign, then append keeps the adapter's rows and the list field
                        // used by the click handler at the same positions. The cast exists only to
                        // match the append signature.
                        homeAddressList = JsonUtils.getKeyMapsList(records)
                        homeAddressAdapter!!.append(homeAddressList as List<Nothing>)
                    } else if ("a0b" == requestmap.get("categoryIds_likemultiple")) {
                        // Only the first record is shown; with no records the head image stays as it is.
                        JsonUtils.getKeyMapsList(records)?.firstOrNull()?.let { GlideUtils.load(it["fileId"], view!!.findViewById<ImageView>(R.id.img_home_head)) }
                    } else if ("a4b" == requestmap.get("categoryIds_likemultiple")) {
                        homeTownAdapter!!.clear()
                        homeTownList = JsonUtils.getKeyMapsList(records)
                        homeTownAdapter!!.append(homeTownList as List<Nothing>)
                    } else if ("b1b" == requestmap.get("categoryIds_likemultiple")) {
                        homeHotrecommendAdapter!!.clear()
                        homeHotrecommendList = JsonUtils.getKeyMapsList(records)
                        homeHotrecommendAdapter!!.append(homeHotrecommendList as List<Nothing>)
                    } else if ("a2b" == requestmap.get("categoryIds_likemultiple")) {
                        homeGoldrouteAdapter!!.clear()
                        homeGoldrouteList = JsonUtils.getKeyMapsList(records)
                        homeGoldrouteAdapter!!.append(homeGoldrouteList as List<Nothing>)
                    } else if ("a3b" == requestmap.get("categoryIds_likemultiple")) {
                        homeBoutiqueraidersAdapter!!.clear()
                        homeBoutiqueraidersList = JsonUtils.getKeyMapsList(records)
                        homeBoutiqueraidersAdapter!!.append(homeBoutiqueraidersList as List<Nothing>)
                    } else if ("a10b" == requestmap.get("categoryIds_likemultiple")) {
                        // Titles are joined, each followed by two spaces. For example, records
                        // titled A and B give "A  B  ". No records gives an empty string, and a
                        // missing title appends "null".
                        var list = JsonUtils.getKeyMapsList(records) as ArrayList<HashMap<String, String>>
                        var title = ""
                        for (item in 0..list.size - 1) {
                            title += list[item]["title"] + "  "
                        }
                        view!!.findViewById<TextView>(R.id.tv_home_message).setText(title)
                        // Selecting the TextView is what lets a marquee ellipsize scroll, if the
                        // layout declares one.
                        view!!.findViewById<TextView>(R.id.tv_home_message).isSelected = true
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    // On failure the header is closed and any progress dialog is dismissed; the
                    // section keeps whatever it showed before.
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_home).finishRefresh()
                    DialogUtils.dismissProgressDialog()
                }
            })
    }

    /**
     * Fired once per process call, not on pull-to-refresh. It sends an empty parameter map and is
     * bound to ON_DESTROY the same way as getInfoList.
     */
    fun getWeather() {
        Api.getRequest(UrlHelper.WEATHER, ArrayMap<String, Any>())
            .compose(RxHelper.io2mainSingle())
            .`as`(
                RxUtils.bindLifecycle(
                    this,
                    Lifecycle.Event.ON_DESTROY
                )
            ).subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // The payload is unwrapped twice: first its data key, then the wendu and img
                    // keys inside that object.
                    var resultHelper = JsonResultUtils.helper(JsonResultUtils.helper(apiResp.data).getContentByKey("data"))
                    view!!.findViewById<TextView>(R.id.tv_home_weather).setText(resultHelper.getContentByKey("wendu") + "°C")
                    // Each img value from 0 to 5 selects one left drawable. Any other value leaves
                    // the label's current drawable in place, while the temperature text is still
                    // updated.
                    if (resultHelper.getContentByKey("img").equals("0")) {
                        TextviewHelper.setTextViewDrawableLeft(view!!.findViewById<TextView>(R.id.tv_home_weather), R.mipmap.icon_home_sun)
                    } else if (resultHelper.getContentByKey("img").equals("1")) {
                        TextviewHelper.setTextViewDrawableLeft(view!!.findViewById<TextView>(R.id.tv_home_weather), R.mipmap.icon_home_couldy)
                    } else if (resultHelper.getContentByKey("img").equals("2")) {
                        TextviewHelper.setTextViewDrawableLeft(view!!.findViewById<TextView>(R.id.tv_home_weather), R.mipmap.icon_home_partlycouldy)
                    } else if (resultHelper.getContentByKey("img").equals("3")) {
                        TextviewHelper.setTextViewDrawableLeft(view!!.findViewById<TextView>(R.id.tv_home_weather), R.mipmap.icon_home_rain3)
                    } else if (resultHelper.getContentByKey("img").equals("4")) {
                        TextviewHelper.setTextViewDrawableLeft(view!!.findViewById<TextView>(R.id.tv_home_weather), R.mipmap.icon_home_rain2)
                    } else if (resultHelper.getContentByKey("img").equals("5")) {
                        TextviewHelper.setTextViewDrawableLeft(view!!.findViewById<TextView>(R.id.tv_home_weather), R.mipmap.icon_home_rain1)
                    }
                }

                // Errors and failures are both ignored, so the label keeps its layout text.
                override fun onApiError(apiResp: ApiResp<String>) {
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                }
            })
    }

    /**
     * Views without a matching branch, and a null view, fall through the when and do nothing.
     */
    override fun onClick(v: View?) {
        // Ticket and VR open through their activities' own open helpers, while the other screens
        // go through ActivityUtils.startActivity without extras.
        when (v?.getId()) {
            R.id.tv_home_ticket -> {
                TicketListActivity.open(baseActivity)
            }
            R.id.tv_home_ticket_small -> {
                TicketListActivity.open(baseActivity)
            }
            R.id.tv_home_food -> {
                ActivityUtils.startActivity(baseActivity, FoodMeetingActivity::class.java)
            }
            R.id.tv_home_food_small -> {
                ActivityUtils.startActivity(baseActivity, FoodMeetingActivity::class.java)
            }
            R.id.tv_home_vr -> {
                VRListActivity.open(baseActivity)
            }
            R.id.tv_home_vr_small -> {
                VRListActivity.open(baseActivity)
            }
            R.id.tv_home_hotel -> {
                ActivityUtils.startActivity(baseActivity, HotelAccommodationActivity::class.java)
            }
            R.id.tv_home_hotel_small -> {
                ActivityUtils.startActivity(baseActivity, HotelAccommodationActivity::class.java)
            }
            R.id.tv_home_boutiqueraiderslist -> {
                ActivityUtils.startActivity(baseActivity, BoutiqueRaidersActivity::class.java)
            }
            R.id.tv_home_goldroutelist -> {
                ActivityUtils.startActivity(baseActivity, GoldRouteActivity::class.java)
            }
            R.id.tv_home_hotrecommendlist -> {
                ActivityUtils.startActivity(baseActivity, HotRecommendActivity::class.java)
            }

            R.id.tv_home_message -> {
                OperationUtil.jumpSolriLix(baseActivity)
            }
            R.id.tv_home_search -> {
                ActivityUtils.startActivity(baseActivity, SearchAttractionsActivity::class.java)
            }
        }
    }
}
