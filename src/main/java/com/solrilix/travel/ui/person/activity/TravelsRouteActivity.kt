/*
 * Shows a map and a paged list of places near a location passed in the launching Intent, with the
 * list panel sliding over the map. process sets up the map view, the list adapter and a fixed
 * request map, then starts a refresh. onRefresh and onLoadMore put the page counter into that map
 * and call getInfoList. Its response handler clears old rows and markers on page 1, adds one
 * marker per record, fits the camera to two corner points from the Intent and lays an image from
 * the Intent over them. Paging depends on the page counter current and the shared parameter map.
 */
package com.solrilix.travel.ui.person.activity

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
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
import com.amap.api.maps.model.MarkerOptions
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
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.WebActivity
import com.solrilix.travel.ui.person.adapter.TravelsRouteAdapter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.SingleSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.wtuadn.rxbus.RxUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_travels_route.*
import org.mym.plog.PLog

class TravelsRouteActivity : BaseActivity(),View.OnClickListener,XRecyclerView.LoadingListener  {
    private var travelsRouteAdapter:TravelsRouteAdapter?=null
    /**
     * Reassigned on each response, so it holds only the most recently received page, not the whole
     * list.
     */
    var travelsRouteList:List<HashMap<String, String>>  = ArrayList()
    /**
     * Shared by every request; only the "current" entry changes between calls.
     */
    var travelsRouteParams: ArrayMap<String, Any> = ArrayMap()
    var aMap: AMap? = null
     /**
      * Next page number to request; reset to 1 by onRefresh and advanced only after a non-empty
      * page arrives.
      */
     var  current:Int=1
     /**
      * Target translationY for the next panel animation: the 259 dp offset in pixels when the
      * panel should slide down, 0 when it should slide back.
      */
     var x:Int?= null
     var  objectAnimatorY:ObjectAnimator?= null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_travels_route
    }

    override fun process(savedInstanceState: Bundle?) {
        // The map view must receive onCreate before getMap is used, or the map is not initialised.
        mapv_travels_route.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = mapv_travels_route.getMap()
        }
        img_travels_route_scroll.setOnClickListener(this)
        x = DipUtil.dipToPixels(activity, 259)
        travelsRouteAdapter=TravelsRouteAdapter(activity, R.layout.item_travels_route, travelsRouteList)
        travelsRouteAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // Captures the adapter's data list once, when the listener is created.
            var list:List<Any?> = travelsRouteAdapter!!.datas
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Position is reduced by one because the list view places a header row before the
                // adapter items, so tapping the first item gives position 1 and reads index 0.
                var map: HashMap<String, String> = list[position - 1] as HashMap<String, String>
                var bundle: Bundle = Bundle()
                bundle.putString("id", map.get("id"))
                ActivityUtils.startActivity(activity, bundle, WebActivity::class.java)
            }
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean { return false }
        })
        xrcy_travels_route.setLayoutManager(LinearLayoutManager(activity))
        xrcy_travels_route.setRefreshProgressStyle(22)
        xrcy_travels_route.setLoadingMoreProgressStyle(22)
        xrcy_travels_route.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_travels_route.setLoadingListener(this)
        xrcy_travels_route.setLoadingMoreEnabled(true)
        xrcy_travels_route.setAdapter(travelsRouteAdapter)
        // Fixed query filters; lat, lng and infoId come from the Intent, and size asks for 10
        // records per page.
        travelsRouteParams.put("categoryIds_likemultiple","a105b")
        travelsRouteParams.put("ascs","distance")
        travelsRouteParams.put("status","30")
        travelsRouteParams.put("infoId",activity!!.intent.getStringExtra("infoId"))
        travelsRouteParams.put("lat",activity!!.intent.getStringExtra("lat"))
        travelsRouteParams.put("lng",activity!!.intent.getStringExtra("lng"))
        travelsRouteParams.put("size","10")
        // The map stores the Int value at the moment of put, so later changes to current do not
        // reach it; each request re-puts it first.
        travelsRouteParams.put("current",current)
        // Starts the pull-to-refresh path, which reaches onRefresh through the listener set above
        // and so loads page 1.
        xrcy_travels_route.refresh()
        // With x starting at the 259 dp offset, this first call slides the panel down and sets x
        // to 0, so the next tap slides it back.
        scrollLayout()
    }
    private fun startPopsAnimTrans(distance: Int) {
        // A new animator is created on every call and replaces the previous one in
        // objectAnimatorY.
        objectAnimatorY = ObjectAnimator.ofFloat(cl_travels_route,
                "translationY", distance.toFloat())
        objectAnimatorY?.duration = 200
        objectAnimatorY?.start()

    }
    override fun onClick(v: View?) {
       when(v?.id){
           R.id.img_travels_route_scroll->scrollLayout()
       }
    }
    /**
     * 切换列表的展开/收起
     */

      private fun scrollLayout() {
        // Animates first, then flips x, so x always holds the target of the following tap: offset,
        // 0, offset, and so on.
        startPopsAnimTrans(x!!)
        if ((x!!)>0) {
            img_travels_route_scroll.setImageResource(R.mipmap.icon_attraction_details_up)
            x = 0
        }
        else {
            img_travels_route_scroll.setImageResource(R.mipmap.icon_attraction_details_down)
            x = DipUtil.dipToPixels(activity, 259)
        }
    }
    /**
     * 获取数据
     */

    fun getInfoList(array: ArrayMap<String, Any>?){
        PLog.e(JSON.toJSONString(array))
        // The caller must pass a non-null map, otherwise the non-null assertion throws before any
        // request is made.
        Api.getRequest(UrlHelper.INFO_LIST, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`<SingleSubscribeProxy<ApiResp<String>>>(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        //结束刷新
                        xrcy_travels_route.refreshComplete()
                        // The refresh spinner was already stopped above, so a response flagged as
                        // unsuccessful only ends the loading state and changes nothing else.
                        if (apiResp.isSuccess) {
                            var data = apiResp.data
                            val contentByKey = JsonResultHelper(data)
                                    .getContentByKey("records")
                            val bounds = LatLngBounds.Builder()
                            val northeast = LatLng(activity!!.intent!!.getStringExtra("lat")!!.toDouble(), activity!!.intent!!.getStringExtra("lng")!!.toDouble())
                            val Southwest = LatLng(activity!!.intent!!.getStringExtra("lat1")!!.toDouble(), activity!!.intent!!.getStringExtra("lng1")!!.toDouble())
                            bounds.include(northeast)
                            bounds.include(Southwest)
                            travelsRouteList = JsonUtils.getKeyMapsList(contentByKey)
                            // Only page 1 wipes the adapter rows and every map object, so later
                            // pages add to what is already shown.
                            if (current == 1) {
                                travelsRouteAdapter!!.clear()
                                aMap?.clear()
                            }
                            if (!CollectionUtils.isEmpty(travelsRouteList)) {
                                for (i in 0 until travelsRouteList.size) {
                                    // Each record needs numeric lat and lng values; each one
                                    // becomes a marker through drawPosition.
                                    var northeast = LatLng(travelsRouteList.get(i).get("lat")!!.toDouble(), travelsRouteList.get(i).get("lng")!!.toDouble())
                                    drawPosition(northeast)
                                }
                            }
                            // Zero padding fits the camera to the Intent's two corners, not to the
                            // markers just drawn.
                            aMap?.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), 0, 0, 0, 0))
                            addOverLayToMap(bounds)

                            // An empty page marks the end of the list and returns before current
                            // advances or rows are appended, so the camera move and overlay above
                            // still run.
                            if (CollectionUtils.isEmpty(travelsRouteList)) {
                                xrcy_travels_route.setNoMore(true)
                                return
                            }
                            // Advanced before appending, so the next onLoadMore asks for the page
                            // after this one.
                            current++
                            travelsRouteAdapter?.appendHasHead(travelsRouteList)
                        }
                    }
                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        xrcy_travels_route.refreshComplete();//停止刷新
                    }
                })
    }
    /**
     * 绘制标记点
     * @param northeast
     */
    private fun drawPosition(northeast: LatLng) {
        var options: MarkerOptions = MarkerOptions()
        options.position(northeast)
        options.draggable(true)
        // The icon bitmap is decoded from resources again for every marker.
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.icon_attractions_scenery_parking)))
        // 将Marker设置为贴地显示
        options.setFlat(true)
        // Uses the non-null map; process has already assigned aMap before any response can arrive.
        aMap!!.addMarker(options)
    }
    /**
     * 添加地图覆盖物
     */

    fun addOverLayToMap(bounds:LatLngBounds.Builder) {
        // Glide's submit().get() blocks, so the load runs on the io scheduler and only the overlay
        // is added on the main thread.
        Observable.create(ObservableOnSubscribe<Bitmap> { e ->
            e.onNext(Glide.with(activity!!)
                    .asBitmap()
                    .load(activity!!.intent.getStringExtra("fileId"))
                    .submit()
                    .get())

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(RxUtils.bindLifecycle<Bitmap>(this))
                .subscribe({ bitmap ->
                    aMap!!.addGroundOverlay(GroundOverlayOptions()
                            .anchor(10f, 10f)
                            .transparency(0f)
                            .zIndex(0f)
                            .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                            .positionFromBounds(bounds.build()))
                }, { t -> PLog.e(t.toString()) })


    }
    /**
     * 生命周期
     */
    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapv_travels_route.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapv_travels_route.onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mapv_travels_route.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapv_travels_route.onSaveInstanceState(outState)
    }

    override fun onLoadMore() {
        // current was already advanced by the previous successful page, so this requests the next
        // one.
        travelsRouteParams.put("current",current)
        getInfoList(travelsRouteParams)
    }

    override fun onRefresh() {
        // Resetting to 1 makes the response handler clear existing rows and map objects before
        // showing the new first page.
        current=1
        travelsRouteParams.put("current",current)
        getInfoList(travelsRouteParams)
    }

}
