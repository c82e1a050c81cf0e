/*
 * Shows restaurants near an attraction as a paged list and as map markers, and loads them only
 * after the first real location fix. process sets up the map, the list and the fixed request
 * parameters. onMyLocationChange then adds the position and starts a refresh, and onRefresh and
 * onLoadMore both lead into getInfoList. Each successful page draws one marker per record, fits
 * the camera to two corner points from the launching intent and may lay an image over that area. A
 * marker click decodes the record stored in its title into the bottom card, whose position feeds
 * the navigation dialog.
 */
package com.solrilix.travel.ui.person.fragment

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.GroundOverlayOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.bumptech.glide.Glide
import com.engine.sdk.library.xrecyclerview.XRecyclerView
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.CollectionUtils
import com.engine.sdk.utils.DipUtil
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.WebActivity
import com.solrilix.travel.ui.person.adapter.AttractionsToiletAdapter
import com.solrilix.travel.ui.person.widget.MyMapView
import com.solrilix.travel.ui.person.widget.SelectMapDialog
import com.solrilix.travel.utils.GlideUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.wtuadn.rxbus.RxUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_attraction_restaurant.*

import org.mym.plog.PLog

class AttractionsRestaurantFragment : BaseFragment(), View.OnClickListener, XRecyclerView.LoadingListener, AMap.OnMyLocationChangeListener {
    var aMap: AMap? = null
    var attractionRestaurantList: List<HashMap<String, String>> = ArrayList()
    private var attractionRestaurantAdapter: AttractionsToiletAdapter? = null
    /**
     * Stays 0 until the first location fix with a nonzero latitude and is then set to 1, so the
     * automatic refresh happens only once.
     */
    var flag = 0
    var objectAnimatorY: ObjectAnimator? = null
    /**
     * Absolute translationY in pixels for the next srcollLayout call. It alternates between 259 dp
     * converted to pixels and 0.
     */
    var x: Int? = null
    var attractionRestaurantParams: ArrayMap<String, Any?> = ArrayMap()
    /**
     * Next page number to request. onRefresh resets it to 1, and getInfoList advances it only
     * after a non-empty page.
     */
    var current = 1
    var selectMapDialog: SelectMapDialog? = null
    /**
     * Position and name of the last clicked marker, passed to the navigation dialog. Both stay
     * null until a marker is clicked.
     */
    var latLng: LatLng? = null
    var title: String? = null
    var myLocationStyle: MyLocationStyle? = null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_attraction_restaurant
    }

    override fun process(savedInstanceState: Bundle?) {
        // The map view needs onCreate before its map is read. The overrides below forward its
        // remaining lifecycle calls.
        mapv_attraction_restaurant.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = mapv_attraction_restaurant.map
        }
        aMap!!.uiSettings.isRotateGesturesEnabled = false
        aMap!!.uiSettings.isZoomControlsEnabled = false
        myLocationStyle = MyLocationStyle()
        myLocationStyle!!.myLocationType(0)
        aMap!!.myLocationStyle = myLocationStyle
        aMap!!.uiSettings.isMyLocationButtonEnabled = false // 设置默认定位按钮是否显示
        aMap!!.isMyLocationEnabled = true // 设置为true表示启动显示定位蓝点
        aMap!!.setOnMyLocationChangeListener(this) // 设置定位监听
        img_attraction_restaurant_scroll.setOnClickListener(this)
        img_attraction_restaurant_canclebottom.setOnClickListener(this)
        tv_attraction_restaurant_gohere.setOnClickListener(this)
        x = DipUtil.dipToPixels(baseActivity, 259)
        // The adapter starts from the empty list. Rows are later changed only through clear and
        // appendHasHead in getInfoList, even though that method reassigns attractionRestaurantList
        // on every page.
        attractionRestaurantAdapter = AttractionsToiletAdapter(baseActivity, R.layout.item_attraction_toilet, attractionRestaurantList)
        attractionRestaurantAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // Captures the adapter's data list when the listener is built, and onItemClick reads
            // its rows from that reference.
            var list = attractionRestaurantAdapter!!.datas
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // position 含列表头部，需减一
                val map = list[position - 1] as HashMap<String, String>
                val bundle = Bundle()
                bundle.putString("id", map["id"])
                ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        xrcy_attraction_restaurant.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_attraction_restaurant.setRefreshProgressStyle(22)
        xrcy_attraction_restaurant.setLoadingMoreProgressStyle(22)
        xrcy_attraction_restaurant.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_attraction_restaurant.setLoadingListener(this)
        xrcy_attraction_restaurant.setLoadingMoreEnabled(true)
        xrcy_attraction_restaurant.adapter = attractionRestaurantAdapter
        // Fixed filters for the list request. onMyLocationChange adds lat, lng and ascs later, and
        // current is rewritten before every request.
        attractionRestaurantParams["categoryIds_likemultiple"] = "a106b"
        attractionRestaurantParams["status"] = "30"
        attractionRestaurantParams["infoId"] = this.baseActivity!!.intent!!.getStringExtra("infoId")
        attractionRestaurantParams["size"] = "10"
        attractionRestaurantParams["current"] = current
        // Runs the toggle once at start: the panel slides down by x and x becomes 0, so the first
        // tap on the scroll image slides it back up.
        srcollLayout()
        setMarkerClickEvent()
    }

    private fun setMarkerClickEvent() {
        aMap!!.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                cl_attraction_restaurant_bottom.visibility = View.VISIBLE
                cl_attraction_restaurant.visibility = View.GONE
                // The marker title holds the whole record as JSON, written by drawPosition, so it
                // is parsed back here to fill the card.
                val helper = JsonResultUtils.helper(marker!!.title)
                if (!TextUtils.isEmpty(helper.getContentByKey("fileId"))) {
                    GlideUtils.loadCorner(helper.getContentByKey("fileId"), img_attraction_restaurant_logo, 5)
                }
                    // The record's coordinates and title are kept so the go-here button can pass
                    // them to the dialog.
                    latLng = LatLng(helper.getContentByKey("lat").toDouble(), helper.getContentByKey("lng").toDouble())
                    title = helper.getContentByKey("title")
                    tv_attraction_restaurant_namebottom.text = helper.getContentByKey("title")
                    tv_attraction_restaurant_distancebottom.text = "距你 " + helper.getContentByKey("distance") + "m"
                // Returning true consumes the click, so the map's own marker click handling does
                // not run.
                return true
            }
        })
    }

    /**
     * 动画效果
     */
    private fun startPopsAnimTrans(h: Int) {
        // With a single value, ObjectAnimator animates from the panel's current translationY to h
        // over 200 ms. h is therefore a target position, not a delta.
        objectAnimatorY = ObjectAnimator.ofFloat(cl_attraction_restaurant, "translationY", h.toFloat())
        objectAnimatorY?.duration = 200
        objectAnimatorY?.start()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Closing the marker card shows the list panel again, undoing what onMarkerClick hid.
            R.id.img_attraction_restaurant_canclebottom -> {
                cl_attraction_restaurant.visibility = View.VISIBLE
                cl_attraction_restaurant_bottom.visibility = View.GONE
            }
            R.id.img_attraction_restaurant_scroll -> srcollLayout()
            R.id.tv_attraction_restaurant_gohere -> {
                // The dialog is built once and reused. Its target is reset on every open from the
                // last marker click.
                if (selectMapDialog == null) {
                    selectMapDialog = SelectMapDialog(baseActivity!!, R.style.dl_bottom)
                }
                selectMapDialog!!.latLng = latLng
                selectMapDialog!!.title = title
                selectMapDialog!!.show()
            }
        }
    }

    private fun srcollLayout() {
        // Animates to the pending offset, then flips x for the next call. With 259 dp at 2x
        // density, the first call moves the panel to about 518 px and sets x to 0. The next call
        // moves it back to 0 and sets x to about 518 again.
        startPopsAnimTrans(x!!)
        if (x!! > 0) {
            img_attraction_restaurant_scroll.setImageResource(R.mipmap.icon_attraction_details_up)
            x = 0
        } else {
            img_attraction_restaurant_scroll.setImageResource(R.mipmap.icon_attraction_details_down)
            x = DipUtil.dipToPixels(baseActivity, 259)
        }
    }

    fun getInfoList(params: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(params))
        // params must not be null. The subscription is disposed when the fragment reaches
        // ON_DESTROY.
        val request = Api.getRequest(UrlHelper.INFO_LIST, params!!)
        request.compose(RxHelper.io2mainSingle()).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiSingleObserver<String?>() {
                    override fun onApiSuccess(apiResp: ApiResp<String?>) {
                        // Stops the refresh indicator on every response. A response that is not
                        // isSuccess leaves the list and the map unchanged.
                        xrcy_attraction_restaurant.refreshComplete()
                        if (apiResp.isSuccess) {
                            val data = apiResp.data
                            val contentByKey = JsonResultHelper(data).getContentByKey("records")
                            val builder = LatLngBounds.Builder()
                            // The two corners come from the launching intent as lat/lng and
                            // lat1/lng1. They set both the camera area and the overlay area,
                            // whatever records the page returns.
                            val latLng = LatLng(baseActivity!!.intent!!.getStringExtra("lat").toDouble(), baseActivity!!.intent!!.getStringExtra("lng").toDouble())
                            val latLng1 = LatLng(baseActivity!!.intent!!.getStringExtra("lat1").toDouble(), baseActivity!!.intent!!.getStringExtra("lng1").toDouble())
                            builder.include(latLng)
                            builder.include(latLng1)
                            attractionRestaurantList = JsonUtils.getKeyMapsList(contentByKey)
                            // Page 1 wipes the existing markers and list rows first, while later
                            // pages add to them.
                            if (current == 1) {
                                aMap?.clear(true)
                                attractionRestaurantAdapter!!.clear()
                            }
                            if (!CollectionUtils.isEmpty(attractionRestaurantList)) {
                                for (i in 0 until attractionRestaurantList.size) {
                                    // Each record becomes a marker whose title is the record
                                    // serialized to JSON, so onMarkerClick can read it back.
                                    drawPosition(JSON.toJSONString(attractionRestaurantList[i]), LatLng(attractionRestaurantList[i]["lat"]!!.toDouble(), attractionRestaurantList[i]["lng"]!!.toDouble()))
                                }
                            }
                            // Zero padding on every side fits the camera exactly to the intent's
                            // two corners.
                            aMap?.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 0, 0, 0, 0))
                            if (!TextUtils.isEmpty(baseActivity!!.intent.getStringExtra("fileId"))) {
                                addOverLayToMap(builder)
                            }
                            // An empty page marks the end of the list and returns before current
                            // is advanced, so a later load would request the same page number.
                            if (CollectionUtils.isEmpty(attractionRestaurantList)) {
                                xrcy_attraction_restaurant.setNoMore(true)
                                return
                            }
                            current++
                            attractionRestaurantAdapter?.appendHasHead(attractionRestaurantList)
                            // The count shown is the adapter's total across all loaded pages, not
                            // the size of this page.
                            tv_attraction_restaurant_tip.text = "为你找到周边" + attractionRestaurantAdapter!!.datas.size + "个餐厅"
                            val map = attractionRestaurantAdapter!!.datas[0] as HashMap<String, String>
                            // The first row's distance is divided by 1000 for the km label, so a
                            // distance of 1250 shows as 1.25km.
                            tv_attraction_restaurant_distance.text = "最近的一个离你" + map["distance"]!!.toFloat() / 1000 + "km"
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String?>) {
                        // On failure current is left unchanged, so the next load more requests the
                        // same page again.
                        xrcy_attraction_restaurant.refreshComplete()
                    }
                })
    }

    private fun drawPosition(snippet: String, latLng: LatLng) {
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng) // 位置
        markerOptions.title(snippet)
            markerOptions.draggable(true) // 显示一个可拖动的标记
            // The icon bitmap is decoded from resources again for each marker.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.icon_attractions_scenery_restaurant))) // 传入一个icon
        markerOptions.isFlat = true // 设置平贴地图
        aMap!!.addMarker(markerOptions) // 地图上添加一个标记
    }

    fun addOverLayToMap(bounds: LatLngBounds.Builder) {
        val observable1 = Observable.create(ObservableOnSubscribe<Bitmap> { emitter: ObservableEmitter<Bitmap> ->  //子线程获取bitmap
            try {
                // Glide's submit().get() blocks until the image is loaded, which is why this runs
                // on the io scheduler. On any exception the error is only logged and nothing is
                // emitted, so no overlay is added.
                emitter.onNext(Glide.with(baseActivity!!).asBitmap().load(baseActivity!!.intent.getStringExtra("fileId")).submit().get())
            } catch (e: Exception) {
                PLog.e(e.toString())
            }
        })
        // Runs on the main thread and stretches the loaded image over the same rectangle used for
        // the camera.
        val consumer1 = Consumer { bitmap: Bitmap ->
            aMap!!.addGroundOverlay(GroundOverlayOptions()
                    .anchor(10F, 10F)
                    .transparency(0f) //设置该图层的透明度
                    .zIndex(0f) //设置该图层绘制的z轴顺序
                    .image(BitmapDescriptorFactory.fromBitmap(bitmap)) //设置该图层图片
                    .positionFromBounds(bounds.build()))
        }
        // The subscription is bound to this fragment's lifecycle through RxUtils.bindLifecycle.
        observable1.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .`as`(RxUtils.bindLifecycle<Bitmap>(this))
                .subscribe(consumer1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the location listener and drops the map reference before destroying the map
        // view, so location callbacks stop reaching this fragment.
        if (mapv_attraction_restaurant != null) {
            if (aMap != null) {
                aMap!!.removeOnMyLocationChangeListener(this)
                aMap= null
            }
            mapv_attraction_restaurant.onDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
        mapv_attraction_restaurant.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapv_attraction_restaurant.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapv_attraction_restaurant.onSaveInstanceState(outState)
    }

    override fun onLoadMore() {
        // current already points past the last non-empty page, because getInfoList advances it
        // after each successful load.
        attractionRestaurantParams["current"] = current
        getInfoList(attractionRestaurantParams)
    }

    override fun onRefresh() {
        // Resetting to page 1 makes getInfoList clear the markers and rows before it draws the new
        // results.
        current = 1;
        attractionRestaurantParams["current"]=1;
        getInfoList(attractionRestaurantParams)
    }

    override fun onMyLocationChange(location: Location?) {
        PLog.e(location!!.latitude.toString() + "longitude" + location.longitude)
        // A zero latitude counts as no fix yet. Only the first real fix adds the position and
        // ascs=distance to the parameters and starts the list refresh.
        if (flag == 0&&location.latitude != 0.0) {
            flag = 1
            attractionRestaurantParams["lat"] = location.latitude
            attractionRestaurantParams["lng"] = location.longitude
            attractionRestaurantParams["ascs"] = "distance"
            xrcy_attraction_restaurant.refresh()
        }
    }

}
