/*
 * Shows a town page built from seven category-filtered lists and a weather reading, keyed by the
 * "areaIds" and "title" extras of the starting intent. process fills the header texts, wires the
 * click and tab listeners, builds every adapter through initAdapter and then starts a
 * pull-to-refresh whose listener runs getData. getData sends one INFO_LIST request per section
 * through getInfoList, plus one WEATHER request. Each INFO_LIST response is routed back to its
 * section by the category value of the query that produced it, which replaces both the section's
 * list field and its adapter contents. The gameplay section shares one adapter between two
 * categories switched by a radio group, with each category's last result cached in its own field.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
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
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.TownAddressAdapter
import com.solrilix.travel.ui.main.adapter.TownCharmAdapter
import com.solrilix.travel.ui.main.adapter.TownFoodmeetingAdapter
import com.solrilix.travel.ui.main.adapter.TownGameplayAdapter
import com.solrilix.travel.ui.main.adapter.TownGoldrouteAdapter
import com.solrilix.travel.ui.main.adapter.TownHotelaccommodationAdapter
import com.solrilix.travel.ui.main.adapter.TownMustpunchAdapter
import com.solrilix.travel.ui.main.helper.HorizontalSnapHelper
import com.solrilix.travel.utils.TextviewHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wtuadn.rxbus.RxUtils

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_town.*

import org.mym.plog.PLog

class TownActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    /**
     * The kotlinx synthetic views used throughout, such as refresh_town and rcy_town_address, are
     * looked up in this layout, so it must contain every one of them.
     */
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_town
    }

    /**
     * Each adapter is created once in initAdapter and dereferenced with !! by the response and
     * click handlers, so initAdapter must run before any request is sent.
     */
    private var townAddressAdapter: TownAddressAdapter? = null
    private var townCharmAdapter: TownCharmAdapter? = null
    private var townGameplayAdapter: TownGameplayAdapter? = null
    private var townMustpunchAdapter: TownMustpunchAdapter? = null
    private var townFoodmeetingAdapter: TownFoodmeetingAdapter? = null
    private var townHotelaccommodationAdapter: TownHotelaccommodationAdapter? = null
    private var townGoldrouteAdapter: TownGoldrouteAdapter? = null
    /**
     * Each list field holds the rows of the last response for its section, as maps of string
     * fields such as "id". getInfoList replaces the field with a new list rather than changing it,
     * and the click handlers read the field at tap time, so a tap indexes the latest rows.
     */
    var townAddressList: List<HashMap<String, String>> = ArrayList()
    var townCharmList: List<HashMap<String, String>> = ArrayList()
    /**
     * townGameList and townPlayList cache the two categories of the gameplay tabs, "a23b" and
     * "a24b". An empty list makes onCheckedChanged request that category again instead of showing
     * it.
     */
    var townGameList: List<HashMap<String, String>> = ArrayList()
    var townPlayList: List<HashMap<String, String>> = ArrayList()
    var townFoodmeetingList: List<HashMap<String, String>> = ArrayList()
    var townMustpunchList: List<HashMap<String, String>> = ArrayList()
    var townHotelaccommodationList: List<HashMap<String, String>> = ArrayList()
    var townGoldrouteList: List<HashMap<String, String>> = ArrayList()

    /**
     * Order matters here: initAdapter runs before autoRefresh, because the refresh leads to
     * getData and every response handler dereferences the adapters.
     */
    override fun process(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarLightMode(getActivity())
        StatusBarUtil.setColor(getActivity(), Color.WHITE)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        tv_town_charmlist.setOnClickListener(this)
        tv_town_search.setOnClickListener(this)
        tv_town_gameplaylist.setOnClickListener(this)
        tv_town_mustpunchlist.setOnClickListener(this)
        tv_town_foodmeetinglist.setOnClickListener(this)
        tv_town_hotelaccommodationlist.setOnClickListener(this)
        tv_town_goldroutelist.setOnClickListener(this)
        img_town_back.setOnClickListener(this)
        tv_town_search.setOnClickListener(this)

        // Every header text joins the "title" extra with a string resource; for title T,
        // tv_town_goldroutedes reads string_town_goldroutedesfirst + T + string_town_goldroutedes.
        // A missing extra is null, which Kotlin string concatenation writes as the text "null".
        tv_town_address.text = intent.getStringExtra("title")
        tv_town_charm.text = getString(R.string.string_town_charm) + intent.getStringExtra("title")
        tv_town_charmdes.text = intent.getStringExtra("title") + getString(R.string.string_town_charmdes)
        tv_town_mustpunchdes.text = intent.getStringExtra("title") + getString(R.string.string_town_mustpunchdes)
        tv_town_foodmeetingdes.text = intent.getStringExtra("title") + getString(R.string.string_town_foodmeetingdes)
        tv_town_hotelaccommodationdes.text = intent.getStringExtra("title") + getString(R.string.string_town_hotelaccommodationdes)
        tv_town_goldroutedes.text = getString(R.string.string_town_goldroutedesfirst) + intent.getStringExtra("title") + getString(R.string.string_town_goldroutedes)


        // Registered before any refresh runs, so the check that initTownGameplayAdapter sets
        // during getData reaches onCheckedChanged whenever it changes the selected tab.
        rgp_town_playgame.setOnCheckedChangeListener(this)
        initAdapter()
        // Only pull-down refresh is used. autoRefresh starts the first load through the refresh
        // listener, not through a direct getData call, so the first load and later pull-downs take
        // the same path.
        refresh_town.setEnableLoadMore(false)
        refresh_town.autoRefresh()
        refresh_town.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                getData()
            }

        })
        refresh_town.setRefreshHeader(ClassicsHeader(getActivity()))

    }


    /**
     * Starts seven list requests and one weather request without waiting between them, so
     * responses can arrive in any order. The gameplay section always requests "a23b" here, after
     * switching back to the game tab.
     */
    private fun getData() {
        addTownAddressData()
        getWeather()
        addTownCharmData()
        initTownGameplayAdapter()
        addTownGameplayData("a23b")
        addTownMustpunchData()
        addTownFoodmeetingData()
        addTownHotelaccommodationData()
        addTownGoldrouteData()
    }

    /**
     * Builds the query for the address section; for areaIds A the map is {areaIds=A,
     * categoryIds_likemultiple=a20b, ascs=sort, status=30, size=6}. The other add*Data methods
     * differ only in category and size, and the category is what getInfoList uses to route the
     * response.
     */
    private fun addTownAddressData() {
        val map = ArrayMap<String, Any>()
        map["areaIds"] = intent.getStringExtra("areaIds")
        map["categoryIds_likemultiple"] = "a20b"
        map["ascs"] = "sort"
        map["status"] = "30"
        map["size"] = "6"
        getInfoList(map)
    }

    /**
     * Every adapter starts on the empty list its field holds at this point. Later data enters only
     * through clear and append in getInfoList and onCheckedChanged.
     */
    private fun initAdapter() {
        townAddressAdapter = TownAddressAdapter(getActivity(), R.layout.item_town_address, townAddressList)
        // Opens WebActivity with the tapped row's "id". The list field is read when the tap
        // happens, so it names a row from the latest reload.
        townAddressAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", townAddressList[position]["id"])
                ActivityUtils.startActivity(getActivity(), bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })


        val lm1 = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        rcy_town_address.layoutManager = lm1
        rcy_town_address.isNestedScrollingEnabled = false
        rcy_town_address.setHasFixedSize(false)
        val itemTouchHelper1 = LinearSnapHelper()//防止出现条目被意外分割的情况
        itemTouchHelper1.attachToRecyclerView(rcy_town_address)
        rcy_town_address.adapter = townAddressAdapter

        townCharmAdapter = TownCharmAdapter(getActivity(), R.layout.item_town_charm, townCharmList)
        townCharmAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", townCharmList[position]["id"])
                ActivityUtils.startActivity(getActivity(), bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })

        // Three columns for charm items; the gameplay grid below uses two.
        val lm2 = GridLayoutManager(getActivity(), 3)
        rcy_town_charm.layoutManager = lm2
        rcy_town_charm.adapter = townCharmAdapter


        townGameplayAdapter = TownGameplayAdapter(getActivity(), R.layout.item_town_gameplay, townGameList)
        townGameplayAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                // The gameplay adapter may be showing either townGameList or townPlayList, so the
                // id is taken from the adapter's own data rather than from one of the fields.
                bundle.putString("id", townGameplayAdapter!!.getDatas<HashMap<String, String>>()[position]["id"])
                ActivityUtils.startActivity(getActivity(), bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        val lm3 = GridLayoutManager(getActivity(), 2)
        rcy_town_gameplay.layoutManager = lm3
        rcy_town_gameplay.adapter = townGameplayAdapter

        townMustpunchAdapter = TownMustpunchAdapter(getActivity(), R.layout.item_town_mustpunch, townMustpunchList)
        townMustpunchAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                // Unlike the other sections, must-punch rows open TravelsScenicActivity and pass
                // "address" and "title" along with "id".
                bundle.putString("id", townMustpunchList[position]["id"])
                bundle.putString("address", townMustpunchList[position]["address"])
                bundle.putString("title", townMustpunchList[position]["title"])
                ActivityUtils.startActivity(getActivity(), bundle, TravelsScenicActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        // This is the only vertical list; the other one-row sections scroll horizontally.
        val lm4 = LinearLayoutManager(getActivity())
        rcy_town_mustpunch.layoutManager = lm4
        rcy_town_mustpunch.adapter = townMustpunchAdapter

        townFoodmeetingAdapter = TownFoodmeetingAdapter(getActivity(), R.layout.item_town_foodmeeting, townFoodmeetingList)
        townFoodmeetingAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", townFoodmeetingList[position]["id"])
                ActivityUtils.startActivity(getActivity(), bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })

        val lm5 = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        rcy_town_foodmeeting.layoutManager = lm5
        rcy_town_foodmeeting.isNestedScrollingEnabled = false
        rcy_town_foodmeeting.setHasFixedSize(false)
        val itemTouchHelper2 = HorizontalSnapHelper()//防止出现条目被意外分割的情况
        itemTouchHelper2.attachToRecyclerView(rcy_town_foodmeeting)
        rcy_town_foodmeeting.adapter = townFoodmeetingAdapter

        townHotelaccommodationAdapter = TownHotelaccommodationAdapter(getActivity(), R.layout.item_town_hotelaccommodation, townHotelaccommodationList)
        townHotelaccommodationAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", townHotelaccommodationList[position]["id"])
                ActivityUtils.startActivity(getActivity(), bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })

        val lm6 = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        rcy_town_hotelaccommodation.layoutManager = lm6
        rcy_town_hotelaccommodation.isNestedScrollingEnabled = false
        rcy_town_hotelaccommodation.setHasFixedSize(false)
        val itemTouchHelper3 = HorizontalSnapHelper()//防止出现条目被意外分割的情况
        itemTouchHelper3.attachToRecyclerView(rcy_town_hotelaccommodation)
        rcy_town_hotelaccommodation.adapter = townHotelaccommodationAdapter

        townGoldrouteAdapter = TownGoldrouteAdapter(getActivity(), R.layout.item_town_goldroute, townGoldrouteList)
        townGoldrouteAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", townGoldrouteList[position]["id"])
                ActivityUtils.startActivity(getActivity(), bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        val lm7 = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        rcy_town_goldroute.layoutManager = lm7
        rcy_town_goldroute.isNestedScrollingEnabled = false
        rcy_town_goldroute.setHasFixedSize(false)
        val itemTouchHelper4 = LinearSnapHelper()//防止出现条目被意外分割的情况
        itemTouchHelper4.attachToRecyclerView(rcy_town_goldroute)
        rcy_town_goldroute.adapter = townGoldrouteAdapter
    }

    /** Checks the game tab, so the tab shown agrees with the "a23b" list getData reloads. */
    private fun initTownGameplayAdapter() {
        rbtn_town_game.isChecked = true
    }

    /**
     * Charm rows fill a three-column grid, so a page of 6 makes two full rows.
     */
    private fun addTownCharmData() {
        val map = ArrayMap<String, Any>()
        map["areaIds"] = intent.getStringExtra("areaIds")
        map["categoryIds_likemultiple"] = "a22b"
        map["ascs"] = "sort"
        map["status"] = "30"
        map["size"] = "6"
        getInfoList(map)
    }

    /**
     * Takes the category, so one method serves both gameplay tabs; "a23b" and "a24b" are the only
     * values passed to it in this class. Its page size of 4 fills two rows of the two-column grid.
     */
    private fun addTownGameplayData(categoryIds_likemultiple: String) {
        val map = ArrayMap<String, Any>()
        map["areaIds"] = intent.getStringExtra("areaIds")
        map["categoryIds_likemultiple"] = categoryIds_likemultiple
        map["ascs"] = "sort"
        map["status"] = "30"
        map["size"] = "4"
        getInfoList(map)
    }

    private fun addTownMustpunchData() {
        val map = ArrayMap<String, Any>()
        map["areaIds"] = intent.getStringExtra("areaIds")
        map["categoryIds_likemultiple"] = "a70b"
        map["ascs"] = "sort"
        map["status"] = "30"
        // Must-punch asks for three rows, the smallest page here.
        map["size"] = "3"
        getInfoList(map)
    }

    private fun addTownFoodmeetingData() {
        val map = ArrayMap<String, Any>()
        map["areaIds"] = intent.getStringExtra("areaIds")
        map["categoryIds_likemultiple"] = "a26b"
        map["ascs"] = "sort"
        map["status"] = "30"
        map["size"] = "6"
        getInfoList(map)
    }

    private fun addTownHotelaccommodationData() {
        val map = ArrayMap<String, Any>()
        map["areaIds"] = intent.getStringExtra("areaIds")
        map["categoryIds_likemultiple"] = "a27b"
        map["ascs"] = "sort"
        map["status"] = "30"
        map["size"] = "6"
        getInfoList(map)
    }

    private fun addTownGoldrouteData() {
        val map = ArrayMap<String, Any>()
        map["areaIds"] = intent.getStringExtra("areaIds")
        map["categoryIds_likemultiple"] = "a28b"
        map["ascs"] = "sort"
        map["status"] = "30"
        map["size"] = "6"
        getInfoList(map)
    }

    // The category in the request decides which section receives the result
    fun getInfoList(array: ArrayMap<String, Any>?) {
        // Logs the query as JSON before it is sent.
        PLog.e(JSON.toJSONString(array))
        // Sends one INFO_LIST request with the given query. On success it parses the "records"
        // part of the response into a list of string maps for the section that the query's
        // category names. array must be non-null, because !! throws before any request is made. A
        // category not matched below still finishes the refresh but changes no list.
        Api.getRequest(UrlHelper.INFO_LIST, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        // Each of the seven responses calls finishRefresh, so the refresh header
                        // closes when the first one comes back, success or failure, and not when
                        // all have arrived.
                        refresh_town.finishRefresh()
                        val jsonResultHelper = JsonResultHelper(apiResp.data)
                        val toJsonString = jsonResultHelper.getContentByKey("records")
                        // The map captured by this callback is the one that built the request, so
                        // each response is matched to its own query even when responses arrive out
                        // of order.
                        if ("a20b" == array["categoryIds_likemultiple"]) {
                            // Clearing before append replaces the rows, so a pull-down refresh
                            // does not add a second copy of them.
                            townAddressAdapter!!.clear()
                            townAddressList = JsonUtils.getKeyMapsList(toJsonString)
                            townAddressAdapter!!.append(townAddressList)
                        } else if ("a22b" == array["categoryIds_likemultiple"]) {
                            townCharmAdapter!!.clear()
                            townCharmList = JsonUtils.getKeyMapsList(toJsonString)
                            townCharmAdapter!!.append(townCharmList)
                        } else if ("a23b" == array["categoryIds_likemultiple"]) {
                            // "a23b" and "a24b" both fill the one gameplay adapter. Each response
                            // is kept in its own list, and the adapter shows it only while its tab
                            // is checked.
                            townGameList = JsonUtils.getKeyMapsList(toJsonString)
                            // If the user switched to the play tab before this response arrived,
                            // the game rows are only cached here and appear when the game tab is
                            // checked again.
                            if (rbtn_town_game.isChecked) {
                                townGameplayAdapter!!.clear()
                                townGameplayAdapter!!.append(townGameList)
                            }
                        } else if ("a24b" == array["categoryIds_likemultiple"]) {
                            townPlayList = JsonUtils.getKeyMapsList(toJsonString)
                            if (rbtn_town_play.isChecked) {
                                townGameplayAdapter!!.clear()
                                townGameplayAdapter!!.append(townPlayList)
                            }
                        } else if ("a70b" == array["categoryIds_likemultiple"]) {
                            townMustpunchAdapter!!.clear()
                            townMustpunchList = JsonUtils.getKeyMapsList(toJsonString)
                            townMustpunchAdapter!!.append(townMustpunchList)
                        } else if ("a26b" == array["categoryIds_likemultiple"]) {
                            townFoodmeetingAdapter!!.clear()
                            townFoodmeetingList = JsonUtils.getKeyMapsList(toJsonString)
                            townFoodmeetingAdapter!!.append(townFoodmeetingList)
                        } else if ("a27b" == array["categoryIds_likemultiple"]) {
                            townHotelaccommodationAdapter!!.clear()
                            townHotelaccommodationList = JsonUtils.getKeyMapsList(toJsonString)
                            townHotelaccommodationAdapter!!.append(townHotelaccommodationList)
                        } else if ("a28b" == array["categoryIds_likemultiple"]) {
                            townGoldrouteAdapter!!.clear()
                            townGoldrouteList = JsonUtils.getKeyMapsList(toJsonString)
                            townGoldrouteAdapter!!.append(townGoldrouteList)
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()
                        // Failure also dismisses the progress dialog, which the success path does
                        // not do.
                        refresh_town.finishRefresh()
                    }
                })
    }

    /**
     * Requests the weather with an empty query and reads it from a nested object: the response's
     * "data" holds "wendu" and "img". For wendu 21 the label reads 21°C. The img values "0" to "5"
     * each pick one of six left icons, and any other value keeps the current icon.
     */
    fun getWeather() {
        val array = ArrayMap<String, Any>()
        Api.getRequest(UrlHelper.WEATHER, array)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        // helper is reassigned to parse the inner "data" object, so the later keys
                        // are looked up there and not in the outer response.
                        var helper = JsonResultUtils.helper(apiResp.data)
                        val toJsonString = helper.getContentByKey("data")
                        helper = JsonResultUtils.helper(toJsonString)
                        tv_town_weather.text = helper.getContentByKey("wendu") + "°C"
                        if (helper.getContentByKey("img") == "0") {
                            TextviewHelper.setTextViewDrawableLeft(tv_town_weather, R.mipmap.icon_town_sun)
                        } else if (helper.getContentByKey("img") == "1") {
                            TextviewHelper.setTextViewDrawableLeft(tv_town_weather, R.mipmap.icon_town_couldy)
                        } else if (helper.getContentByKey("img") == "2") {
                            TextviewHelper.setTextViewDrawableLeft(tv_town_weather, R.mipmap.icon_town_partlycouldy)
                        } else if (helper.getContentByKey("img") == "3") {
                            TextviewHelper.setTextViewDrawableLeft(tv_town_weather, R.mipmap.icon_town_rain3)
                        } else if (helper.getContentByKey("img") == "4") {
                            TextviewHelper.setTextViewDrawableLeft(tv_town_weather, R.mipmap.icon_town_rain2)
                        } else if (helper.getContentByKey("img") == "5") {
                            TextviewHelper.setTextViewDrawableLeft(tv_town_weather, R.mipmap.icon_town_rain1)
                        }
                    }

                    // Errors and failures leave the weather label as it was and, unlike
                    // getInfoList, do not touch the refresh header.
                    override fun onApiError(apiResp: ApiResp<String>?) {

                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                    }
                })
    }

    /**
     * Routes the clickable labels. Most list screens receive the starting intent's extras, so they
     * see the same areaIds and title as this page.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_town_charmlist -> {
                val bundle = intent.extras
                // The !! requires the starting intent to carry extras. "fileId" is added from the
                // first address row only once address rows have loaded.
                bundle!!.putString("title", intent.getStringExtra("title"))
                if (!CollectionUtils.isEmpty(townAddressList))
                    bundle.putString("fileId", townAddressList[0]["fileId"])
                ActivityUtils.startActivity(getActivity(), bundle, CharmListActivity::class.java)
            }
            R.id.tv_town_gameplaylist -> {
                val bundle = intent.extras
                // The "flag" extra is set to "game" only when the play tab is checked; with the
                // game tab checked, no flag is added.
                if (rbtn_town_play.isChecked)
                    bundle!!.putString("flag", "game")
                ActivityUtils.startActivity(getActivity(), bundle, GameplayActivity::class.java)
            }
            R.id.tv_town_mustpunchlist -> {
                ActivityUtils.startActivity(getActivity(), intent.extras, MustPunchActivity::class.java)
            }
            R.id.tv_town_foodmeetinglist -> {
                ActivityUtils.startActivity(getActivity(), intent.extras, FoodMeetingActivity::class.java)
            }
            R.id.tv_town_hotelaccommodationlist -> {
                ActivityUtils.startActivity(getActivity(), intent.extras, HotelAccommodationActivity::class.java)
            }
            // The gold-route and search screens start without any extras.
            R.id.tv_town_goldroutelist -> {
                ActivityUtils.startActivity(getActivity(), GoldRouteActivity::class.java)
            }
            R.id.tv_town_search -> {
                ActivityUtils.startActivity(getActivity(), SearchAttractionsActivity::class.java)
            }
            R.id.img_town_back -> finish()
        }
    }

    /**
     * Switches the shared gameplay adapter between the two cached categories. A tab whose cache is
     * empty triggers a request, and getInfoList fills the adapter when the response arrives if
     * that tab is still checked; otherwise the cached rows are shown at once with no request. For
     * example, on the first switch to play townPlayList is empty, so "a24b" is requested, while
     * switching back to game shows townGameList from memory.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbtn_town_game -> if (CollectionUtils.isEmpty(townGameList)) {
                addTownGameplayData("a23b")
            } else {
                townGameplayAdapter!!.clear()
                townGameplayAdapter!!.append(townGameList)
            }
            R.id.rbtn_town_play -> if (CollectionUtils.isEmpty(townPlayList)) {
                addTownGameplayData("a24b")
            } else {
                townGameplayAdapter!!.clear()
                townGameplayAdapter!!.append(townPlayList)
            }
            else -> {
            }
        }

    }

}
