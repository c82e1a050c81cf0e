/*
 * Shows a map and a paged list of ticket outlets loaded from the INFO_LIST endpoint, and plots
 * each record as a marker. process sets up the map, the list and the fixed query parameters. The
 * first usable location fix adds lat, lng and a distance sort to those parameters and refreshes
 * the list, and onLoadMore reuses the same parameter map with the next page number. Each response
 * fits the camera to two corner points taken from the launching Intent, and on page 1 it clears
 * old markers and items. Tapping a marker swaps the list panel for a detail panel, whose "go here"
 * action opens SelectMapDialog with that marker's position and title.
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

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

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
import com.engine.sdk.utils.CollectionUtils
import com.engine.sdk.utils.DipUtil
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.person.adapter.AttractionsTicketAdapter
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

import kotlinx.android.synthetic.main.fragment_attraction_ticket.*

import org.mym.plog.PLog

/**
 * 景点门票
 */
@SuppressLint("CheckResult")
class AttractionsTicketFragment : BaseFragment(), View.OnClickListener, XRecyclerView.LoadingListener,
    AMap.OnMyLocationChangeListener {

    /**
     * Created once in process; later pages are appended to it with appendHasHead, so it holds
     * every loaded item, not just the latest page.
     */
    private var attractionTicketAdapter: AttractionsTicketAdapter? = null
    /**
     * Replaced on every slide, so this only refers to the most recent animation.
     */
    var objectAnimatorY: ObjectAnimator? = null
    /**
     * Pixel translationY the list panel slides to on the next scrollLayout call; it alternates
     * between 259dp in pixels and 0.
     */
    var x: Int? = null

    /**
     * Reassigned on each response, so it holds only the most recent page's records.
     */
    var attractionTicketList: List<HashMap<String, String>> = ArrayList()
    /**
     * The same map is used for refresh and load-more; lat, lng and ascs are added only after the
     * first location fix.
     */
    var attractionTicketParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * Page to request next: reset to 1 by onRefresh and advanced only after a non-empty page.
     */
    var current: Int = 1
    var selectMapDialog: SelectMapDialog? = null
    /**
     * Title of the last tapped marker, handed to the dialog.
     */
    var title: String? = null
    /**
     * Goes from 0 to 1 on the first usable location fix, so later fixes do not trigger further
     * refreshes.
     */
    var flag = 0
    var myLocationStyle: MyLocationStyle? = null
    var aMap: AMap? = null
    /**
     * Position of the last tapped marker; it stays null until a marker is tapped.
     */
    var latLng: LatLng? = null
    /**
     * Markers currently on the map, kept so they can be removed when page 1 is reloaded.
     */
    private val markerList = ArrayList<Marker>()
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_attraction_ticket
    }

    override fun process(savedInstanceState: Bundle?) {
        // The MapView must get onCreate before its map is used; the later lifecycle callbacks are
        // forwarded in onResume, onPause, onSaveInstanceState and onDestroyView.
        mapv_attraction_ticket.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = mapv_attraction_ticket.map
        }

        aMap!!.uiSettings.isRotateGesturesEnabled = false
        aMap?.uiSettings!!.isZoomControlsEnabled = false
        myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle!!.myLocationType(0)
        aMap?.setMyLocationStyle(myLocationStyle)

        //开启定位
        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        // Turning location on starts the fixes delivered to onMyLocationChange through the
        // listener set below, which is where the first data load begins.
        aMap?.isMyLocationEnabled = true//设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        aMap!!.setOnMyLocationChangeListener(this)

        img_attraction_ticket_scroll.setOnClickListener(this)
        img_attraction_ticket_canclebottom.setOnClickListener(this)
        tv_attraction_ticket_gohere.setOnClickListener(this)

        // 259dp in pixels is the offset that collapses the list panel.
        x = DipUtil.dipToPixels(baseActivity, 259)

        attractionTicketAdapter =
            AttractionsTicketAdapter(baseActivity, R.layout.item_attraction_ticket, attractionTicketList)
        xrcy_attraction_ticket.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_attraction_ticket.setRefreshProgressStyle(22)
        xrcy_attraction_ticket.setLoadingMoreProgressStyle(22)
        xrcy_attraction_ticket.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_attraction_ticket.setLoadingListener(this)
        xrcy_attraction_ticket.setLoadingMoreEnabled(true)
        xrcy_attraction_ticket.adapter = attractionTicketAdapter
        attractionTicketParams["categoryIds_likemultiple"] = "a108b"
        attractionTicketParams["status"] = "30"
        // Read from the hosting Activity's Intent and sent with every request.
        attractionTicketParams["infoId"] = baseActivity!!.intent!!.getStringExtra("infoId")
        attractionTicketParams["size"] = "10"
        // An Int is stored by value, so later changes to current do not reach the map; onRefresh
        // and onLoadMore write it again before each request.
        attractionTicketParams["current"] = current

        // x starts at 259dp here, so this first call slides the panel down to its collapsed offset
        // and sets x to 0.
        scrollLayout()
        setMarkerClickEvent()
    }

    private fun setMarkerClickEvent() {
        aMap!!.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                cl_attraction_ticket_bottom.visibility = View.VISIBLE
                cl_attraction_ticket.visibility = View.GONE
                // drawPosition stores the whole record as JSON in the marker title, so the fields
                // are parsed back out here.
                var markerIno = JsonResultUtils.helper(marker!!.title)

                //设置图标
                if (!TextUtils.isEmpty(markerIno.getContentByKey("fileId"))) {
                    GlideUtils.loadCorner(markerIno.getContentByKey("fileId"), img_attraction_ticket_logo, 5)
                }
                // Throws if the record's lat or lng is not a number.
                latLng = LatLng(
                    markerIno.getContentByKey("lat").toDouble(),
                    markerIno.getContentByKey("lng").toDouble()
                )
                title = markerIno.getContentByKey("title")
                tv_attraction_ticket_namebottom.text = markerIno.getContentByKey("title")
                tv_attraction_ticket_distancebottom.text = "距你 ${markerIno.getContentByKey("distance")}m"
                // Returning true marks the click as handled by this listener.
                return true
            }
        })
    }

    private fun startPopsAnimTrans(value: Int) {
        //属性动画
        objectAnimatorY = ObjectAnimator.ofFloat(cl_attraction_ticket, "translationY", value.toFloat())
        objectAnimatorY?.duration = 200
        objectAnimatorY?.start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_attraction_ticket_scroll -> {
                scrollLayout()
            }
            R.id.img_attraction_ticket_canclebottom -> {
                // Closing the detail panel brings the list panel back.
                cl_attraction_ticket.visibility = View.VISIBLE
                cl_attraction_ticket_bottom.visibility = View.GONE
            }
            R.id.tv_attraction_ticket_gohere -> {
                // The dialog is built once and reused; its position and title are set again before
                // each show.
                if (selectMapDialog == null) {
                    selectMapDialog = SelectMapDialog(baseActivity!!, R.style.dl_bottom)
                }
                selectMapDialog!!.latLng=latLng
                selectMapDialog!!.title = title
                selectMapDialog!!.show()
            }
        }
    }

    private fun scrollLayout() {
        // Animates to the current x first, then flips x for the next call. For example, 259dp
        // slides the panel down and sets x to 0, and the next tap slides it back up.
        startPopsAnimTrans(x!!)
        if (x!! > 0) {
            img_attraction_ticket_scroll.setImageResource(R.mipmap.icon_attraction_details_up)
            x = 0
        } else {
            img_attraction_ticket_scroll.setImageResource(R.mipmap.icon_attraction_details_down)
            x = DipUtil.dipToPixels(baseActivity, 259)
        }
    }


    fun getInfoList(params: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(params))
        // AutoDispose disposes the request at ON_DESTROY, so a late response is dropped after
        // that.
        Api
            .getRequest(UrlHelper.INFO_LIST, params!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider
                        .from(this, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe(object : ApiSingleObserver<String>() {

                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Stops the refresh indicator before the success check, so it stops whatever
                    // the outcome.
                    xrcy_attraction_ticket.refreshComplete()
                    if (!apiResp.isSuccess)
                        return
                    val fileIdString = apiResp.data
                    val fileKeyMaps = JsonResultHelper(fileIdString)
                    val records = fileKeyMaps.getContentByKey("records")
                    // The camera bounds come from the Intent's lat/lng and lat1/lng1 pairs, not
                    // from the records.
                    val bounds = LatLngBounds.Builder()
                    var name = LatLng(
                        baseActivity!!.intent!!.getStringExtra("lat").toDouble(),
                        baseActivity!!.intent!!.getStringExtra("lng").toDouble()
                    )
                    var name1 = LatLng(
                        baseActivity!!.intent!!.getStringExtra("lat1").toDouble(),
                        baseActivity!!.intent!!.getStringExtra("lng1").toDouble()
                    )
                    bounds.include(name).include(name1)

                    attractionTicketList = JsonUtils.getKeyMapsList(records)
                    // Page 1 means a refresh, so old items and markers are removed to avoid
                    // duplicates.
                    if (current == 1) {
                        attractionTicketAdapter!!.clear()
                        for (marker in markerList) marker.remove()
                        markerList.clear()
                    }
                    if (!CollectionUtils.isEmpty(attractionTicketList)) {
                        for (i in 0 until attractionTicketList.size) {
                            val latLng = LatLng(
                                attractionTicketList[i]["lat"]!!.toDouble(),
                                attractionTicketList[i]["lng"]!!.toDouble()
                            )
                            // Each record is serialised back to JSON to become the marker title
                            // that the tap handler reads.
                            drawPosition(JSON.toJSONString(attractionTicketList[i]), latLng)
                        }
                    }

                    // Runs on every response, load-more pages included, with zero padding on every
                    // side.
                    aMap?.animateCamera(
                        CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), 0, 0, 0, 0)
                    )
                    // An image overlay is drawn over the same bounds only when the Intent carries
                    // a fileId.
                    if (!TextUtils.isEmpty(baseActivity!!.intent.getStringExtra("fileId"))) {
                        addOverLayToMap(bounds)
                    }

                    // An empty page ends paging; current is not advanced, and the summary texts
                    // keep their earlier values.
                    if (CollectionUtils.isEmpty(attractionTicketList)) {
                        xrcy_attraction_ticket.setNoMore(true)
                        return
                    }
                    // Advanced only after a non-empty page, so the next load-more asks for the
                    // following page.
                    current++
                    attractionTicketAdapter?.appendHasHead(attractionTicketList as List<Any>)


                    // Counts every accumulated item, not just this page.
                    tv_attraction_ticket_tip.text = "为你找到周边${attractionTicketAdapter!!.datas.size}个售票处"
                    // The first item is the nearest once ascs=distance is set. Its distance is in
                    // metres, so "1500" is shown as 1.5km.
                    val map = attractionTicketAdapter!!.datas[0] as HashMap<String, String>

                    tv_attraction_ticket_distance.text = "最近的一个离你${ map["distance"]!!.toFloat() / 1000}km"

                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    xrcy_attraction_ticket.refreshComplete()
                }
            })
    }

    /**
     * name is the record's JSON, stored as the marker title.
     */
    private fun drawPosition(name: String, latLng: LatLng) {
        val markerOption = MarkerOptions()
        markerOption.position(latLng)
        markerOption.title(name)
        markerOption.draggable(true)
        markerOption.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.icon_attractions_scenery_ticket
                )
            )
        )
        // A flat marker lies on the map plane instead of facing the screen.
        markerOption.isFlat = true
        markerList.add(aMap!!.addMarker(markerOption))
    }


    /**
     * 向地图添加Overlay
     */
    fun addOverLayToMap(bounds: LatLngBounds.Builder) {
        // Glide's submit().get() blocks, so the bitmap is loaded on the io scheduler and added to
        // the map on the main thread. Errors are only logged.
        Observable
            .create(ObservableOnSubscribe<Bitmap> { e ->
                e!!.onNext(
                    Glide.with(baseActivity!!).asBitmap().load(baseActivity!!.intent.getStringExtra("fileId"))
                        .submit().get()
                )
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(Consumer<Bitmap> {
                // 向地图添加Overlay
                aMap!!.addGroundOverlay(
                    GroundOverlayOptions()
                        .anchor(10F, 10F)
                        .transparency(0f)
                        .zIndex(0f)
                        .image(BitmapDescriptorFactory.fromBitmap(it))
                        .positionFromBounds(
                            bounds.build()
                        )
                )
            }, Consumer<Throwable> { PLog.e(it.toString()) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed and aMap cleared, so location callbacks stop reaching this
        // fragment once its view is gone.
        if (mapv_attraction_ticket != null) {
            if (aMap != null) {
                aMap!!.removeOnMyLocationChangeListener(this)
                aMap = null
            }
            mapv_attraction_ticket.onDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
        mapv_attraction_ticket.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapv_attraction_ticket.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapv_attraction_ticket.onSaveInstanceState(outState)
    }

    @SuppressLint("CheckResult")
    override fun onLoadMore() {
        // Copies the current page into the parameter map, because the map holds its own value.
        attractionTicketParams["current"] = current
        getInfoList(attractionTicketParams)
    }

    override fun onRefresh() {
        // Restarts at page 1, so the response handler clears the old items and markers.
        current = 1
        attractionTicketParams["current"] = current
        getInfoList(attractionTicketParams)
    }

    /**
     * 定位回调
     */
    override fun onMyLocationChange(location: Location?) {
        PLog.e(location!!.latitude.toString() + "longitude" + location.longitude)
        // A latitude of exactly 0.0 is skipped as no fix yet. The first other fix adds location
        // and distance sorting, then refreshes the list so the first page is requested with them.
        if (flag == 0 && location.latitude != 0.0) {
            flag = 1
            attractionTicketParams["lat"] = location.latitude
            attractionTicketParams["lng"] = location.longitude
            attractionTicketParams["ascs"] = "distance"
            xrcy_attraction_ticket.refresh()
        }

    }
}
