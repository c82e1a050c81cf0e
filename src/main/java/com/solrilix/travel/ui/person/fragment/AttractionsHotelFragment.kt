/*
 * Shows hotels near one attraction, both as markers on an AMap map and as a paged list, with a
 * details panel and a route-picker dialog. process sets up the map, list and fixed query
 * parameters and collapses the list panel; the first usable location fix adds the position and a
 * distance sort, then starts the first load through the list's refresh. getInfoList fetches one
 * page, draws a marker per record, fits the camera to the attraction's two corner points from the
 * intent, and appends rows while advancing current. Marker taps parse the record JSON stored in
 * the marker title to fill the bottom panel and set latLng and title, which the go-here button
 * passes to the dialog.
 */
package com.solrilix.travel.ui.person.fragment

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.wtuadn.pressable.PressableTextView
import com.wtuadn.rxbus.RxUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.mym.plog.PLog

@SuppressLint("CheckResult")
class AttractionsHotelFragment : BaseFragment(), View.OnClickListener, XRecyclerView.LoadingListener,
    AMap.OnMyLocationChangeListener {
    /**
     * Pixel offset the list panel will animate to on the next toggle; it switches between 259dp in
     * pixels and 0.
     */
    var x: Int? = null
    var aMap: AMap? = null
    var myLocationStyle: MyLocationStyle? = null
    private var attractionHotelAdapter: AttractionsToiletAdapter? = null
    /**
     * Holds only the latest page from the server; it is replaced on each response, while the
     * adapter keeps the running list.
     */
    var attractionHotelList: List<HashMap<String, String>> = mutableListOf()
    var attractionHotelParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * Page number the next request will ask for; it rises by one only after a non-empty page
     * arrives.
     */
    var current = 1//分页
    var objectAnimatorY: ObjectAnimator? = null
    /**
     * Becomes 1 after the first usable location fix, so later fixes do not start more loads.
     */
    var flag: Int = 0 //是否进来过
    var selectMapDialog: SelectMapDialog? = null
    /**
     * Position and name of the last tapped marker; the go-here dialog reads them, and they stay
     * null until a marker is tapped.
     */
    var latLng: LatLng? = null  // 地点点
    var title: String? = null // 地点名字
    private var mapView: MyMapView? = null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_attraction_hotel
    }

    override fun process(savedInstanceState: Bundle?) {
        // 地图生命周期：创建
        mapView = requireView().findViewById(R.id.mapv_attraction_hotel)
        // The map view must receive onCreate before its map is read and configured below.
        mapView!!.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = requireView().findViewById<MyMapView>(R.id.mapv_attraction_hotel).map
        }
        aMap!!.uiSettings.isRotateGesturesEnabled = false //关闭旋转手势

        myLocationStyle = MyLocationStyle() //初始化定位蓝点样式类
        myLocationStyle!!.myLocationType(0) //是当前位置显示定位图标
        aMap?.myLocationStyle = myLocationStyle//设置定位蓝点的Style
        aMap?.uiSettings?.isMyLocationButtonEnabled = false//设置默认定位按钮是否显示，非必需设置。需要在自定义地图中实现定位
        aMap?.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap!!.setOnMyLocationChangeListener(this)//当设备定位位置发生改变的时候会调用到该回调接口
        //点击上下反转图标
        requireView().findViewById<ImageView>(R.id.img_attraction_hotel_scroll).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_attraction_hotel_canclebottom).setOnClickListener(this)
        requireView().findViewById<PressableTextView>(R.id.tv_attraction_hotel_gohere).setOnClickListener(this)
        // Starting at 259dp, the first srcollLayout call below moves the panel down by that much
        // and sets x to 0, so the next tap slides it back.
        x = DipUtil.dipToPixels(baseActivity, 259)
        attractionHotelAdapter =
            AttractionsToiletAdapter(baseActivity, R.layout.item_attraction_toilet, attractionHotelList)
        attractionHotelAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            var list: MutableList<Any>

            init {
                // The listener reads from the adapter's data list taken at this point, not from
                // attractionHotelList, which each response replaces.
                list = attractionHotelAdapter!!.datas
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The click position counts one row ahead of the data list, so position - 1
                // selects the record; each row is a string map whose id is passed on.
                val mutableMap: MutableMap<String, String> = list[position - 1] as HashMap<String, String>
                val bundle = Bundle()
                bundle.putString("id", mutableMap["id"]) //id
                ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_hotel).layoutManager =
            LinearLayoutManager(baseActivity)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_hotel).setRefreshProgressStyle(22)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_hotel)
            .setLoadingMoreProgressStyle(22)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_hotel).setArrowImageView(R.mipmap.icon_down_arrow)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_hotel).setLoadingListener(this)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_hotel).setLoadingMoreEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_hotel).adapter = attractionHotelAdapter
        // Fixed filter values and page size go in once; current is overwritten before each
        // request, and lat, lng and ascs are added on the first location fix.
        attractionHotelParams["categoryIds_likemultiple"] = "a107b"
        attractionHotelParams["status"] = "30"
        // The hosting activity's intent must carry infoId.
        attractionHotelParams["infoId"] = baseActivity!!.intent!!.getStringExtra("infoId")
        attractionHotelParams["size"] = "10"
        attractionHotelParams["current"] = current
        // Collapses the panel at start-up; see x.
        srcollLayout()
        setMarkerClickEvent()
    }

    // 点击图标事件
    private fun setMarkerClickEvent() {
        // Each marker's title holds a whole record as JSON, written by drawPosition, so the
        // details are rebuilt from it here instead of looking up the list.
        aMap!!.setOnMarkerClickListener {
            // Showing the details panel hides the list panel; the close button reverses both.
            requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_hotel_bottom).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_hotel).visibility = View.GONE
            val attractionToiletMarker: JsonResultHelper = JsonResultUtils.helper(it.title)
            // The logo is loaded only when the record has a fileId.
            if (!TextUtils.isEmpty(attractionToiletMarker.getContentByKey("fileId"))) {
                GlideUtils.loadCorner(
                    attractionToiletMarker.getContentByKey("fileId"),
                    requireView().findViewById(R.id.img_attraction_hotel_logo), 5
                )
            }
            latLng = attractionToiletMarker.getContentByKey("lat")
                .toDouble()?.let { it1 -> LatLng(it1, attractionToiletMarker.getContentByKey("lng").toDouble()) }//定位点
            title = attractionToiletMarker.getContentByKey("title") //定位点的标题
            requireView().findViewById<TextView>(R.id.tv_attraction_hotel_namebottom).text = attractionToiletMarker.getContentByKey("title")
            // The record's distance is shown as-is with an m suffix, so it is treated as metres.
            requireView().findViewById<TextView>(R.id.tv_attraction_hotel_distancebottom).text="距你 "+attractionToiletMarker.getContentByKey("distance")+"m"
            // Returning true marks the marker click as handled.
            true
        }
    }

    /**
     * 移动动画
     */
    private fun startPopsAnimTrans(dis: Int) {
        // Animates only translationY from its current value to dis; a new animator is made on
        // every call.
        objectAnimatorY = ObjectAnimator.ofFloat(
            requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_hotel),
            "translationY", dis.toFloat()
        )
        objectAnimatorY?.duration = 200
        objectAnimatorY?.start()
    }

    // 图标的收缩与上拉
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_attraction_hotel_scroll -> {//上下拖动
                srcollLayout()
            }

            R.id.img_attraction_hotel_canclebottom -> {// 关闭底部详情
                requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_hotel).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_hotel_bottom).visibility = View.GONE
            }
            R.id.tv_attraction_hotel_gohere ->{//导航选择框
                // The dialog is built once and reused; latLng and title are copied in before every
                // show so it targets the last tapped marker.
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
        // Uses x before flipping it: with x at 259dp the panel slides down and the icon turns to
        // up, then x becomes 0, so the next call slides it back to 0 and restores 259dp.
        startPopsAnimTrans(x!!) //在属性动画中，我们可以通过设置要移动的距离的属性，以及起始时间，和时间间隔实现动画
        if (x!! > 0) {
            requireView().findViewById<ImageView>(R.id.img_attraction_hotel_scroll)
                .setImageResource(R.mipmap.icon_attraction_details_up)
            x = 0
        } else {
            requireView().findViewById<ImageView>(R.id.img_attraction_hotel_scroll)
                .setImageResource(R.mipmap.icon_attraction_details_down)
            x = DipUtil.dipToPixels(baseActivity, 259)
        }
    }

    /**
     * 信息列表
     *
     * @param map
     */
    fun getInfoList(map: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(map))
        // map must not be null. Requests are disposed on ON_DESTROY, so no callback reaches the
        // view after the fragment is destroyed.
        Api.getRequest(UrlHelper.INFO_LIST, map!!).compose(RxHelper.io2mainSingle())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(t: ApiResp<String>) {
                    // Both success and failure end the list's refresh or load-more spinner.
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_hotel).refreshComplete()
                    if (t.isSuccess) {
                        val infoList = t.data
                        val attractionToiletRecords: String =
                            JsonResultHelper(infoList).getContentByKey("records")
                        val attractionmHotelBounds = LatLngBounds.Builder()  //lat、lng 景点定位点；lat1、lng1 图片中的角点
                        // The intent must carry lat, lng, lat1 and lng1 as numeric strings; these
                        // two points alone make the camera and overlay bounds, and hotel markers
                        // do not widen them.
                        val latLng2 = LatLng(
                            baseActivity!!.intent!!.getStringExtra("lat").toDouble(),
                            baseActivity!!.intent!!.getStringExtra("lng").toDouble()//景点的实际位置
                        )
                        val latLng3 = LatLng(
                            baseActivity!!.intent!!.getStringExtra("lat1").toDouble(),
                            baseActivity!!.intent!!.getStringExtra("lng1").toDouble()//图片中的坐标（对角点）
                        )
                        attractionmHotelBounds?.include(latLng2)//由两个经纬度构成的界限
                        attractionmHotelBounds?.include(latLng3)
                        attractionHotelList = JsonUtils.getKeyMapsList(attractionToiletRecords)
                        // Page 1 means a new search (first fix or pull-to-refresh), so old rows
                        // and everything drawn on the map are removed before the new page is
                        // drawn.
                        if (current == 1) {
                            attractionHotelAdapter!!.clear()
                            aMap?.clear(true)
                        }
                        if (!CollectionUtils.isEmpty(attractionHotelList)) {
                            for (i in attractionHotelList.indices) {
                                val latLnge = LatLng(
                                    attractionHotelList[i]["lat"]!!.toDouble(),
                                    attractionHotelList[i]["lng"]!!.toDouble()
                                )
                                drawPosition(JSON.toJSONString(attractionHotelList[i]), latLnge)
                            }
                        }
                        // Runs on every successful page, including an empty one, with zero padding
                        // around the two points.
                        aMap?.animateCamera(
                            CameraUpdateFactory.newLatLngBoundsRect(
                                attractionmHotelBounds.build(),
                                0, 0, 0, 0
                            )
                        )
                        // The ground overlay is added only when the intent names an image in
                        // fileId.
                        if (!TextUtils.isEmpty(baseActivity!!.intent.getStringExtra("fileId"))) {
                            addOverLayToMap(attractionmHotelBounds) //添加地图覆盖物
                        }

                        // An empty page stops load-more and returns before current++, so current
                        // stays on the page that came back empty.
                        if (CollectionUtils.isEmpty(attractionHotelList)) {
                            requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_hotel).setNoMore(true)
                            return
                        }
                        current++
                        attractionHotelAdapter?.appendHasHead(attractionHotelList) // 列表
                        // The count is the adapter's total so far, not this page's size.
                        requireView().findViewById<TextView>(R.id.tv_attraction_hotel_tip).text =
                            "为你找到周边" + attractionHotelAdapter!!.datas.size.toString() + "个酒店"
                        // The first adapter row is taken as the nearest, relying on the ascending
                        // distance sort added on the first fix; for example a distance of "1500"
                        // shows as 1.5km.
                        val closeGet: MutableMap<String, String> =
                            attractionHotelAdapter!!.datas[0] as HashMap<String, String>
                        requireView().findViewById<TextView>(R.id.tv_attraction_hotel_distance).text =
                            "最近的一个离你" + closeGet["distance"]!!
                                .toFloat() / 1000 + "km"
                    }
                }

                override fun onApiFailure(t: ApiResp<String>) {
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_hotel).refreshComplete()
                }
            })
    }

    /**
     * 描绘定位点到地图
     *
     * @param infoList 定位点数据（JSON）
     * @param latLng
     */
    private fun drawPosition(infoList: String, latLng: LatLng) {
        // Every marker uses the same hotel icon; only the position and the JSON title differ.
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        // The full record JSON goes in the title so setMarkerClickEvent can parse it back.
        markerOptions.title(infoList) //定位点的标题
        markerOptions.draggable(true)//可拖动
        markerOptions.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.icon_attractions_scenery_hotel
                )
            )
        )
        markerOptions.isFlat = true //setFlat(boolean b)：Marker的锚点是否固定(不随地图的旋转而旋转)
        aMap!!.addMarker(markerOptions)
    }

    /**
     * 添加地图覆盖物
     */
    @SuppressLint("CheckResult")
    fun addOverLayToMap(bounds: LatLngBounds.Builder) {
        //Glide 生成 bitmap 设置时用rxjava
        Observable.create(ObservableOnSubscribe<Bitmap> {
            // Glide's submit().get() blocks until the image is loaded, which is why this runs on
            // the io scheduler; a load failure goes to the error callback.
            it.onNext(Glide.with(baseActivity!!).asBitmap().load(baseActivity!!.intent.getStringExtra("fileId")).submit().get())
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe({
                    // Back on the main thread, the image is stretched over the same bounds the
                    // camera was fitted to.
                    aMap!!.addGroundOverlay(
                        GroundOverlayOptions().anchor(10F, 10F)
                            .transparency(0F)
                            .zIndex(0F)
                            .image(BitmapDescriptorFactory.fromBitmap(it))
                            .positionFromBounds(bounds.build())
                    )
                }, {
                    // Failures are only logged, and no overlay is added.
                    PLog.e(it.toString())
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The location listener is removed and aMap cleared before the map view is destroyed.
        if (mapView != null) {
            if (aMap != null) {
                aMap!!.removeOnMyLocationChangeListener(this)
                aMap = null
            }
            mapView!!.onDestroy()
        }
    }

    override fun onResume() { //在fragment执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        super.onResume()
        requireView().findViewById<MyMapView>(R.id.mapv_attraction_hotel).onResume()
    }

    override fun onPause() { //在fragment执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        super.onPause()
        requireView().findViewById<MyMapView>(R.id.mapv_attraction_hotel).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {//在fragment执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        super.onSaveInstanceState(outState)
        requireView().findViewById<MyMapView>(R.id.mapv_attraction_hotel)
            .onSaveInstanceState(outState)
    }

    /**
     * current was already advanced after the last non-empty page, so this asks for the next one.
     */
    override fun onLoadMore() {
        attractionHotelParams["current"] = current
        getInfoList(attractionHotelParams)
    }

    /**
     * Resetting to 1 makes the success handler clear the adapter and the map before drawing.
     */
    override fun onRefresh() {
        current=1
        attractionHotelParams["current"] = 1
        getInfoList(attractionHotelParams)
    }

    override fun onMyLocationChange(location: Location?) {
        // location must not be null.
        PLog.e(location!!.latitude.toString() + "longitude" + location.longitude)
        // A latitude of exactly 0.0 is treated as no fix yet, so only the first non-zero fix adds
        // the position and distance sort.
        if (flag == 0 && location.latitude != 0.0) {
            flag = 1
            attractionHotelParams["lat"] = location.latitude
            attractionHotelParams["lng"] = location.longitude
            attractionHotelParams["ascs"] = "distance" //距离 升序
            // The list's refresh leads to the page-1 load, with the position now in the query.
            requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_hotel).refresh()
        }
    }
}
