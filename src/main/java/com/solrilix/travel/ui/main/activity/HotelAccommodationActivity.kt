/*
 * Shows a paged two-column list of accommodation records and opens a detail screen for each tapped
 * entry. process builds a fixed query map, wires the adapter and list view, then calls refresh,
 * which reaches onRefresh. onRefresh and onLoadMore both set the "current" page in that shared map
 * and call getInfoList. getInfoList clears the adapter on page one, appends the returned records,
 * and advances current only when a page is non-empty; an empty page marks the list as having no
 * more data.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.engine.sdk.library.xrecyclerview.XRecyclerView
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.CollectionUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.HotelAccommodationAdapter
import com.solrilix.travel.ui2.hotel.detail.HotelDetailActivity
import com.solrilix.travel.utils.LocationUtils
import com.wtuadn.rxbus.RxUtils
import org.mym.plog.PLog

/**
 * description 住宿
 */
class HotelAccommodationActivity : BaseActivity(), View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Holds only the most recent page's records; each successful response replaces it before it is
     * appended to the adapter.
     */
    var hotelAccommodationList: List<HashMap<String, String>> = ArrayList()
    private var hotelAccommodationAdapter: HotelAccommodationAdapter? = null
    /**
     * Query sent with every page request; it is built once in process, and afterwards only
     * "current" changes.
     */
    var hotelAccommodationParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * Next page number to fetch, starting at 1. Example: after pages 1 and 2 both return records
     * it is 3, so onLoadMore asks for page 3.
     */
    var current = 1

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_hotel_accommodation
    }

    override fun process(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_hotel_accommodation_back).setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        // areaIds is sent only when the extra is present and non-empty, so a missing extra leaves
        // the request unfiltered by area.
        val areaIds = intent.getStringExtra("areaIds")
        if (areaIds != null && !areaIds.isEmpty()) {
            hotelAccommodationParams!!["areaIds"] = areaIds
        }
        hotelAccommodationParams!!["categoryIds_likemultiple"] = "a27b"
        hotelAccommodationParams!!["status"] = "30"
        hotelAccommodationParams!!["size"] = "10"
        // With a location fix, coordinates are sent and results are ordered by distance. Without
        // one, no coordinates are sent and ordering falls back to the "sort" field.
        if (LocationUtils.getInstance().isSuccessed) {
            hotelAccommodationParams!!["lat"] = "" + LocationUtils.getInstance().mLocation!!.latitude.toString()
            hotelAccommodationParams!!["lng"] = "" + LocationUtils.getInstance().mLocation!!.longitude.toString()
            hotelAccommodationParams!!["ascs"] = "distance"
        } else {
            hotelAccommodationParams!!["ascs"] = "sort"
        }
        hotelAccommodationAdapter = HotelAccommodationAdapter(getActivity(), R.layout.item_hotel_accommodation, hotelAccommodationList)
        hotelAccommodationAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // Captured once when the listener is created; clicks look up entries in this list by
            // position.
            var list = hotelAccommodationAdapter!!.getDatas()
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // positions are offset by one for the list header
                val hashMap = list[position - 1] as HashMap<String, String>
                val bundle = Bundle()
                // Entries with the same category value as the query and a non-empty goodId open
                // the native detail screen with their fields. Every other entry opens WebActivity
                // with only its id.
                if ("a27b" == hashMap["categoryId"] && !TextUtils.isEmpty(hashMap["goodId"])) {
                    bundle.putString("id", hashMap["id"])
                    bundle.putString("title", hashMap["title"])
                    bundle.putString("telephone", hashMap["telephone"])
                    bundle.putString("address", hashMap["address"])
                    bundle.putString("description", hashMap["description"])
                    // goodId is passed under the key brandId and fileId under picUrl, so the
                    // detail screen must read those keys.
                    bundle.putString("brandId", hashMap["goodId"])
                    bundle.putString("picUrl", hashMap["fileId"])
                    ActivityUtils.startActivity(getActivity(), bundle, HotelDetailActivity::class.java)
                } else {
                    bundle.putString("id", hashMap["id"])
                    ActivityUtils.startActivity(getActivity(), bundle, WebActivity::class.java)
                }
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })
        findViewById<XRecyclerView>(R.id.xrcy_hotel_accommodation).setLayoutManager(GridLayoutManager(getActivity(), 2))
        findViewById<XRecyclerView>(R.id.xrcy_hotel_accommodation).setRefreshProgressStyle(22)
        findViewById<XRecyclerView>(R.id.xrcy_hotel_accommodation).setLoadingMoreProgressStyle(22)
        findViewById<XRecyclerView>(R.id.xrcy_hotel_accommodation).setArrowImageView(R.mipmap.icon_down_arrow)
        findViewById<XRecyclerView>(R.id.xrcy_hotel_accommodation).setAdapter(hotelAccommodationAdapter)
        findViewById<XRecyclerView>(R.id.xrcy_hotel_accommodation).setLoadingListener(this)
        findViewById<XRecyclerView>(R.id.xrcy_hotel_accommodation).setLoadingMoreEnabled(true)
        // refresh fires onRefresh through the loading listener, which loads the first page.
        findViewById<XRecyclerView>(R.id.xrcy_hotel_accommodation).refresh()
    }

    fun getInfoList(arrayMap: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(arrayMap))
        Api.getRequest(UrlHelper.INFO_LIST, arrayMap!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this,
                        Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String?>()  {

                    override fun onApiSuccess(apiResp: ApiResp<String?>) {
                        // The refresh indicator is stopped before the success check, so it
                        // finishes even when the response reports failure.
                        findViewById<XRecyclerView>(R.id.xrcy_hotel_accommodation).refreshComplete()
                        if (apiResp.isSuccess()) {
                            val jsonResultHelper = JsonResultHelper(apiResp.data)
                            hotelAccommodationList  = JsonUtils.getKeyMapsList(jsonResultHelper.getContentByKey("records"))
                            // On page one, old entries are cleared before the emptiness check, so
                            // an empty first page leaves the list empty rather than stale.
                            if (current == 1) {
                                hotelAccommodationAdapter!!.clear()
                            }
                            // An empty page disables further load-more and returns without
                            // incrementing current.
                            if (CollectionUtils.isEmpty(hotelAccommodationList)) {
                                findViewById<XRecyclerView>(R.id.xrcy_hotel_accommodation).setNoMore(true)
                                return
                            }
                            // Advanced only after a non-empty page, so the next onLoadMore
                            // requests the following page.
                            current++
                            if (hotelAccommodationAdapter != null) hotelAccommodationAdapter!!.appendHasHead(hotelAccommodationList)
                        }
                    }

                    // A failure only stops the indicator; current stays unchanged, so a retry asks
                    // for the same page.
                    override fun onApiFailure(apiResp: ApiResp<String?>) {
                        findViewById<XRecyclerView>(R.id.xrcy_hotel_accommodation).refreshComplete()
                    }
                })
    }

    override fun onLoadMore() {
        // The counter already points to the page after the last one received.
        hotelAccommodationParams!!["current"] = current
        getInfoList(hotelAccommodationParams)
    }

    override fun onRefresh() {
        // Resets both the counter and the map entry, so the request asks for page 1 and the
        // success handler clears the adapter.
        current = 1
        hotelAccommodationParams!!["current"] = 1
        getInfoList(hotelAccommodationParams)
    }

    /**
     * Only the back image registers this listener, so any click closes the screen.
     */
    override fun onClick(v: View) {
        finish()
    }
}
