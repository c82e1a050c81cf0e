/*
 * Shows service points around an attraction both as map markers and in a slide-up list, loaded
 * page by page from the info-list endpoint. process sets up the map, list and shared request
 * params. The first usable location fix adds the user's position and a distance sort, then starts
 * a refresh. onRefresh and onLoadMore reuse attractionServiceParams with the page counter current.
 * Each response draws markers, fits the camera to a rectangle passed in the intent and appends
 * rows. Tapping a marker fills a bottom card, and "go here" hands that point to SelectMapDialog.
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
import com.amap.api.maps.MapView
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
import com.solrilix.travel.ui.person.widget.SelectMapDialog
import com.solrilix.travel.utils.GlideUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.wtuadn.rxbus.RxUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_attraction_service.*

import org.mym.plog.PLog

/**
 * Besides being the fragment, it acts as its own click listener, list loading listener and map
 * location listener, so all three callback sets share the fields below.
 */
class AttractionsServiceFragment : BaseFragment(), View.OnClickListener, XRecyclerView.LoadingListener,
    AMap.OnMyLocationChangeListener {
    /**
     * Created on the first "go here" tap and reused afterwards; its target is overwritten before
     * every show.
     */
    var selectMapDialog: SelectMapDialog? = null

    /**
     * title and latLng hold the last tapped marker's point and stay null until a marker is tapped.
     */
    var title: String? = null
    var latLng: LatLng? = null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_attraction_service
    }

    override fun process(savedInstanceState: Bundle?) {
        // The MapView must receive onCreate with the saved state before its map is read.
        mapv_attraction_service.onCreate(savedInstanceState)
        mapView = mapv_attraction_service
        if(aMap==null){
            aMap = mapv_attraction_service.map
        }
        aMap!!.uiSettings.isRotateGesturesEnabled= false
        aMap?.uiSettings!!.isZoomControlsEnabled = false
        myLocationStyle = MyLocationStyle()
        myLocationStyle!!.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW)
        aMap?.myLocationStyle = myLocationStyle
        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        aMap?.isMyLocationEnabled = true
        aMap!!.setOnMyLocationChangeListener(this)

        img_attraction_service_scroll.setOnClickListener(this)
        img_attraction_service_canclebottom.setOnClickListener(this)
        tv_attraction_service_gohere.setOnClickListener(this)
        // The panel starts with x at 259dp in pixels, so the srcollLayout call at the end of
        // process slides it down by that amount and leaves x at 0.
        x = DipUtil.dipToPixels(baseActivity, 259)
        attractionServiceAdapter = AttractionsToiletAdapter(
            baseActivity,
            R.layout.item_attraction_toilet,
            attractionServiceList)
        attractionServiceAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // Reads from the adapter's data list, which appendHasHead grows as pages arrive.
            var list: List<Any> = attractionServiceAdapter!!.datas
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                // The click position is reduced by one before indexing, so position 1 opens the
                // first record; its "id" is passed to WebActivity.
                val ss = list[position - 1] as HashMap<String, String>
                bundle.putString("id",ss.get("id"))
                ActivityUtils.startActivity(baseActivity,bundle,WebActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        xrcy_attraction_service.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_attraction_service.setRefreshProgressStyle(22)
        xrcy_attraction_service.setLoadingMoreProgressStyle(22)
        xrcy_attraction_service.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_attraction_service.setLoadingListener(this)
        // 滑到底部是否可以加载数据
        xrcy_attraction_service.setLoadingMoreEnabled(true)
        xrcy_attraction_service.adapter = attractionServiceAdapter


        // These params persist across requests; lat, lng and ascs are added later in
        // onMyLocationChange, and "current" is rewritten before each call.
        attractionServiceParams["categoryIds_likemultiple"] = "a104b"
        attractionServiceParams["status"] = "30"
        // The attraction id comes from the host activity's intent extra "infoId".
        attractionServiceParams["infoId"] =  baseActivity!!.intent!!.getStringExtra("infoId")
        attractionServiceParams["size"] = "10"
        attractionServiceParams["current"] = current

        srcollLayout()
        setMarkerClickEvent()
    }

    private fun setMarkerClickEvent() {
        aMap!!.setOnMarkerClickListener {
            cl_attraction_service_bottom.visibility = View.VISIBLE
            cl_attraction_service.visibility = View.GONE
            // The marker title carries the full record as JSON, written by drawPosition, so every
            // card field is read back from it.
            var jsonResultHelper = JsonResultUtils.helper(it.title)
            if(!TextUtils.isEmpty(jsonResultHelper.getContentByKey("fileId"))){
                GlideUtils.loadCorner(jsonResultHelper.getContentByKey("fileId") ,img_attraction_service_logo,5)
            }
            // The record's lat and lng strings must parse as doubles; this point and the title are
            // what "go here" later passes to the dialog.
            latLng = LatLng(jsonResultHelper.getContentByKey("lat").toDouble(),jsonResultHelper.getContentByKey("lng").toDouble())
            title =  jsonResultHelper.getContentByKey("title")
            tv_attraction_service_namebottom.text = jsonResultHelper.getContentByKey("title")
            // The distance value is shown unchanged with an "m" suffix, so "850" displays as 850m.
            tv_attraction_service_distancebottom.text = "距你 "+jsonResultHelper.getContentByKey("distance")+"m"
            true
        }
    }

    /**
     * x is the translation to use on the next toggle, and it stays null until process sets it.
     */
    var x: Int? = null
    var objectAnimatorY: ObjectAnimator? = null
    /**
     * 开始移动动画
     * @param ry 所要位移的高度
     */
    private fun startPopsAnimTrans(
        ry: Int
    ) {
        // Animates from the panel's current translationY to ry, so repeated calls with the same
        // value leave it in place.
        this.objectAnimatorY = ObjectAnimator.ofFloat(cl_attraction_service, "translationY", ry.toFloat())
        objectAnimatorY?.duration = 200
        objectAnimatorY?.start()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_attraction_service_scroll -> srcollLayout()
            R.id.tv_attraction_service_gohere -> {
                if (selectMapDialog == null) {
                    selectMapDialog =
                        SelectMapDialog(baseActivity!!, R.style.dl_bottom)
                }
                // The dialog always gets the most recent marker's point and title, or nulls if no
                // marker has been tapped yet.
                selectMapDialog!!.latLng=latLng
                selectMapDialog!!.title = title
                selectMapDialog!!.show()
            }
            // Closing the bottom card brings the list panel back.
            R.id.img_attraction_service_canclebottom -> {
                cl_attraction_service.visibility = View.VISIBLE
                cl_attraction_service_bottom.visibility = View.GONE
            }
        }
    }

    /**
     * Toggles the panel: it animates to the current x, then flips x between 0 and
     * DipUtil.dipToPixels(baseActivity, 259), so that the next tap reverses the move.
     */
    private fun srcollLayout() {
        startPopsAnimTrans(x!!)
        if (x!! > 0) {
            img_attraction_service_scroll.setImageResource(R.mipmap.icon_attraction_details_up)
            x = 0
        } else {
            img_attraction_service_scroll.setImageResource(R.mipmap.icon_attraction_details_down)
            x = DipUtil.dipToPixels(baseActivity, 259)
        }
    }

    var current = 1
    private var attractionServiceAdapter: AttractionsToiletAdapter? = null
    /**
     * Holds only the last page received, while the adapter keeps the accumulated rows.
     */
    var attractionServiceList: List<HashMap<String, String>> = ArrayList<HashMap<String, String>>()
    var attractionServiceParams = ArrayMap<String, Any>()
    fun getInfoList(param: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(param))
        // param must be non-null; the reply is delivered on the main thread and the subscription
        // is disposed at ON_DESTROY.
        Api.getRequest(UrlHelper.INFO_LIST,param!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object :ApiSingleObserver<String>(){
                override fun onApiSuccess(response: ApiResp<String>) {
                    // The refresh spinner is stopped on both success and failure, before the
                    // response is examined.
                    xrcy_attraction_service.refreshComplete()
                    if (response.isSuccess) {
                        val result = response.data
                        val jsonResultHelper = JsonResultHelper(result)
                        val s = jsonResultHelper.getContentByKey("records")
                        val bounds = LatLngBounds.Builder()
                        // The camera rectangle comes from the intent extras lat/lng and lat1/lng1
                        // as two corners, not from the returned records.
                        val latLng =
                            LatLng( baseActivity!!.intent!!.getStringExtra("lat").toDouble(), baseActivity!!.intent!!.getStringExtra("lng").toDouble());
                        val latLng1 =
                            LatLng( baseActivity!!.intent!!.getStringExtra("lat1").toDouble(), baseActivity!!.intent!!.getStringExtra("lng1").toDouble())
                        val builder = bounds.include(latLng).include(latLng1)
                        attractionServiceList = JsonUtils.getKeyMapsList(s)as List<HashMap<String, String>>
                        // Page 1 is a fresh load, so earlier rows and all map markers and overlays
                        // are removed before drawing.
                        if(current==1){
                            attractionServiceAdapter!!.clear()
                            aMap?.clear(true)
                        }
                        if (!CollectionUtils.isEmpty(attractionServiceList)){
                            val size = attractionServiceList.size
                            for (i in 0  until size) {
                                // Each record needs numeric lat and lng strings. The whole record
                                // is serialised into the marker so a tap can rebuild the card.
                                val ll = LatLng(attractionServiceList.get(i).get("lat")!!.toDouble(), attractionServiceList.get(i).get("lng")!!.toDouble())
                                val snippet = JSON.toJSONString(attractionServiceList.get(i))
                                drawPosition(snippet, ll)
                            }
                        }
                        // Zero padding fits the intent rectangle exactly to the map edges.
                        aMap?.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 0,0,0,0))
                        // An image overlay is fetched only when the intent carries a non-empty
                        // "fileId", and this happens after each successful response.
                        if(!TextUtils.isEmpty( baseActivity!!.intent.getStringExtra("fileId"))){
                            addOverLayToMap(builder)
                        }
                        //加载更多
                        if (CollectionUtils.isEmpty(attractionServiceList)) {
                            xrcy_attraction_service.setNoMore(true)
                        } else {
                            current++
                            attractionServiceAdapter?.appendHasHead(attractionServiceList as List<Any>)
                            // The count covers all pages loaded so far, e.g. 20 after two full
                            // pages of size 10.
                            tv_attraction_service_tip.text="为你找到周边${attractionServiceAdapter!!.datas.size}个服务点"
                            val dataSourceAdapter = attractionServiceAdapter!!.datas[0] as HashMap<String, String>
                            // The first stored row's distance in metres is divided by 1000; with
                            // the request sorted by distance, "850" shows as 0.85km.
                            tv_attraction_service_distance.text="最近的一个离你" +dataSourceAdapter.get("distance")!!.toFloat()/1000+"km"
                        }
                    }

                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    xrcy_attraction_service.refreshComplete()
                }

            })
    }
    /**
     * Markers use a fixed scenery icon and lie flat on the map.
     */
    private fun drawPosition(snippet: String, ll: LatLng?) {
        val markerOption = MarkerOptions()
        markerOption.position(ll)
        markerOption.title(snippet)
        markerOption.draggable(true)
        markerOption.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.icon_attractions_scenery_service
                )
            )
        )
        markerOption.isFlat = true
        aMap!!.addMarker(markerOption)
    }



    /**
     * 加载图片资源文件
     *
     * @param bounds 当前资源的边界
     */
    fun addOverLayToMap(bounds: LatLngBounds.Builder) {

        // Glide's submit().get() blocks, so the load runs on the io scheduler. It emits at most
        // one bitmap, and a failure is only logged, so no overlay is added.
        val task = Observable.create<Bitmap> { emitter ->
            try {
                emitter.onNext(Glide.with(baseActivity!!).asBitmap().load(baseActivity!!.intent.getStringExtra("fileId")).submit().get())
            } catch (e: Exception) {
                PLog.e(e.toString())
            }

        }

        task.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe { resource ->
                aMap!!.addGroundOverlay(
                    GroundOverlayOptions()
                        .anchor(10F,10F)
                        .transparency(0.0f)
                        .zIndex(0.0f)
                        .image(BitmapDescriptorFactory.fromBitmap(resource))
                        .positionFromBounds(bounds.build())
                )
            }
    }
    /**
     * The location listener is detached and aMap nulled before the MapView is destroyed. mapView
     * is only set in process, so this is skipped if process never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(mapView!=null){
             if(aMap!=null){
                 aMap!!.removeOnMyLocationChangeListener(this)
                 aMap=null
             }
            mapView!!.onDestroy()
            mapView = null
        }
    }

    private var mapView: MapView? = null


    /**
     * The AMap MapView needs onResume, onPause and onSaveInstanceState forwarded from its host.
     */
    override fun onResume() {
        super.onResume()
        mapv_attraction_service.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapv_attraction_service.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapv_attraction_service.onSaveInstanceState(outState)
    }
    override fun onLoadMore() {
        // current already points at the next page because the previous non-empty response advanced
        // it.
        attractionServiceParams["current"] = current
        getInfoList(attractionServiceParams)
    }

    override fun onRefresh() {
        // Resetting to page 1 makes the response clear the list and markers before redrawing.
        current = 1
        attractionServiceParams["current"] = current
        getInfoList(attractionServiceParams)
    }

    var aMap: AMap? =null
    var myLocationStyle: MyLocationStyle? = null
    override fun onMyLocationChange(location: Location?) {
        // 定位回调监听
        PLog.e(location!!.latitude.toString()+"longitude"+location.longitude)
        // Only the first fix with a non-zero latitude counts. It stores the user's position, sorts
        // results by distance and starts the list refresh, which is how loading first begins,
        // since process never calls getInfoList itself.
        if ( flag == 0 && location.latitude!=0.0) {
            flag = 1
            attractionServiceParams["lat"] = location.latitude
            attractionServiceParams["lng"] = location.longitude
            attractionServiceParams["ascs"] = "distance"
            xrcy_attraction_service.refresh()
        }
    }



    /**
     * flag is 0 until the first accepted location fix and 1 for the rest of the fragment's life.
     */
    var flag = 0



}
