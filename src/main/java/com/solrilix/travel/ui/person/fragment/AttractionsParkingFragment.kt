/*
 * Shows parking places near an attraction on an AMap map above a paged, pull-to-refresh list.
 * process() sets up the map, the list and the fixed query parameters. The first usable location
 * fix adds coordinates and a distance sort, then starts a refresh. Each page from getInfoList
 * becomes adapter rows and map markers, and the camera is fitted to two points passed in the
 * launching intent. Tapping a marker fills a bottom card from the JSON stored in the marker's
 * title, and "go here" passes that card's coordinates and title to a SelectMapDialog.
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

import androidx.fragment.app.FragmentActivity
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
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_attraction_parking.*

import org.mym.plog.PLog

class AttractionsParkingFragment : BaseFragment(), View.OnClickListener, XRecyclerView.LoadingListener,
    AMap.OnMyLocationChangeListener {

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_attraction_parking
    }

    /**
     * Obtained from the map view in process() and set back to null in onDestroyView, so a
     * recreated view gets its own map instead of the destroyed one.
     */
    var aMap: AMap? = null
    var myLocationStyle: MyLocationStyle? = null
    /**
     * Holds only the records of the most recent response; the adapter keeps the accumulated rows.
     */
    var attractionParkingList: List<HashMap<String, String>> = arrayListOf()
    private var attractionParkingAdapter: AttractionsToiletAdapter? = null
    /**
     * Query sent to UrlHelper.INFO_LIST; process() fills the fixed keys, and onMyLocationChange
     * later adds lat, lng and the sort key.
     */
    var attractionParkingParams = ArrayMap<String, Any?>()
    /**
     * Page number to request, starting at 1; it goes up only after a page returns records, and a
     * refresh resets it.
     */
    var current: Int = 1
    /**
     * Stays 0 until the first location fix with a nonzero latitude, so only that fix starts the
     * query.
     */
    var flag: Int = 0
    /**
     * Offset that the next scrollLayout() call animates the list panel to; it alternates between
     * the pixel value for 259 and 0.
     */
    var x: Int? = null
    var objectAnimatorY: ObjectAnimator? = null
    var selectMapDialog: SelectMapDialog? = null
    var latLng: LatLng? = null
    /**
     * latLng and title describe the marker last tapped, and "go here" reads them.
     */
    var title: String? = null
    /**
     * Markers drawn for the loaded pages, kept so a page-1 reload can remove them before drawing
     * again.
     */
    private val parkingMarkers = arrayListOf<Marker>()

    override fun process(savedInstanceState: Bundle?) {
        // MapView needs every lifecycle call forwarded to it: onCreate here, and onResume,
        // onPause, onSaveInstanceState and onDestroyView below.
        mapv_attraction_parking.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = mapv_attraction_parking.map
        }
        // Uses !! because aMap was assigned just above; the later lines use ?. on the same
        // non-null value.
        aMap!!.uiSettings.isRotateGesturesEnabled = false
        myLocationStyle = MyLocationStyle()
        myLocationStyle!!.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW)
        aMap?.myLocationStyle = myLocationStyle

        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        // Turns on the location layer that drives onMyLocationChange, which starts the first data
        // load.
        aMap?.isMyLocationEnabled = true
        aMap!!.setOnMyLocationChangeListener(this)

        img_attraction_parking_scroll.setOnClickListener(this)
        img_attraction_parking_canclebottom.setOnClickListener(this)
        tv_attraction_parking_gohere.setOnClickListener(this)
        // Starting value makes the scrollLayout() call at the end of process() slide the panel
        // down by this amount.
        x = DipUtil.dipToPixels(baseActivity, 259)
        attractionParkingAdapter = AttractionsToiletAdapter(
            baseActivity,
            R.layout.item_attraction_toilet, attractionParkingList
        )
        attractionParkingAdapter!!.setOnItemClickListener(object :
            MultiItemTypeAdapter.OnItemClickListener {
            var list: List<Any?> = attractionParkingAdapter!!.datas

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // the list has a header row, so positions are shifted by one
                val strings = list[position - 1] as HashMap<String, String>
                val bundle: Bundle = Bundle()
                bundle.putString("id", strings["id"])
                ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }
        })
        xrcy_attraction_parking.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_attraction_parking.setRefreshProgressStyle(22)
        xrcy_attraction_parking.setLoadingMoreProgressStyle(22)
        xrcy_attraction_parking.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_attraction_parking.setLoadingListener(this)
        xrcy_attraction_parking.setLoadingMoreEnabled(true)
        xrcy_attraction_parking.adapter = attractionParkingAdapter
        attractionParkingParams["categoryIds_likemultiple"] = "a105b"
        attractionParkingParams["status"] = "30"
        attractionParkingParams["infoId"] = baseActivity!!.intent!!.getStringExtra("infoId")
        attractionParkingParams["size"] = "10"
        attractionParkingParams["current"] = current
        // Collapses the panel on first display and switches the toggle icon to the "up" state.
        scrollLayout()
        // No list request is made here; loading waits for the first location fix.
        setMarkerClickEvent()
    }

    private fun setMarkerClickEvent() {
        aMap!!.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                cl_attraction_parking_bottom.visibility = View.VISIBLE
                cl_attraction_parking.visibility = View.GONE
                // The marker title is the JSON of one record, written by drawPosition, so each
                // field of that record can be read back here.
                val s = JsonResultUtils.helper(marker!!.title)
                if (!TextUtils.isEmpty(s.getContentByKey("fileId"))) {
                    GlideUtils.loadCorner(
                        s.getContentByKey("fileId"),
                        img_attraction_parking_logo,
                        5
                    )
                }
                // Throws if the record's lat or lng is missing or not a number.
                latLng = LatLng(s.getContentByKey("lat").toDouble(), s.getContentByKey("lng").toDouble())
                title = s.getContentByKey("title")
                tv_attraction_parking_namebottom.text = s.getContentByKey("title")
                tv_attraction_parking_distancebottom.text = "距你 " + s.getContentByKey("distance") + "m"
                // Returning true marks the tap as handled, so the map's default marker handling
                // does not run.
                return true
            }

        })
    }


    /**
     * Animates to an absolute translationY, so calling it twice with the same distance moves the
     * panel only once.
     */
    private fun startPopsAnimTrans(distance: Int) {
        objectAnimatorY =
            ObjectAnimator.ofFloat(cl_attraction_parking, "translationY", distance.toFloat())
            objectAnimatorY?.duration = 200
            objectAnimatorY?.start()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_attraction_parking_gohere -> {

                // Created on the first tap and reused afterwards; only its coordinates and title
                // are refreshed before each show().
                if (selectMapDialog == null) {
                    selectMapDialog =
                        SelectMapDialog(baseActivity!!, R.style.dl_bottom)
                }
                selectMapDialog!!.latLng=latLng
                selectMapDialog!!.title = title
                selectMapDialog!!.show()
            }
            R.id.img_attraction_parking_canclebottom -> {
                // Closing the card brings back the list panel that the marker tap had hidden.
                cl_attraction_parking.visibility = View.VISIBLE
                cl_attraction_parking_bottom.visibility = View.GONE
            }
            R.id.img_attraction_parking_scroll -> {
                scrollLayout()
            }
        }
    }

    /**
     * Toggle: with x = 259-derived pixels the panel slides down and x becomes 0, and the next call
     * slides it back to 0 and restores the pixel value.
     */
    private fun scrollLayout() {
        startPopsAnimTrans(x!!)
        if (x!! > 0) {
            img_attraction_parking_scroll.setImageResource(R.mipmap.icon_attraction_details_up)
            x = 0
        } else {
            img_attraction_parking_scroll.setImageResource(R.mipmap.icon_attraction_details_down)
            x = DipUtil.dipToPixels(baseActivity, 259)
        }
    }

    fun getInfoList(arrayMap: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(arrayMap))
        // The request is disposed at ON_DESTROY, so a response that arrives later does not touch
        // the views.
        Api.getRequest(UrlHelper.INFO_LIST, arrayMap!!).compose(RxHelper.io2mainSingle())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Called on success and on failure so the pull-to-refresh indicator always
                    // stops.
                    xrcy_attraction_parking.refreshComplete()
                    if (apiResp.isSuccess) {
                        val keyContentByJsonKey =
                            JsonResultHelper(apiResp.data).getContentByKey("records")
                        val builder = LatLngBounds.Builder()
                        // Both corner points come from intent extras "lat"/"lng" and
                        // "lat1"/"lng1"; a missing or non-numeric extra throws. The parking
                        // markers themselves are not added to the bounds.
                        val latLng1 =
                            LatLng(
                                baseActivity!!.intent!!.getStringExtra("lat")!!.toDouble(),
                                baseActivity!!.intent!!.getStringExtra("lng")!!.toDouble()
                            )
                        val latLng3 =
                            LatLng(
                                baseActivity!!.intent!!.getStringExtra("lat1")!!.toDouble(),
                                baseActivity!!.intent!!.getStringExtra("lng1")!!.toDouble()
                            )
                        builder.include(latLng1)
                        builder.include(latLng3)
                        attractionParkingList = JsonUtils.getKeyMapsList(keyContentByJsonKey)
                        // Page 1 replaces the old content: adapter rows and markers are cleared
                        // before the new records are drawn.
                        if (current == 1) {
                            attractionParkingAdapter!!.clear()
                            parkingMarkers.forEach { it.remove() }
                            parkingMarkers.clear()
                        }
                        if (!CollectionUtils.isEmpty(attractionParkingList)) {
                            for (i in attractionParkingList.indices) {
                                // Each record is drawn at its own lat/lng, and its whole map goes
                                // into the marker title for setMarkerClickEvent.
                                drawPosition(
                                    JSON.toJSONString(attractionParkingList[i]),
                                    LatLng(
                                        attractionParkingList.get(i).get("lat")!!.toDouble(),
                                        attractionParkingList.get(i).get("lng")!!.toDouble()
                                    )
                                )
                            }
                        }
                        // Zero padding on every side fits the two intent points exactly to the map
                        // edges.
                        aMap?.animateCamera(
                            CameraUpdateFactory.newLatLngBoundsRect(
                                builder.build(),
                                0,
                                0,
                                0,
                                0
                            )
                        )
                        // The overlay is requested again after each successful response when the
                        // intent has a fileId.
                        if (!TextUtils.isEmpty(baseActivity!!.intent.getStringExtra("fileId"))) {
                            addOverLayToMap(builder)
                        }
                        // An empty page ends paging without changing current, so a later load-more
                        // asks for the same page again.
                        if (CollectionUtils.isEmpty(attractionParkingList)) {
                            xrcy_attraction_parking.setNoMore(true)
                        } else {
                            // Advanced before appending, so onLoadMore requests the following
                            // page.
                            current++
                            attractionParkingAdapter?.appendHasHead(attractionParkingList)
                            tv_attraction_parking_tip.text =
                                "为你找到周边${attractionParkingAdapter!!.datas.size.toString()}个停车场"
                            // Takes the first adapter row; with the distance sort this is the
                            // closest result. The distance is treated as metres, e.g. "1500" /
                            // 1000 shows 1.5km.
                            val map = attractionParkingAdapter!!.datas[0] as HashMap<String,String>
                            tv_attraction_parking_distance.text =
                                "最近的一个离你${map["distance"]!!.toFloat() / 1000}km"
                        }

                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    xrcy_attraction_parking.refreshComplete()
                }
            })
    }

    private fun drawPosition(s: String?, l: LatLng?) {
        val markerOptions = MarkerOptions()
        markerOptions.position(l)
        markerOptions.title(s)
        // Each marker uses the same drawable, decoded again on every call.
        markerOptions.draggable(true)
        markerOptions.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.icon_attractions_scenery_parking
                )
            )
        )
        markerOptions.isFlat = true
        // Stored so a page-1 reload can remove these markers from the map.
        parkingMarkers.add(aMap!!.addMarker(markerOptions))
    }

    fun addOverLayToMap(
        bounds: LatLngBounds.Builder
    ) {
        // Glide's submit().get() blocks, so the load runs on the io scheduler and the overlay is
        // added on the main thread.
        Observable.create(ObservableOnSubscribe<Bitmap> {
            it.onNext(
                Glide.with(baseActivity!! as FragmentActivity).asBitmap()
                    .load(baseActivity!!.intent.getStringExtra("fileId")).submit().get()
            )
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(Observable.empty<Bitmap>())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe { t ->
                aMap!!.addGroundOverlay(
                    GroundOverlayOptions()
                        .anchor(10f, 10f)
                        .transparency(0f)
                        .zIndex(0f)
                        .image(BitmapDescriptorFactory.fromBitmap(t))
                        .positionFromBounds(bounds.build())

                )
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mapv_attraction_parking != null) {
            if (aMap != null) {
                // The listener is removed before the map is destroyed so no location callback
                // reaches a fragment whose views are gone.
                aMap!!.removeOnMyLocationChangeListener(this)
                aMap = null
            }
            mapv_attraction_parking.onDestroy()
        }

    }

    override fun onResume() {
        super.onResume()
        mapv_attraction_parking.onResume()
    }


    override fun onPause() {
        super.onPause()
        mapv_attraction_parking.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapv_attraction_parking.onSaveInstanceState(outState)
    }

    /**
     * Sends the page that current points to; current was already advanced by the previous
     * non-empty response.
     */
    override fun onLoadMore() {
        attractionParkingParams["current"] = current
        getInfoList(attractionParkingParams)
    }

    override fun onRefresh() {
        // Both the field and the parameter are reset because the success handler checks current ==
        // 1 to clear old rows and markers.
        current = 1
        attractionParkingParams["current"] = 1
        getInfoList(attractionParkingParams)
    }

    override fun onMyLocationChange(location: Location?) {
        PLog.e(location!!.latitude.toString() + "longitude" + location!!.longitude)
        // A latitude of exactly 0.0 is treated as no fix yet, so that callback is skipped and the
        // next one is checked.
        if (flag == 0 && location!!.latitude != 0.0) {
            flag = 1
            attractionParkingParams["lat"] = location!!.latitude
            attractionParkingParams["lng"] = location!!.longitude
            attractionParkingParams["ascs"] = "distance"
            // refresh() on the list leads to onRefresh, which loads page 1 with the new
            // coordinates.
            xrcy_attraction_parking.refresh()
        }
    }

}
