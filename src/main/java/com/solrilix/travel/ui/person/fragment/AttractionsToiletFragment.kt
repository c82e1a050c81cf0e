/*
 * Shows a map of toilets near a location passed in the launching activity's intent, together with
 * a paged list of the same toilets under a panel that slides up and down. Requests wait for the
 * first usable location fix from the map. That fix adds latitude, longitude and distance ordering
 * to the shared query params in attractionToiletParams, then starts a list refresh. Each response
 * becomes markers and list rows, and the camera and an optional ground image cover the area given
 * by the intent's two coordinate pairs. Tapping a marker swaps the list panel for a bottom card,
 * whose "go here" button opens SelectMapDialog with that marker's position and title.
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
import com.solrilix.travel.ui.person.widget.SelectMapDialog
import com.solrilix.travel.utils.GlideUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.wtuadn.rxbus.RxUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_attraction_toilet.*

import org.mym.plog.PLog

/**
 * The fragment handles its own callbacks: clicks on three views, list refresh and load-more, and
 * map location changes, all registered in process.
 */
class AttractionsToiletFragment : BaseFragment(), View.OnClickListener, XRecyclerView.LoadingListener,
    AMap.OnMyLocationChangeListener {
    var aMap: AMap? = null
    /**
     * Set to 1 after the first location fix with a non-zero latitude, so the params are filled and
     * a refresh is started only once.
     */
    var flag: Int = 0
    /**
     * Next translationY target for the list panel; scrollLayout swaps it between 259dp in pixels
     * and 0 on each call.
     */
    var x: Int? = null
    var selectMapDialog: SelectMapDialog? = null
    /**
     * Filled only by a marker tap, so latLng and title stay null until a marker has been tapped.
     */
    var latLng: LatLng? = null
    var title: String? = null
    var objectAnimatorY: ObjectAnimator? = null
    private var attractionToiletAdapter: AttractionsToiletAdapter? = null
    var myLocationStyle: MyLocationStyle? = null
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_attraction_toilet
    }

    /**
     * The map is set up before the list, and the location listener is registered here, so the
     * first fix can arrive any time after this method and trigger the first request.
     */
    override fun process(savedInstanceState: Bundle?) {
        // The MapView needs the fragment's lifecycle forwarded to it, starting here with the saved
        // state and continuing in onResume, onPause, onSaveInstanceState and onDestroyView.
        mapv_attraction_toilet.onCreate(savedInstanceState)
        // onDestroyView sets aMap to null, so a recreated view gets the map of its new MapView
        // instead of the destroyed one.
        if (aMap == null) {
            aMap = mapv_attraction_toilet.map
        }
        aMap!!.uiSettings.isRotateGesturesEnabled = false
        aMap?.uiSettings!!.isZoomControlsEnabled = false
        myLocationStyle = MyLocationStyle()
        myLocationStyle!!.myLocationType(0)
        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        aMap?.isMyLocationEnabled = true
        aMap!!.setOnMyLocationChangeListener(this)
        /**
         * 展开收起
         */
        img_attraction_toilet_scroll.setOnClickListener(this)
        img_attraction_toilet_canclebottom.setOnClickListener(this)
        tv_attraction_toilet_gohere.setOnClickListener(this)
        // The panel's slide distance; because it is positive, the scrollLayout call at the end of
        // process first moves the panel down by this amount.
        x = DipUtil.dipToPixels(baseActivity, 259)
        //填充adapter
        attractionToiletAdapter =
            AttractionsToiletAdapter(baseActivity, R.layout.item_attraction_toilet, attractionToiletList)
        attractionToiletAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // Holds the datas reference read when the listener is created, not a fresh read on
            // each click.
            var list = attractionToiletAdapter!!.datas
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The click position is one higher than the index in datas, so position 1 opens
                // the first record; its "id" is passed to WebActivity.
                var map: HashMap<String, String> =
                    list[position - 1] as HashMap<String, String>
                var bundle: Bundle = Bundle()
                bundle.putString("id", map.get("id"));
                ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        xrcy_attraction_toilet.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_attraction_toilet.setRefreshProgressStyle(22)
        xrcy_attraction_toilet.setLoadingMoreProgressStyle(22)
        xrcy_attraction_toilet.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_attraction_toilet.setLoadingListener(this)
        xrcy_attraction_toilet.setLoadingMoreEnabled(true)
        xrcy_attraction_toilet.adapter = attractionToiletAdapter
        // These params are shared by every request: page size 10 and the current page are fixed
        // here, while lat, lng and ascs are added later by onMyLocationChange.
        attractionToiletParams.put("categoryIds_likemultiple", "a102b")
        attractionToiletParams.put(
            "status", "30"
        )
        attractionToiletParams.put("infoId", baseActivity!!.intent.getStringExtra("infoId"))
        attractionToiletParams.put("size", "10")
        attractionToiletParams.put("current", current)
        // The first call moves the panel to 259dp, shows the up icon and sets x to 0, so the next
        // tap on the scroll icon brings it back.
        scrollLayout()
        setMarkerClickEvent()
    }

    /**
     * 设置marker点击事件
     */
    private fun setMarkerClickEvent() {
        aMap!!.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                cl_attraction_toilet_bottom.visibility = View.VISIBLE
                cl_attraction_toilet.visibility = View.GONE
                // Each marker's title holds its whole record as JSON (see drawPosition), so the
                // card reads fileId, lat, lng, title and distance back from it.
                var helper: JsonResultHelper = JsonResultUtils.helper(marker!!.title)
                if (!TextUtils.isEmpty(helper.getContentByKey("fileId")))
                    GlideUtils.loadCorner(helper.getContentByKey("fileId"), img_attraction_toilet_logo, 5)
                // The position and title are kept for the "go here" dialog opened from onClick.
                latLng = LatLng(
                    helper.getContentByKey("lat").toDouble(),
                    helper.getContentByKey("lng").toDouble()
                )
                title = helper.getContentByKey("title")
                tv_attraction_toilet_namebottom.text = helper.getContentByKey("title")
                // Distance is shown in metres as received, while the summary line in getInfoList
                // divides it by 1000 for kilometres.
                tv_attraction_toilet_distancebottom.text = "距你 ${helper.getContentByKey("distance")}m"
                // Returning true tells the map this click is handled.
                return true
            }
        })
    }


    /**
     * 将cl_attraction_toilet的translationY属性动画到dis_pixes像素
     *
     * @param dis_pixes
     */
    private fun startPopsAnimTrans(dis_pixes: Int) {
        // Animates to an absolute translationY, not by a relative offset, so repeated calls with
        // the same value leave the panel where it is.
        objectAnimatorY = ObjectAnimator.ofFloat(cl_attraction_toilet, "translationY", dis_pixes.toFloat());
        objectAnimatorY?.duration = 200
        objectAnimatorY?.start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_attraction_toilet_canclebottom -> {
                cl_attraction_toilet.visibility = View.VISIBLE
                cl_attraction_toilet_bottom.visibility = View.GONE
            }
            R.id.img_attraction_toilet_scroll -> {
                scrollLayout()
            }
            R.id.tv_attraction_toilet_gohere -> {
                // The dialog is created once and reused, with its position and title reset from
                // the last tapped marker before each show.
                if (selectMapDialog == null) {
                    selectMapDialog = SelectMapDialog(baseActivity!!, R.style.dl_bottom)
                }
                selectMapDialog!!.latLng = latLng
                selectMapDialog!!.title = title
                selectMapDialog!!.show()
            }
        }

    }

    /**
     * Example: with 259dp = 777px, the first call animates to 777 and sets x = 0, and the second
     * animates to 0 and sets x = 777 again.
     */
    private fun scrollLayout() {
        startPopsAnimTrans(x!!)
        if (x!! > 0) {
            img_attraction_toilet_scroll.setImageResource(R.mipmap.icon_attraction_details_up)
            x = 0
        } else {
            img_attraction_toilet_scroll.setImageResource(R.mipmap.icon_attraction_details_down)
            x = DipUtil.dipToPixels(baseActivity, 259)
        }
    }

    /**
     * 获取周边的厕所列表
     */
    var attractionToiletList: List<HashMap<String, String>> = ArrayList<HashMap<String, String>>()
    /**
     * Query params mutated by process, onMyLocationChange, onRefresh and onLoadMore, then sent as
     * they stand by getInfoList.
     */
    var attractionToiletParams: ArrayMap<String, Any?> = ArrayMap<String, Any?>()
    /**
     * Both callbacks end the list's refresh state. On success, markers are drawn for the returned
     * page, the camera moves to the intent's area, and rows are appended. current only moves to
     * the next page when the page had records.
     */
    fun getInfoList(map: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(map))
        Api.getRequest(UrlHelper.INFO_LIST, map)
            .compose(RxHelper.io2mainSingle())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(response: ApiResp<String>) {
                    xrcy_attraction_toilet.refreshComplete()
                    if (response.isSuccess) {
                        var jsonResultHelper: JsonResultHelper = JsonResultHelper(response.data)
                        //展示到地图上
                        val b = LatLngBounds.Builder()
                        // The intent's lat/lng and lat1/lng1 pairs are the two corners of the area
                        // used for the camera and the ground image, whatever the returned records
                        // are.
                        val cent =
                            LatLng(
                                baseActivity!!.intent.getStringExtra("lat").toDouble(), baseActivity!!.intent.getStringExtra(
                                    "lng"
                                ).toDouble()
                            )
                        val cent1 =
                            LatLng(
                                baseActivity!!.intent.getStringExtra("lat1").toDouble(),
                                baseActivity!!.intent.getStringExtra("lng1").toDouble()
                            )
                        b.include(cent)
                        b.include(cent1)
                        // current == 1 means a refresh, so old rows and every marker kept in
                        // toiletMarkers are cleared before this page is drawn; later pages add to
                        // them.
                        attractionToiletList = JsonUtils.getKeyMapsList(jsonResultHelper.getContentByKey("records"))
                        if (current == 1) {
                            attractionToiletAdapter!!.clear()
                            for (marker in toiletMarkers) marker.remove()
                            toiletMarkers.clear()
                        }
                        if (!CollectionUtils.isEmpty(attractionToiletList)) {
                            for (i in 0 until attractionToiletList.size) {
                                var cent = LatLng(
                                    attractionToiletList[i].get("lat")!!.toDouble(),
                                    attractionToiletList[i].get("lng")!!.toDouble()
                                )
                                drawPosition(JSON.toJSONString(attractionToiletList[i]), cent)
                            }
                        }
                        // Zero padding on all four sides fits the bounds to the whole map view,
                        // even when the page is empty.
                        aMap?.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(b.build(), 0, 0, 0, 0))
                        // The ground image is only loaded when the intent carries a fileId.
                        if (!TextUtils.isEmpty(baseActivity!!.intent.getStringExtra("fileId")))
                            addOverLayToMap(b)

                        // The records are parsed again, and the list is updated from this second
                        // parse.
                        attractionToiletList = JsonUtils.getKeyMapsList(jsonResultHelper.getContentByKey("records"))
                        if (current == 1) {
                            attractionToiletAdapter!!.clear()
                        }
                        //没有数据显示
                        if (CollectionUtils.isEmpty(attractionToiletList)) {
                            // An empty page ends paging and returns before current++, so the next
                            // load asks for the same page.
                            xrcy_attraction_toilet.setNoMore(true)
                            return
                        }
                        // Example: after a refresh with 10 records, current becomes 2, which
                        // onLoadMore sends next.
                        current++
                        attractionToiletAdapter?.appendHasHead(attractionToiletList)
                        tv_attraction_toilet_tip.text = "为你找到周边${attractionToiletAdapter!!.datas.size}个厕所"
                        // The first row is reported as the nearest because onMyLocationChange asks
                        // for ascending distance; a distance of "350" shows as 0.35km.
                        var map0 = attractionToiletAdapter!!.datas[0] as HashMap<String, String>
                        tv_attraction_toilet_distance.text = "最近的一个离你${map0["distance"]!!.toFloat() / 1000}km"
                    }
                }

                override fun onApiFailure(errorResponse: ApiResp<String>) {
                    xrcy_attraction_toilet.refreshComplete()
                }
            })
    }

    /**
     * Adds one marker per record and keeps it in toiletMarkers, so a page-1 response can remove
     * it. The title is the record's JSON, which the marker click reads back.
     */
    private fun drawPosition(title: String, ll: LatLng) {
        var options = MarkerOptions()
        options.position(ll)
        options.title(title)
        options.draggable(true)
        options.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.icon_attractions_scenery_toilet
                )
            )
        )
        options.isFlat = true
        toiletMarkers.add(aMap!!.addMarker(options))
    }


    /**
     * The page to request next, starting at 1. onRefresh resets it, and getInfoList advances it
     * after a non-empty page.
     */
    var current = 1
    /**
     * Markers added by drawPosition. They are removed from the map and cleared when a page-1
     * response arrives.
     */
    private val toiletMarkers = ArrayList<Marker>()
    /**
     * 添加overlay
     */
    fun addOverLayToMap(bounds: LatLngBounds.Builder) {
        // Glide's submit().get() blocks until the image is ready, which is why the emission runs
        // on the io scheduler below.
        val observable =
            Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
                emitter.onNext(
                    Glide.with(baseActivity!!).asBitmap().load(
                        baseActivity!!.intent.getStringExtra("fileId")
                    )
                        .submit().get()
                )
            })
        // The bitmap is stretched over the same bounds used for the camera, fully opaque, at
        // z-index 0.
        val consumer = Consumer<Bitmap> { bitmap ->
            // 定义Ground参数
            aMap!!.addGroundOverlay(
                GroundOverlayOptions().anchor(10F, 10F)
                    .transparency(0F).zIndex(0F)
                    .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .positionFromBounds(bounds.build())
            )
        }
        // The map call runs on the main thread, and a load failure is only logged, so the map
        // stays without an overlay.
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(consumer, Consumer<Throwable> { e -> PLog.e(e.toString()) })
    }

    /**
     * The location listener is removed and aMap cleared before the MapView is destroyed, so no
     * location callback reaches a map whose view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        //销毁地图
        if (mapv_attraction_toilet != null) {
            if (aMap != null) {
                aMap!!.removeOnMyLocationChangeListener(this)
                aMap = null
            }
            mapv_attraction_toilet.onDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
        //重新绘制加载地图
        mapv_attraction_toilet.onResume()
    }

    override fun onPause() {
        super.onPause()
        //暂停地图的绘制
        mapv_attraction_toilet.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //保存地图当前的状态
        mapv_attraction_toilet.onSaveInstanceState(outState)
    }

    /**
     * Sends the current page number, which already points past the last non-empty page.
     */
    override fun onLoadMore() {
        attractionToiletParams.put("current", current)
        getInfoList(attractionToiletParams)
    }

    /**
     * A refresh always restarts from page 1, and the matching response clears the rows and
     * markers.
     */
    override fun onRefresh() {
        current = 1;
        attractionToiletParams.put("current", current)
        getInfoList(attractionToiletParams)
    }

    /**
     * Location fixes keep arriving, but only the first one with a non-zero latitude changes the
     * params.
     */
    override fun onMyLocationChange(location: Location?) {
        PLog.e(location!!.latitude.toString() + "longitude" + location.longitude)
        // 定位回调监听
        if (flag == 0 && location.latitude != 0.0) {
            flag = 1
            attractionToiletParams.put(
                "lat", location.latitude
            )
            attractionToiletParams.put(
                "lng", location.longitude
            )
            attractionToiletParams.put(
                "ascs",
                "distance"
            )
            // Starts the list refresh with the location and distance-ordering params now in place.
            xrcy_attraction_toilet.refresh()
        }
    }
}
