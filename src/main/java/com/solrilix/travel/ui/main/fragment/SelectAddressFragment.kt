/*
 * Shows a town's four sections of places, each in its own RecyclerView with its own adapter, and
 * refills them whenever a town payload arrives on the RxBus SELECT_TOWN channel. process first
 * sets up the views, adapters and click handlers, and only then subscribes, so the adapters exist
 * before any response reaches them. Each event builds one request per section and calls
 * getInfoList four times. Each request's callback picks the section to refill from the
 * categoryIds_likemultiple value it was sent with. The four list fields are shared between those
 * callbacks and the item click handlers. addressParams also carries the latest town's areaIds to
 * the three list links in onClick.
 */
package com.solrilix.travel.ui.main.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.FoodMeetingActivity
import com.solrilix.travel.ui.main.activity.HotelAccommodationActivity
import com.solrilix.travel.ui.main.activity.MustPunchActivity
import com.solrilix.travel.ui.main.activity.TravelsScenicActivity
import com.solrilix.travel.ui.main.activity.WebActivity
import com.solrilix.travel.ui.main.adapter.SelectAddressAddressAdapter
import com.solrilix.travel.ui.main.adapter.SelectAddressAttractionsAdapter
import com.solrilix.travel.ui.main.adapter.SelectAddressFoodAdapter
import com.solrilix.travel.ui.main.adapter.SelectAddressHotelAdapter
import com.solrilix.travel.ui.main.helper.HorizontalSnapHelper
import com.solrilix.travel.ui.main.widget.view.ConflictNestedScrollView
import com.solrilix.travel.ui2.hotel.detail.HotelDetailActivity
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import io.reactivex.functions.Consumer
import org.mym.plog.PLog

/**
 * The fragment is its own click listener for the three list links that process wires up; onClick
 * tells them apart by view id.
 */
class SelectAddressFragment : BaseFragment(), View.OnClickListener {
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_select_address
    }

    /**
     * All four adapters are created in process and dereferenced with !! in the response callbacks,
     * so a response can only be handled after process has run.
     */
    private var selectAddressAddressAdapter: SelectAddressAddressAdapter? = null
    private var selectAddressAttractionsAdapter: SelectAddressAttractionsAdapter? = null
    private var selectAddressFoodAdapter: SelectAddressFoodAdapter? = null
    private var selectAddressHotelAdapter: SelectAddressHotelAdapter? = null
    /**
     * Each field holds the rows last loaded for its section as string maps. getInfoList replaces
     * the whole list rather than changing it in place. The item click handlers index into the
     * field by adapter position, so each field must hold the same rows its adapter was last given.
     */
    var addressList: List<HashMap<String, String>> = ArrayList()
    var attractionsList: List<HashMap<String, String>> = ArrayList()
    var foodList: List<HashMap<String, String>> = ArrayList()
    var hotelList: List<HashMap<String, String>> = ArrayList()

    /**
     * Unlike the other three parameter maps, this one is kept across events because onClick reads
     * its areaIds. Every event rewrites all five keys, so no value from an earlier town survives.
     */
    var addressParams: ArrayMap<String, Any?> = ArrayMap()
    /**
     * Every view lookup goes through requireView, so this must run while the fragment's view
     * exists.
     */
    override fun process(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_select_address_attractionslist).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_select_address_foodlist).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_select_address_hotellist).setOnClickListener(this)

        //景点list
        selectAddressAddressAdapter = SelectAddressAddressAdapter(baseActivity, R.layout.item_select_address_address, addressList)
        // A tapped address row opens WebActivity with only that row's id, read from addressList at
        // the tapped position.
        selectAddressAddressAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", addressList[position]["id"])
                ActivityUtils.startActivity(baseActivity as Context, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        // A horizontal strip with nested scrolling turned off and no fixed size, since each refill
        // can change how many items it holds.
        requireView().findViewById<RecyclerView>(R.id.rcy_select_address_address).layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcy_select_address_address).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rcy_select_address_address).setHasFixedSize(false)

        HorizontalSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rcy_select_address_address))

        requireView().findViewById<RecyclerView>(R.id.rcy_select_address_address).adapter = selectAddressAddressAdapter

        //特色景点
        selectAddressAttractionsAdapter = SelectAddressAttractionsAdapter(baseActivity, R.layout.item_select_address_attractions, attractionsList)
        // Passes the tapped row's id, address and title. A key missing from the row map puts null
        // into the bundle for that key.
        selectAddressAttractionsAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", attractionsList[position]["id"])
                bundle.putString("address", attractionsList[position]["address"])
                bundle.putString("title", attractionsList[position]["title"])
                ActivityUtils.startActivity(baseActivity as Context, bundle, TravelsScenicActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        // A two-column grid. Each request sends size 4, so a section showing four items fills two
        // rows of two.
        requireView().findViewById<RecyclerView>(R.id.rcy_select_address_attractions).layoutManager = GridLayoutManager(baseActivity, 2)
        requireView().findViewById<RecyclerView>(R.id.rcy_select_address_attractions).adapter = selectAddressAttractionsAdapter

        //美食
        selectAddressFoodAdapter = SelectAddressFoodAdapter(baseActivity, R.layout.item_select_address_food, foodList)
        selectAddressFoodAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // Like the address strip, a food row opens WebActivity with only its id.
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", foodList[position]["id"])
                ActivityUtils.startActivity(baseActivity as Context, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rcy_select_address_food).layoutManager = GridLayoutManager(baseActivity, 2)
        requireView().findViewById<RecyclerView>(R.id.rcy_select_address_food).adapter = selectAddressFoodAdapter

        //酒店住宿
        selectAddressHotelAdapter = SelectAddressHotelAdapter(baseActivity, R.layout.item_select_address_hotel, hotelList)
        selectAddressHotelAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val data = hotelList[position]
                val bundle = Bundle()
                // Only a row whose categoryId equals the hotel section's tag and whose goodId is
                // non-empty opens HotelDetailActivity. That screen gets goodId as brandId and
                // fileId as picUrl. Example: categoryId "a27b" with goodId "12" opens the detail
                // screen. The same row with goodId "" or no goodId falls through to WebActivity
                // with only its id.
                if ("a27b" == data["categoryId"] && !TextUtils.isEmpty(data["goodId"])) {
                    bundle.putString("id", data["id"])
                    bundle.putString("title", data["title"])
                    bundle.putString("telephone", data["telephone"])
                    bundle.putString("address", data["address"])
                    bundle.putString("description", data["description"])
                    bundle.putString("brandId", data["goodId"])
                    bundle.putString("picUrl", data["fileId"])
                    ActivityUtils.startActivity(activity, bundle, HotelDetailActivity::class.java)
                } else {
                    bundle.putString("id", hotelList[position]["id"])
                    ActivityUtils.startActivity(baseActivity as Context, bundle, WebActivity::class.java)
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rcy_select_address_hotel).layoutManager = GridLayoutManager(baseActivity, 2)
        requireView().findViewById<RecyclerView>(R.id.rcy_select_address_hotel).adapter = selectAddressHotelAdapter
        // Subscribing comes last, after all four adapters are assigned, because the response
        // handlers dereference them with !!.
        initObersever()
    }

    private fun initObersever() {
        // The subscription is tied to the fragment's ON_DESTROY event through
        // RxUtils.bindLifecycle. Each payload is read as a HashMap for its title and areaIds.
        RxBus.observe(RxBusConstant.SELECT_TOWN, HashMap::class.java).`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Consumer<HashMap<*, *>> {
                override fun accept(t: HashMap<*, *>?) {
                    // A zero-velocity fling and a zero-distance smooth scroll go to the outer
                    // scroll view, and then to the horizontal strip, before the new requests are
                    // sent.
                    requireView().findViewById<ConflictNestedScrollView>(R.id.nsv_select_address).fling(0)
                    requireView().findViewById<ConflictNestedScrollView>(R.id.nsv_select_address).smoothScrollBy(0, 0)


                    requireView().findViewById<RecyclerView>(R.id.rcy_select_address_address).fling(0, 0)
                    requireView().findViewById<RecyclerView>(R.id.rcy_select_address_address).smoothScrollBy(0, 0)


                    requireView().findViewById<TextView>(R.id.tv_select_address_address).setText(t?.get("title").toString())

                    /**
                     * 景点
                     */
                    addressParams.put("areaIds", t?.get("areaIds"))
                    // The five keys are the same for all four sections except
                    // categoryIds_likemultiple. getInfoList compares that value to decide which
                    // section a response fills. areaIds is null when the payload lacks it.
                    addressParams.put("categoryIds_likemultiple", "a20b")
                    addressParams.put("ascs", "sort")
                    addressParams.put("status", "30")
                    addressParams.put("size", "4")
                    // Each of the four calls returns at once, and each response refills only its
                    // own section. A section can briefly show the new town while another still
                    // shows the old one.
                    getInfoList(addressParams)

                    /**
                     * 特色景点
                     */
                    val attractionsParams = ArrayMap<String, Any?>()
                    attractionsParams.put("areaIds", t?.get("areaIds"))
                    attractionsParams.put("categoryIds_likemultiple", "a70b")
                    attractionsParams.put("ascs", "sort")
                    attractionsParams.put("status", "30")
                    attractionsParams.put("size", "4")
                    getInfoList(attractionsParams)

                    /**
                     * 美食
                     */
                    val foodParams = ArrayMap<String, Any?>()
                    foodParams.put("areaIds", t?.get("areaIds"))
                    foodParams.put("categoryIds_likemultiple", "a26b")
                    foodParams.put("ascs", "sort")
                    foodParams.put("status", "30")
                    foodParams.put("size", "4")
                    getInfoList(foodParams)

                    /**
                     * 酒店住宿
                     */
                    val hotelParams = ArrayMap<String, Any?>()
                    hotelParams.put("areaIds", t?.get("areaIds"))
                    hotelParams.put("categoryIds_likemultiple", "a27b")
                    hotelParams.put("ascs", "sort")
                    hotelParams.put("status", "30")
                    hotelParams.put("size", "4")
                    getInfoList(hotelParams)
                }
            })
    }

    /**
     * The given map is captured by both callbacks, which branch on its categoryIds_likemultiple
     * value. A value that matches none of the four leaves every section untouched.
     */
    fun getInfoList(array: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.INFO_LIST, array).compose(RxHelper.io2mainSingle()).`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String?>() {
                override fun onApiSuccess(t: ApiResp<String?>) {
                    // The response data is parsed for its records entry. JsonUtils.getKeyMapsList
                    // turns that entry into the list of string maps that both the field and the
                    // adapter receive.
                    val dataJson = JsonResultHelper(t.getData())
                    val infoList = dataJson.getContentByKey("records")
                    if ("a20b" == array["categoryIds_likemultiple"]) {
                        // The adapter is cleared and then given the new list, and the field is
                        // replaced too. Example: four old rows and two new ones leave the adapter
                        // with two, and tapping position 1 reads the second new row.
                        selectAddressAddressAdapter!!.clear()
                        addressList = JsonUtils.getKeyMapsList(infoList)
                        selectAddressAddressAdapter!!.append(addressList)
                    } else if ("a70b" == array["categoryIds_likemultiple"]) {
                        selectAddressAttractionsAdapter!!.clear()
                        attractionsList = JsonUtils.getKeyMapsList(infoList)
                        selectAddressAttractionsAdapter!!.append(attractionsList)
                    } else if ("a26b" == array["categoryIds_likemultiple"]) {
                        selectAddressFoodAdapter!!.clear()
                        foodList = JsonUtils.getKeyMapsList(infoList)
                        selectAddressFoodAdapter!!.append(foodList)
                    } else if ("a27b" == array["categoryIds_likemultiple"]) {
                        selectAddressHotelAdapter!!.clear()
                        hotelList = JsonUtils.getKeyMapsList(infoList)
                        selectAddressHotelAdapter!!.append(hotelList)
                    }
                }

                // A failed request empties that section, so it never shows the previous town's
                // items.
                override fun onApiFailure(t: ApiResp<String?>?) {
                    if ("a20b" == array["categoryIds_likemultiple"]) {
                        selectAddressAddressAdapter!!.clear()
                        addressList = ArrayList()
                        selectAddressAddressAdapter!!.append(addressList)
                    } else if ("a70b" == array["categoryIds_likemultiple"]) {
                        selectAddressAttractionsAdapter!!.clear()
                        attractionsList = ArrayList()
                        selectAddressAttractionsAdapter!!.append(attractionsList)
                    } else if ("a26b" == array["categoryIds_likemultiple"]) {
                        selectAddressFoodAdapter!!.clear()
                        foodList = ArrayList()
                        selectAddressFoodAdapter!!.append(foodList)
                    } else if ("a27b" == array["categoryIds_likemultiple"]) {
                        selectAddressHotelAdapter!!.clear()
                        hotelList = ArrayList()
                        selectAddressHotelAdapter!!.append(hotelList)
                    }
                }
            })
    }

    /**
     * All three links pass the areaIds of the latest town event, read from addressParams and
     * turned into a string. Only the target activity differs, and a view id outside the three does
     * nothing.
     */
    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putString("areaIds", addressParams["areaIds"].toString())
        when (v?.id) {
            R.id.tv_select_address_attractionslist -> ActivityUtils.startActivity(baseActivity as Context, bundle, MustPunchActivity::class.java)
            R.id.tv_select_address_foodlist -> ActivityUtils.startActivity(baseActivity as Context, bundle, FoodMeetingActivity::class.java)
            R.id.tv_select_address_hotellist -> ActivityUtils.startActivity(baseActivity as Context, bundle, HotelAccommodationActivity::class.java)
        }
    }
}
