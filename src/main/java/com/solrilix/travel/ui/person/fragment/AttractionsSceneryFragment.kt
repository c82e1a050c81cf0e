/*
 * Shows the attractions around one item as a paged list and as map markers, with a detail card,
 * narration audio and a route dialog for a tapped marker. process sets up the map, list, click
 * targets and request params. The first usable location fix adds coordinates and refreshes the
 * list, and getInfoList then fetches a page, draws markers, fits the camera and fills the adapter.
 * A tapped marker fills the bottom card from the JSON kept in its title. The explain button posts
 * the audio source over RxBus, and the subscriber in initObserve passes it to startMusic. Paging
 * state lives in current and attractionSceneryParams, and playback state in mediaPlayer, runnable
 * and handler.
 */
package com.solrilix.travel.ui.person.fragment

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.person.adapter.AttractionsSceneryAdapter
import com.solrilix.travel.ui.person.widget.MyMapView
import com.solrilix.travel.ui.person.widget.SelectMapDialog
import com.solrilix.travel.utils.GlideUtils
import com.solrilix.travel.utils.StringUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.wtuadn.pressable.PressableTextView
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import org.mym.plog.PLog

/**
 * The fragment is its own click, list-loading and location listener, so each registration in
 * process passes this.
 */
class AttractionsSceneryFragment : BaseFragment(), View.OnClickListener, XRecyclerView.LoadingListener, AMap.OnMyLocationChangeListener {
    var aMap: AMap? = null
    private var attractionSceneryAdapter: AttractionsSceneryAdapter? = null
    /**
     * Pixel offset that the next srcollLayout call animates the list panel to; it toggles between
     * 259dp in pixels and 0.
     */
    var x: Int? = null
    /**
     * Starts at 0 and becomes 1 after the first fix with a nonzero latitude, so later location
     * updates do not reload the list.
     */
    var flag = 0
    /**
     * Position of the last tapped marker, passed with title to the route dialog.
     */
    var latLng: LatLng? = null
    var objectAnimatorY: ObjectAnimator? = null
    /**
     * Holds only the most recently parsed page; the adapter keeps the accumulated rows.
     */
    var attractionSceneryList: List<HashMap<String, String>> = ArrayList()
    /**
     * Query sent with every list request; current is rewritten before each call, and lat, lng and
     * ascs are added on the first location fix.
     */
    var attractionSceneryParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * Next page to request; it is reset to 1 on refresh and advanced only after a non-empty page.
     */
    var current = 1                                //当前页
    /**
     * Runs the playback progress loop; created with no arguments, it posts to the looper of the
     * thread that builds the fragment.
     */
    var handler: Handler = Handler()
    var myLocationStyle: MyLocationStyle? = null
    var mediaPlayer: MediaPlayer? = null
    var runnable: Runnable? = null
    var title: String? = null
    /**
     * Audio source of the last tapped marker; when empty the explain button is hidden.
     */
    var videoId: String? = ""
    var selectMapDialog: SelectMapDialog? = null
    private var mapView: MyMapView? = null
    /**
     * Every marker added by drawPosition or drawExplain, kept so a page-1 load can remove them
     * all.
     */
    private val markers = ArrayList<Marker>()
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_attraction_scenery
    }

    override fun process(savedInstanceState: Bundle?) {
        mapView = requireView().findViewById(R.id.mapv_attraction_scenery)
        // The map view must receive onCreate before its map is read on the next lines.
        requireView().findViewById<MyMapView>(R.id.mapv_attraction_scenery).onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = requireView().findViewById<MyMapView>(R.id.mapv_attraction_scenery).map
        }
        aMap!!.uiSettings.isRotateGesturesEnabled = false
        aMap?.uiSettings!!.isZoomControlsEnabled = false

        myLocationStyle = MyLocationStyle()
        myLocationStyle!!.myLocationType(0)
        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.uiSettings?.isMyLocationButtonEnabled = false//设置默认定位按钮是否显示
        // With location on and this fragment as listener, onMyLocationChange is what starts the
        // first list load; process itself sends no request.
        aMap?.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap!!.setOnMyLocationChangeListener(this@AttractionsSceneryFragment)
        requireView().findViewById<ImageView>(R.id.img_attraction_scenery_scroll).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_attraction_scenery_cancle).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_attraction_scenery_start).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_attraction_scenery_canclebottom).setOnClickListener(this)
        requireView().findViewById<PressableTextView>(R.id.tv_attraction_scenery_gohere).setOnClickListener(this)
        requireView().findViewById<PressableTextView>(R.id.tv_attraction_scenery_explain).setOnClickListener(this)

        // 259dp in pixels, the starting offset for the list panel.
        x = DipUtil.dipToPixels(baseActivity, 259)

        attractionSceneryAdapter = AttractionsSceneryAdapter(baseActivity, R.layout.item_attraction_scenery, attractionSceneryList)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_scenery).layoutManager = LinearLayoutManager(baseActivity)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_scenery).setRefreshProgressStyle(22)//下拉刷新样式
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_scenery).setLoadingMoreProgressStyle(22)//上拉加载样式
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_scenery).setArrowImageView(R.mipmap.icon_down_arrow)//下拉刷新箭头图片样式
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_scenery).setLoadingListener(this)//设置刷新加载监听
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_scenery).setLoadingMoreEnabled(true)//设置是否可以加载更多
        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_scenery).adapter = attractionSceneryAdapter//设置Adapter


        attractionSceneryParams["categoryIds_likemultiple"] = "a100b"
        attractionSceneryParams["status"] = "30"
        // infoId comes from the hosting activity's intent; if the extra is absent the stored value
        // is null.
        attractionSceneryParams["infoId"] = baseActivity!!.intent!!.getStringExtra("infoId")
        attractionSceneryParams["size"] = "10"
        // current is stored as an Int while the other values are strings.
        attractionSceneryParams["current"] = current//当前页

        // Subscribed before any explain click can post, so every VIDEO_URL event reaches
        // startMusic.
        initObserve()

        // On this first call x is positive, so the panel slides down by 259dp, the icon shows the
        // up arrow and x becomes 0 for the next tap.
        srcollLayout()
        setMarkerClickEvent()

    }


    /**
     * 点击Marker事件
     */
    private fun setMarkerClickEvent() {
        // Marker titles hold the full record as JSON (see drawPosition), so the card is filled
        // from the title alone; returning true stops the map's default marker handling.
        aMap!!.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_scenery_bottom).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_scenery).visibility = View.GONE
                val jsonMarker = JsonResultUtils.helper(marker!!.title)
                if (!TextUtils.isEmpty(jsonMarker.getContentByKey("fileId"))) {
                    GlideUtils.loadCorner(jsonMarker.getContentByKey("fileId"), requireView().findViewById(R.id.img_attraction_scenery_logo), 5)
                }
                // Kept in fields because the route dialog reads them later in onClick.
                latLng = LatLng(jsonMarker.getContentByKey("lat").toDouble(), jsonMarker.getContentByKey("lng").toDouble())
                title = jsonMarker.getContentByKey("title")
                videoId = jsonMarker.getContentByKey("videoId")
                // Hiding the explain button for records without audio keeps onClick from posting
                // an empty source.
                if (TextUtils.isEmpty(videoId)) {
                    requireView().findViewById<PressableTextView>(R.id.tv_attraction_scenery_explain).visibility = View.GONE
                } else {
                    requireView().findViewById<PressableTextView>(R.id.tv_attraction_scenery_explain).visibility = View.VISIBLE
                }


                requireView().findViewById<TextView>(R.id.tv_attraction_scenery_namebottom).text = jsonMarker.getContentByKey("title")
                // The distance text is shown as received, followed by "m".
                requireView().findViewById<TextView>(R.id.tv_attraction_scenery_distancebottom).text = "距你 " + jsonMarker.getContentByKey("distance") + "m"
                return true   // 设置为true表示代表触发监听后无需再进行默认业务逻辑
            }
        })
    }


    private fun initObserve() {
        // The subscription ends at ON_DESTROY; each event shows the media bar and starts a fresh
        // player.
        RxBus.observe(RxBusConstant.VIDEO_URL, String::class.java).`as`(RxUtils.bindLifecycle(this,
                Lifecycle.Event.ON_DESTROY)).subscribe {
            requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_scenery_media).visibility = View.VISIBLE
            startMusic(it)
        }
    }


    /**
     * 动画移动弹窗
     */
    private fun startPopsAnimTrans(x: Int) {
        // translationY is set to an absolute target, so the panel moves to x rather than by x; a
        // new animator is created on every call.
        objectAnimatorY = ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_scenery), "translationY", x.toFloat())
        objectAnimatorY?.duration = 200
        objectAnimatorY?.start()
    }

    /**
     * 滑动弹框
     */
    private fun srcollLayout() {
        // Animates to the current x first, then flips x and the arrow icon so the next tap
        // reverses the move.
        startPopsAnimTrans(x!!)
        if (x!! > 0) {
            requireView().findViewById<ImageView>(R.id.img_attraction_scenery_scroll).setImageResource(R.mipmap.icon_attraction_details_up)
            x = 0
        } else {
            requireView().findViewById<ImageView>(R.id.img_attraction_scenery_scroll).setImageResource(R.mipmap.icon_attraction_details_down)
            x = DipUtil.dipToPixels(baseActivity, 259)
        }
    }

    /**
     * 获取周边景点列表
     */
    fun getInfoList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        // A null map throws here; the request is disposed at ON_DESTROY.
        Api.getRequest(UrlHelper.INFO_LIST, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        // Called on success and failure alike so the list's refresh and load-more
                        // indicators stop.
                        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_scenery).refreshComplete()
                        if (apiResp.isSuccess) {
                            // The page rows sit under records inside the response data.
                            var recordsJsonstr = JsonResultHelper(apiResp.data).getContentByKey("records")
                            val latLngBounds: LatLngBounds.Builder = LatLngBounds.Builder()
                            // The camera bounds come from the lat/lng and lat1/lng1 intent extras,
                            // not from the records, so all four extras must be present and
                            // numeric.
                            val latLng = LatLng(baseActivity!!.intent!!.getStringExtra("lat").toDouble(), baseActivity!!.intent!!.getStringExtra("lng").toDouble())

                            val latLng1 = LatLng(baseActivity!!.intent!!.getStringExtra("lat1").toDouble(), baseActivity!!.intent!!.getStringExtra("lng1").toDouble())

                            latLngBounds.include(latLng).include(latLng1)
                            // Replaced by this page only; earlier pages remain in the adapter.
                            attractionSceneryList = JsonUtils.getKeyMapsList(recordsJsonstr)
                            // Page 1 replaces the list and the markers, and later pages append.
                            if (current == 1) {
                                attractionSceneryAdapter!!.clear()
                                for (marker in markers) {
                                    marker.remove()
                                }
                                markers.clear()
                            }

                            if (!CollectionUtils.isEmpty(attractionSceneryList)) {
                                for (i in 0 until attractionSceneryList.size) {
                                    // This local latLng shadows the field of the same name; it is
                                    // used only to place the marker.
                                    var latLng = LatLng(attractionSceneryList[i]["lat"]!!.toDouble(), attractionSceneryList[i]["lng"]!!.toDouble())
                                    // Records without videoId get the scenery icon, the others the
                                    // explain icon, and both carry the record JSON as title.
                                    if (TextUtils.isEmpty(attractionSceneryList[i]["videoId"])) {
                                        drawPosition(JSON.toJSONString(attractionSceneryList[i]), latLng)
                                    } else {
                                        drawExplain(JSON.toJSONString(attractionSceneryList[i]), latLng)
                                    }
                                }
                            }
                            // Runs on every successful page and always frames the same intent
                            // bounds with no padding.
                            aMap?.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds.build(), 0, 0, 0, 0))
                            // The ground image is requested only when the intent carries a
                            // non-empty fileId.
                            if (!TextUtils.isEmpty(baseActivity!!.intent.getStringExtra("fileId"))) {
                                addOverLayToMap(latLngBounds)
                            }
                            // An empty page stops further load-more and returns before current is
                            // advanced, so current still names the page that came back empty.
                            if (CollectionUtils.isEmpty(attractionSceneryList)) {
                                requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_scenery).setNoMore(true)
                                return
                            } else {
                                // Example: page 1 returns 10 rows, current becomes 2 and the tip
                                // counts all rows in the adapter, here 10.
                                current += 1
                                attractionSceneryAdapter?.appendHasHead(attractionSceneryList)
                                requireView().findViewById<TextView>(R.id.tv_attraction_scenery_tip).text = "为你找到周边" + attractionSceneryAdapter!!.datas.size.toString() + "个景点"
                                // The first adapter row is used as the nearest; after the location
                                // fix the query asks for ascending distance.
                                var hashMap = attractionSceneryAdapter!!.datas[0] as HashMap<String, String>
                                // Meters converted to kilometers: a distance of "1500" shows as
                                // 1.5km.
                                requireView().findViewById<TextView>(R.id.tv_attraction_scenery_distance).text = "最近的一个离你" + (hashMap["distance"]!!.toFloat() / 1000) + "km"
                            }

                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_scenery).refreshComplete()
                    }
                })
    }

    /**
     * 绘制线路站点
     */
    private fun drawPosition(title: String, latLng: LatLng) {
        // The title carries the record JSON that the marker click handler parses; the marker is
        // kept in markers so page 1 can remove it.
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.title(title)
        markerOptions.draggable(true)
        markerOptions.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(resources,
                        R.mipmap.icon_attractions_scenery_scenery)))
        markerOptions.isFlat = true
        markers.add(aMap!!.addMarker(markerOptions))
    }

    /**
     * 绘制线路站点
     */
    private fun drawExplain(title: String, latLng: LatLng) {
        // Same as drawPosition except for the icon, used for records that have audio.
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.title(title)
        markerOptions.draggable(true)
        markerOptions.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(resources,
                        R.mipmap.icon_attractions_scenery_explain)))
        markerOptions.isFlat = true
        markers.add(aMap!!.addMarker(markerOptions))
    }


    /**
     * 添加底图
     */
    fun addOverLayToMap(bounds: LatLngBounds.Builder) {
        // Glide's submit().get() blocks, so the download runs on the io scheduler and the overlay
        // is added on the main thread, stretched over the given bounds; load errors are only
        // logged.
        Observable.create(ObservableOnSubscribe<Bitmap> { emitter -> emitter.onNext(Glide.with(baseActivity!!).asBitmap().load(baseActivity!!.intent.getStringExtra("fileId")).submit().get()) }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).`as`(RxUtils.bindLifecycle(this)).subscribe(Consumer { bitmap: Bitmap ->
            aMap!!.addGroundOverlay(GroundOverlayOptions()
                    .anchor(10f, 10f)  //锚点
                    .transparency(0f)   //透明度
                    .zIndex(0f)
                    .image(BitmapDescriptorFactory.fromBitmap(bitmap)).positionFromBounds(bounds.build()))
        }, Consumer { e: Throwable -> PLog.e("${e.message}") })

    }


    /**
     * current already names the next page, since getInfoList advanced it after the last non-empty
     * page.
     */
    override fun onLoadMore() {
        attractionSceneryParams["current"] = current
        getInfoList(attractionSceneryParams)
    }

    /**
     * Setting page 1 makes getInfoList clear the adapter and remove all markers before drawing.
     */
    override fun onRefresh() {
        current = 1
        attractionSceneryParams["current"] = current
        getInfoList(attractionSceneryParams)
    }


    /**
     * Pausing also stops the progress loop and resets the play icon; runnable is always set once
     * mediaPlayer exists.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<MyMapView>(R.id.mapv_attraction_scenery).onPause()
        if (mediaPlayer != null) {
            mediaPlayer!!.pause()
            handler.removeCallbacks(runnable)
            requireView().findViewById<ImageView>(R.id.img_attraction_scenery_start).setBackgroundResource(R.mipmap.icon_media_start)
        }
    }

    /**
     * Only the map resumes; paused audio waits for the play button.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<MyMapView>(R.id.mapv_attraction_scenery).onResume()
    }


    /**
     * 保存地图的状态，当Activity销毁时被调用时在该方法中实现mapView.onSaveInstanceState(outState)的方法
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Forwards the map's own state into the fragment bundle.
        requireView().findViewById<MyMapView>(R.id.mapv_attraction_scenery).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The location listener is detached and aMap cleared before the map view is destroyed.
        if (mapView != null) {
            if (aMap != null) {
                aMap!!.removeOnMyLocationChangeListener(this)
                aMap = null
            }
            mapView!!.onDestroy()
        }
        // The player is stopped and released here and when startMusic replaces it. Other handlers
        // only pause it.
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
    }


    /**
     * The string is used directly as the player's data source.
     */
    fun startMusic(videoId: String) {
        // A new player is created on every call; the previous one and its loop are released first.
        handler.removeCallbacks(runnable)
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer()
        // Progress loop that re-posts itself every 200 ms. SeekBar max and progress are both in
        // milliseconds, so seekTo can use the bar value directly. Pause, onPause and both cancel
        // buttons remove it.
        runnable = Runnable {
            // max and the time label are re-read on every tick from the live player.
            requireView().findViewById<SeekBar>(R.id.seekbar_attraction_scenery).max = mediaPlayer!!.duration
            requireView().findViewById<SeekBar>(R.id.seekbar_attraction_scenery).progress = mediaPlayer!!.currentPosition
            requireView().findViewById<TextView>(R.id.tv_attraction_scenery_progress).text = StringUtils.timestampToTime(mediaPlayer!!.currentPosition) + "/" + StringUtils.timestampToTime(mediaPlayer!!.duration)
            handler.postDelayed(runnable, 200)
        }
        // Seeks only when the finger lifts, so dragging does not seek continuously; the listener
        // is replaced on each call.
        requireView().findViewById<SeekBar>(R.id.seekbar_attraction_scenery).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                var progress = requireView().findViewById<SeekBar>(R.id.seekbar_attraction_scenery).progress
                mediaPlayer!!.seekTo(progress) //确定拖动位置

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }
        })
        try {
            // reset is called on the fresh player before the data source is set.
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(videoId)
            // prepareAsync() returns at once; playback and the progress loop start in the prepared
            // listener. Preparation errors hide the media bar.
            mediaPlayer!!.setOnPreparedListener { mediaPlayer1: MediaPlayer ->
                if (!isResumed) return@setOnPreparedListener
                // When the fragment was not resumed at preparation time, the player stays prepared
                // but unstarted until the play button starts it.
                mediaPlayer1.start()
                val duration = mediaPlayer1.duration
                requireView().findViewById<SeekBar>(R.id.seekbar_attraction_scenery).max = duration
                requireView().findViewById<ImageView>(R.id.img_attraction_scenery_start).setBackgroundResource(R.mipmap.icon_media_stop)
                // The first progress tick runs 100 ms after playback starts.
                handler.postDelayed(runnable, 100)
            }
            // Returning true marks the error as handled, so the player does not go on to report
            // completion.
            mediaPlayer!!.setOnErrorListener { _, _, _ ->
                handler.removeCallbacks(runnable)
                requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_scenery_media).visibility = View.GONE
                true
            }
            mediaPlayer!!.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
            requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_scenery_media).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_attraction_scenery_scroll -> {
                srcollLayout()
            }
            R.id.img_attraction_scenery_start -> {
                // The play button sits in the media bar, which is shown only after startMusic has
                // created a player.
                if (mediaPlayer!!.isPlaying) {
                    requireView().findViewById<ImageView>(R.id.img_attraction_scenery_start).setBackgroundResource(R.mipmap.icon_media_start)
                    handler.removeCallbacks(runnable)
                    mediaPlayer!!.pause()
                } else {
                    requireView().findViewById<ImageView>(R.id.img_attraction_scenery_start).setBackgroundResource(R.mipmap.icon_media_stop)
                    handler.postDelayed(runnable, 100)
                    mediaPlayer!!.start()
                }
            }
            // The player is paused, not released; the next explain tap replaces it in startMusic.
            R.id.img_attraction_scenery_cancle -> {
                handler.removeCallbacks(runnable)
                requireView().findViewById<ImageView>(R.id.img_attraction_scenery_start).setBackgroundResource(R.mipmap.icon_media_start)
                mediaPlayer!!.pause()
                requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_scenery_media).visibility = View.GONE
            }
            R.id.img_attraction_scenery_canclebottom -> {
                // Null check because the card can be closed before any audio was ever played.
                if (mediaPlayer != null) {
                    if (mediaPlayer!!.isPlaying) {
                        handler.removeCallbacks(runnable)
                        mediaPlayer!!.pause()
                    }
                }
                // Swaps the bottom card back for the list panel.
                requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_scenery).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_attraction_scenery_bottom).visibility = View.GONE
            }
            R.id.tv_attraction_scenery_explain -> {
                if (!TextUtils.isEmpty(videoId)) {
                    // The source goes through RxBus rather than straight to startMusic; the
                    // subscriber in initObserve shows the media bar and starts it.
                    RxBus.post(RxBusConstant.VIDEO_URL, videoId!!)
                }
            }
            R.id.tv_attraction_scenery_gohere -> {
                // The dialog is built once and reused; each show gets the latest marker's position
                // and title.
                if (selectMapDialog == null) {
                    selectMapDialog = SelectMapDialog(baseActivity!!, R.style.dl_bottom)
                }
                selectMapDialog!!.latLng=latLng
                selectMapDialog!!.title = title
                selectMapDialog!!.show()
            }
        }
    }

    override fun onMyLocationChange(location: Location?) {
        // A null location would throw on this line.
        PLog.e(location!!.latitude.toString() + "longitude" + location.longitude)
        //获取定位信息
        if (flag == 0 && location.latitude != 0.0) {
            flag = 1
            attractionSceneryParams["lat"] = location.latitude//纬度
            attractionSceneryParams["lng"] = location.longitude//经度
            attractionSceneryParams["ascs"] = "distance"
            // refresh on the list leads to onRefresh, which loads page 1 with the new coordinates
            // sorted by distance.
            requireView().findViewById<XRecyclerView>(R.id.xrcy_attraction_scenery).refresh()
        }

    }
}
