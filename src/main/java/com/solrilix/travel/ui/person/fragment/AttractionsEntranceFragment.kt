/*
 * Shows a map of entrance markers next to a paged list of entrances fetched from the server,
 * ordered by distance from the user. process sets up the map and list and turns on a one-shot
 * location; the first usable fix in onMyLocationChange adds the position to the shared query map
 * and starts a refresh. onRefresh and onLoadMore send the page held in current through
 * getInfoList, which draws markers, fits the camera and fills the adapter. Each marker's title
 * carries its record as JSON, which the marker click reads back into the bottom card whose button
 * opens SelectMapDialog.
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

import kotlinx.android.synthetic.main.fragment_attraction_entrance.*

import org.mym.plog.PLog

class AttractionsEntranceFragment : BaseFragment(), View.OnClickListener, XRecyclerView.LoadingListener, AMap.OnMyLocationChangeListener {


    /**
     * Reassigned on each response to that page's records only; the accumulated rows are read from
     * the adapter's datas.
     */
    var attractionEntranceList: List<HashMap<String, String>> = ArrayList()
    var selectMapDialog: SelectMapDialog? = null
    /**
     * Target translationY for the next panel animation; scrollLayout flips it between 259dp in
     * pixels and 0.
     */
    var x: Int? = null
    private var attractionEntranceAdapter: AttractionsToiletAdapter? = null
    var attractionEntranceParams = ArrayMap<String, Any?>()
    var title: String? = null
    var latLng: LatLng? = null
    var aMap: AMap? = null
    var myLocationStyle: MyLocationStyle? = null
    /**
     * Page number sent as "current"; reset to 1 on refresh and advanced only after a non-empty
     * page.
     */
    var current = 1
    var objectAnimatorY: ObjectAnimator? = null
    /**
     * Stays 0 until the first usable location fix, then 1, so later fixes do not trigger more
     * refreshes.
     */
    var flag: Int = 0
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_attraction_entrance
    }

    override fun process(savedInstanceState: Bundle?) {
        // The MapView must receive every host lifecycle call, starting with onCreate here.
        // onResume, onPause, onSaveInstanceState and onDestroyView below forward the rest.
        mapv_attraction_entrance.onCreate(savedInstanceState)
        img_attraction_entrance_scroll.setOnClickListener(this)
        img_attraction_entrance_canclebottom.setOnClickListener(this)
        tv_attraction_entrance_gohere.setOnClickListener(this)
        //指定高度
        x = DipUtil.dipToPixels(baseActivity, 259)
        if (aMap == null) {
            aMap = mapv_attraction_entrance.map
        }
        val uiSettings = aMap!!.uiSettings
        uiSettings.isRotateGesturesEnabled = false    //禁用旋转手势操作
        aMap?.uiSettings!!.isZoomControlsEnabled = false
        myLocationStyle = MyLocationStyle()
        // 只定位一次。
        myLocationStyle!!.myLocationType(0)
        //设置定位蓝点的Style
        aMap?.setMyLocationStyle(myLocationStyle)
        //是否让地图具有MyLocation功能，IndoorMapLayers功能等，如定位蓝点、路况、定位点覆盖物、信息窗、建筑物楼块展示、室内图等。
        aMap?.uiSettings?.isMyLocationButtonEnabled = false// 设置默认定位按钮是否显示，非必需设置。
        aMap?.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // The location callback, not process, starts the first data load.
        aMap!!.setOnMyLocationChangeListener(this)
        attractionEntranceAdapter = AttractionsToiletAdapter(baseActivity, R.layout.item_attraction_toilet, attractionEntranceList)
        attractionEntranceAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            var list = attractionEntranceAdapter!!.datas
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Positions are offset by one for the header row that XRecyclerView puts before
                // the data, so tapping the first entrance gives position 1 and reads list[0].
                val map = list[position - 1] as HashMap<String, String>
                val bundle = Bundle()
                bundle.putString("id", map["id"])
                ActivityUtils.startActivity(baseActivity, bundle, WebActivity::class.java)
            }
        })

        xrcy_attraction_entrance.layoutManager = LinearLayoutManager(baseActivity)
        xrcy_attraction_entrance.setRefreshProgressStyle(22)
        xrcy_attraction_entrance.setLoadingMoreProgressStyle(22)
        xrcy_attraction_entrance.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_attraction_entrance.setLoadingListener(this)
        xrcy_attraction_entrance.setLoadingMoreEnabled(true)
        xrcy_attraction_entrance.adapter = attractionEntranceAdapter
        // The map stores current by value, so onRefresh and onLoadMore rewrite "current" before
        // every request.
        attractionEntranceParams["categoryIds_likemultiple"] = "a103b"
        attractionEntranceParams["status"] = "30"
        attractionEntranceParams["infoId"] = baseActivity!!.intent!!.getStringExtra("infoId")
        attractionEntranceParams["size"] = "10"
        attractionEntranceParams["current"] = current
        // First call animates the panel down by 259dp and sets x to 0, so the next tap on the
        // scroll icon brings it back.
        scrollLayout()

        // No request is sent here; the list stays empty until onMyLocationChange supplies the
        // user's position.
        setMarkerClickEvent()
    }

    /**
     * 点击标记
     */
    private fun setMarkerClickEvent() {
        aMap!!.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                cl_attraction_entrance_bottom.visibility = View.VISIBLE
                cl_attraction_entrance.visibility = View.GONE
                val jsonResultHelper = JsonResultUtils.helper(marker!!.title)
                if (!TextUtils.isEmpty(jsonResultHelper.getContentByKey("fileId"))) {
                    GlideUtils.loadCorner(jsonResultHelper.getContentByKey("fileId"), img_attraction_entrance_logo, 5)
                }
                // Kept in fields so the go-here button can pass the last clicked entrance to
                // SelectMapDialog.
                latLng = LatLng(jsonResultHelper.getContentByKey("lat").toDouble(), jsonResultHelper.getContentByKey("lng").toDouble())
                title = jsonResultHelper.getContentByKey("title")
                tv_attraction_entrance_namebottom.text = jsonResultHelper.getContentByKey("title")

                tv_attraction_entrance_distancebottom.text = "距你 " + jsonResultHelper.getContentByKey("distance") + "m"
                // Returning true marks the click as handled, so the map does not run its default
                // marker behaviour.
                return true
            }
        })
    }

    /**
     * 从屏幕外进入屏幕效果
     * @param distance 目标距离
     */
    private fun startPopsAnimTrans(distance: Int) {
        // translationY is an absolute target, not an offset, so passing 0 returns the panel to its
        // laid-out position.
        objectAnimatorY = ObjectAnimator.ofFloat(cl_attraction_entrance, "translationY", distance.toFloat())
        objectAnimatorY?.duration = 200
        objectAnimatorY?.start()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            //导航
            R.id.tv_attraction_entrance_gohere -> {
                if (selectMapDialog == null) {
                    selectMapDialog = SelectMapDialog(baseActivity!!, R.style.dl_bottom)
                }
                // The dialog is created once and reused; position and title come from the most
                // recent marker click.
                selectMapDialog!!.latLng=latLng
                selectMapDialog!!.title = title
                selectMapDialog!!.show()
            }
            //点击小图标
            R.id.img_attraction_entrance_scroll -> scrollLayout()
            R.id.img_attraction_entrance_canclebottom -> {
                cl_attraction_entrance.visibility = View.VISIBLE
                cl_attraction_entrance_bottom.visibility = View.GONE
            }
        }
    }

    private fun scrollLayout() {
        //卷轴高度
        startPopsAnimTrans(x!!)
        // Example: x holds 259dp in pixels, so the panel slides down, the icon switches to up and
        // x becomes 0; the next tap animates to 0, switches the icon back and restores 259dp.
        if (x!! > 0) {
            img_attraction_entrance_scroll.setImageResource(R.mipmap.icon_attraction_details_up)
            x = 0
        } else {
            img_attraction_entrance_scroll.setImageResource(R.mipmap.icon_attraction_details_down)
            x = DipUtil.dipToPixels(baseActivity, 259)
        }
    }

    fun getInfoList(params: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(params))
        // Runs the request off the main thread and delivers the result on it, disposed when the
        // fragment reaches ON_DESTROY.
        Api.getRequest(UrlHelper.INFO_LIST, params!!).compose(RxHelper.io2mainSingle())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Called in both outcomes so the pull or load-more indicator always stops.
                    xrcy_attraction_entrance.refreshComplete()
                    if (apiResp.isSuccess) {
                        val jsonResultHelper = JsonResultHelper(apiResp.data)
                        val keyRecords = jsonResultHelper.getContentByKey("records")
                        //绘制视野
                        val bounds = LatLngBounds.Builder()
                        val baseActivity = baseActivity!!
                        val intent = baseActivity.intent!!
                        val lat: Double = intent.getStringExtra("lat").toDouble()
                        val lng: Double = intent.getStringExtra("lng").toDouble()
                        val lat1: Double = intent.getStringExtra("lat1").toDouble()
                        val lng1: Double = intent.getStringExtra("lng1").toDouble()
                        val pointFirst = LatLng(lat, lng)
                        val pointSec = LatLng(lat1, lng1)
                        bounds.include(pointFirst)
                        bounds.include(pointSec)

                        attractionEntranceList = JsonUtils.getKeyMapsList(keyRecords)

                        // Page 1 replaces earlier data: the adapter is emptied and clear(true)
                        // removes the markers and overlay while keeping the location dot.
                        if (current == 1) {
                            attractionEntranceAdapter!!.clear()
                            aMap?.clear(true)
                        }
                        if (!CollectionUtils.isEmpty(attractionEntranceList)) {
                            for (i in attractionEntranceList.indices) {
                                val latLng = LatLng(attractionEntranceList[i]["lat"]!!.toDouble(), attractionEntranceList[i]["lng"]!!.toDouble())
                                // Each record is serialized into its marker's title so the marker
                                // click can rebuild it without a lookup.
                                drawPosition(JSON.toJSONString(attractionEntranceList[i]), latLng)
                            }
                        }
                        // The camera is re-fitted on every successful response, even when the page
                        // is empty.
                        aMap?.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), 0, 0, 0, 0))
                        // Because page 1 clears the map, the image overlay is drawn again on each
                        // successful page when fileId is present.
                        if (!TextUtils.isEmpty(baseActivity.intent.getStringExtra("fileId"))) {
                            addOverLayToMap(bounds)
                        }

                        // An empty page stops load-more and leaves current unchanged.
                        if (CollectionUtils.isEmpty(attractionEntranceList)) {
                            xrcy_attraction_entrance.setNoMore(true)
                        } else {
                            current++
                            attractionEntranceAdapter?.appendHasHead(attractionEntranceList as List<Any>)
                            // Counts all accumulated rows, so two full pages of size 10 show 20.
                            tv_attraction_entrance_tip.text = "为你找到周边${attractionEntranceAdapter!!.datas.size}个出入口"
                            // The first row is the nearest because "ascs" is "distance"; meters
                            // are divided by 1000, so "850" shows 0.85km.
                            val map = attractionEntranceAdapter!!.datas[0] as HashMap<String, String>
                            tv_attraction_entrance_distance.text =
                                "最近的一个离你${((map["distance"]!!).toFloat()) / 1000}km"
                        }
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    xrcy_attraction_entrance.refreshComplete()
                }

            })
    }


    override fun onDestroyView() {
        // Unhooks the location listener and drops the map reference before destroying the MapView,
        // ending the forwarded lifecycle started in process.
        if (mapv_attraction_entrance != null) {
            if (aMap != null) {
                aMap!!.removeOnMyLocationChangeListener(this)
                aMap = null
            }
            mapv_attraction_entrance.onDestroy()
        }
        super.onDestroyView()
    }


    override fun onResume() {
        super.onResume()
        mapv_attraction_entrance.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapv_attraction_entrance.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapv_attraction_entrance.onSaveInstanceState(outState)
    }

    /**
     * title is the record's JSON text, later parsed by the marker click handler.
     */
    private fun drawPosition(title: String, latLng: LatLng) {
        val markerOption = MarkerOptions()
        markerOption.position(latLng)
        markerOption.title(title)
        markerOption.draggable(true)
        markerOption.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources, R.mipmap.icon_attractions_scenery_entrance
                )
            )
        )
        markerOption.isFlat = true

        aMap!!.addMarker(markerOption)

    }

    /**
     * 将图片叠加到地图上。
     *
     * @param bounds 定义图片的位置宽高
     */
    fun addOverLayToMap(bounds: LatLngBounds.Builder) {
        // Glide's submit().get() blocks until the image is ready, so the load runs on the IO
        // scheduler and only the overlay is added on the main thread.
        Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            // runs on IO thread
            emitter.onNext(
                Glide.with(baseActivity!!).asBitmap().load(baseActivity!!.intent.getStringExtra("fileId")).submit()
                    .get()
            )
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(Consumer {
                // The image is stretched over the same bounds the camera was fitted to.
                aMap!!.addGroundOverlay(
                    GroundOverlayOptions()
                        .anchor(10f, 10f).transparency(0f).zIndex(0f)
                        .image(BitmapDescriptorFactory.fromBitmap(it))
                        .positionFromBounds(bounds.build())
                )
            }, Consumer { PLog.e("${it.message}") })
    }

    /**
     * current was already advanced by the previous non-empty page, so this asks for the next page.
     */
    override fun onLoadMore() {
        attractionEntranceParams["current"] = current
        getInfoList(attractionEntranceParams)
    }

    override fun onRefresh() {
        current = 1
        attractionEntranceParams["current"] = current
        getInfoList(attractionEntranceParams)
    }

    override fun onMyLocationChange(location: Location?) {
        PLog.e("${location!!.latitude}longitude${location!!.longitude}")
        // A latitude of exactly 0.0 is treated as no fix yet; only the first fix that passes sets
        // the sort by distance.
        if (flag == 0 && location!!.latitude != 0.0) {
            flag = 1
            attractionEntranceParams["lat"] = location!!.latitude
            attractionEntranceParams["lng"] = location!!.longitude
            attractionEntranceParams["ascs"] = "distance"
            // refresh() shows the pull indicator and calls onRefresh, which sends page 1 with the
            // location now in the query.
            xrcy_attraction_entrance.refresh()
        }
    }
}
