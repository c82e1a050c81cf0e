/*
 * Shows a two-column, pull-to-refresh grid of play items, loaded page by page from
 * UrlHelper.INFO_LIST, and opens WebActivity with the tapped item's id. process builds the
 * adapter, configures the XRecyclerView, fills the shared playarams query map and then calls
 * refresh(), which reaches onRefresh through the loading listener. onRefresh and onLoadMore both
 * write current into playarams and call getInfoList. Its callback clears the adapter on page 1,
 * appends each non-empty page and advances current.
 */
package com.solrilix.travel.ui.main.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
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
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.WebActivity
import com.solrilix.travel.ui.main.adapter.PlayAdapter
import com.wtuadn.rxbus.RxUtils
import org.mym.plog.PLog

class PlayFragment : BaseFragment(), XRecyclerView.LoadingListener {
    /**
     * Holds only the most recent page of records; getInfoList replaces it on each successful
     * response, while the adapter keeps the accumulated rows.
     */
    var playList: List<HashMap<String, String>> = ArrayList()
    /**
     * Page number sent as "current". It starts at 1, onRefresh resets it to 1, and each non-empty
     * page raises it by one, e.g. a refresh loads page 1 and the next onLoadMore asks for page 2.
     */
    var current: Int = 1
    /**
     * The same query map is reused for every request; after process fills it, only "current"
     * changes between calls.
     */
    var playarams: ArrayMap<String, Any> = ArrayMap()
    private var playAdapter: PlayAdapter? = null
    override fun loadContentLayout(): Int {
        return R.layout.fragment_play
    }

    override fun process(savedInstanceState: Bundle?) {
        //玩法适配器
        playAdapter = PlayAdapter(
            baseActivity,
            R.layout.item_play, playList
        )

        //设置点击事件
        playAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // Read once from the adapter when this listener is created; clicks index into that
            // reference.
            var list: MutableList<Any> = playAdapter!!.getDatas()
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // The position is shifted down by one, so position 1 maps to the first record, in
                // line with rows being added through appendHasHead.
                val entity = list[position - 1] as HashMap<String, String>
                val bundle = Bundle()
                bundle.putString("id", entity["id"])
                ActivityUtils.startActivity(
                    baseActivity, bundle,
                    WebActivity::class.java
                )
            }

            override fun onItemLongClick(
                view: View,
                holder: RecyclerView.ViewHolder,
                position: Int
            ): Boolean {
                return false
            }
        })
        requireView().findViewById<XRecyclerView>(R.id.xrcy_play).layoutManager =
            GridLayoutManager(baseActivity, 2)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_play).setRefreshProgressStyle(22)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_play).setLoadingMoreProgressStyle(22)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_play).setArrowImageView(R.mipmap.icon_down_arrow)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_play).adapter = playAdapter
        requireView().findViewById<XRecyclerView>(R.id.xrcy_play).setLoadingMoreEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.xrcy_play).setLoadingListener(this)

        // infoId takes precedence: areaIds is sent only when infoId is null or empty, so the two
        // filters never go out together.
        if (!TextUtils.isEmpty(baseActivity!!.intent.getStringExtra("infoId"))) {
            playarams["infoId"] = baseActivity!!.intent.getStringExtra("infoId")
        } else {
            playarams["areaIds"] = baseActivity!!.intent.getStringExtra("areaIds")
        }
        playarams["categoryIds_likemultiple"] = "a24b"
        playarams["ascs"] = "sort"
        playarams["status"] = "30"
        playarams["size"] = "10"
        requireView().findViewById<XRecyclerView>(R.id.xrcy_play).refresh()
    }

    /**
     * 上下拉刷新
     * @param array
     */
    fun getInfoList(array: ArrayMap<String, Any>?) {
        // array must be non-null, since a null map throws at the !! below; the subscription is
        // bound to this fragment's ON_DESTROY event.
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.INFO_LIST, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this as LifecycleOwner, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // The indicator is finished before the result is checked, so it stops even
                    // when isSuccess() is false.
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_play).refreshComplete()
                    if (apiResp.isSuccess()) {
                        val jsonResultHelper = JsonResultHelper(apiResp.data)
                        val records = jsonResultHelper.getContentByKey("records")
                        playList = JsonUtils.getKeyMapsList(records)
                        // Only page 1 clears the existing rows, so a refresh replaces the grid
                        // while later pages add to it.
                        if (current == 1) {
                            playAdapter!!.clear()
                        }
                        // An empty page sets no-more and leaves current unchanged; a non-empty
                        // page advances current so the next load asks for the following page.
                        if (CollectionUtils.isEmpty(playList)) {
                            requireView().findViewById<XRecyclerView>(R.id.xrcy_play).setNoMore(true)
                        } else {
                            current++
                            playAdapter?.appendHasHead(playList)
                        }
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    requireView().findViewById<XRecyclerView>(R.id.xrcy_play).refreshComplete()
                }
            })
    }

    override fun onLoadMore() {
        playarams["current"] = current
        getInfoList(playarams)
    }

    override fun onRefresh() {
        current = 1
        playarams["current"] = current
        getInfoList(playarams)
    }
}
