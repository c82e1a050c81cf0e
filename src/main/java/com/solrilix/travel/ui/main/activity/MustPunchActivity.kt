/*
 * Shows a paged list fetched from INFO_LIST, filtered by the areaIds from the starting intent plus
 * fixed category, sort, status and page-size values. Each request sends the page number in
 * current; a refresh resets it to 1 and clears old rows, and every non-empty page advances it by
 * one. Tapping a row opens TravelsScenicActivity with that row's id, address and title.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.solrilix.travel.ui.main.adapter.MustPunchAdapter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import kotlinx.android.synthetic.main.activity_must_punch.*

import org.mym.plog.PLog

/**
 * @Description: 必打卡
 */
class MustPunchActivity : BaseActivity(), View.OnClickListener,
    XRecyclerView.LoadingListener {

    private var mustPunchAdapter: MustPunchAdapter? = null
    /**
     * Reassigned to each response's rows rather than grown.
     */
    var mustPunchList: List<HashMap<String, String>> = ArrayList()
    var mustPunchParams: ArrayMap<String, Any?> = ArrayMap()
    /**
     * Next page number to request, starting at 1; it moves forward only after a page that returned
     * rows.
     */
    var current = 1

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_must_punch
    }

    override fun process(savedInstanceState: Bundle?) {
        img_must_punch_back.setOnClickListener(this)

        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)

        mustPunchAdapter = MustPunchAdapter(activity, R.layout.item_must_punch, mustPunchList)
        mustPunchAdapter!!.setOnItemClickListener(object: MultiItemTypeAdapter.OnItemClickListener {
            // The adapter's data list is read once, when the listener is built, and indexed on
            // each click.
            var list = mustPunchAdapter!!.datas

            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // 列表带有头部，位置需减一
                list[position-1].let {
                    it as HashMap<String, String>
                    var bundle = Bundle().also {b->
                        b.putString("id", it["id"]);
                        b.putString("address", it["address"]);
                        b.putString("title", it["title"]);
                    }
                    // A key missing from the row puts null into the bundle.
                    ActivityUtils.startActivity(activity, bundle, TravelsScenicActivity::class.java)
                }
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })

        xrcy_must_punch.layoutManager = LinearLayoutManager(activity)

        xrcy_must_punch.setRefreshProgressStyle(22)
        xrcy_must_punch.setLoadingMoreProgressStyle(22)
        xrcy_must_punch.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_must_punch.adapter = mustPunchAdapter
        xrcy_must_punch.setLoadingMoreEnabled(true)
        xrcy_must_punch.setLoadingListener(this)

        // These filters are set once and shared by every request; only current changes per load,
        // and size 10 is the rows per page.
        mustPunchParams.apply {
            put("areaIds", intent.getStringExtra("areaIds"))
            put("categoryIds_likemultiple", "a70b")
            put("ascs", "sort")
            put("status", "30")

            put("size", "10")
        }

        // process makes no request itself; the first page is left to this refresh.
        xrcy_must_punch.refresh()
    }

    /**
     * 请求列表数据
     */
    fun getInfoList(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        // A null map throws at the !!; both callers pass mustPunchParams. The subscription is
        // disposed at ON_DESTROY.
        Api.getRequest(UrlHelper.INFO_LIST, array!!).compose(RxHelper.io2mainSingle())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this as LifecycleOwner,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(
                object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        // The indicator stops before the result is checked; a response where
                        // isSuccess is false leaves the list untouched.
                        xrcy_must_punch.refreshComplete()
                        if (apiResp.isSuccess) {
                            JsonResultHelper(apiResp.data).getContentByKey("records").let {
                                mustPunchList = JsonUtils.getKeyMapsList(it)
                            }
                            // Example: a refresh sets current to 1, ten rows arrive, old rows are
                            // cleared, the ten appended and current becomes 2; a load-more then
                            // sends 2, and an empty reply marks no more pages while current stays
                            // 2.
                            if (current == 1) mustPunchAdapter!!.clear()
                            if (CollectionUtils.isEmpty(mustPunchList)) {
                                xrcy_must_punch.setNoMore(true)
                            } else {
                                current += 1
                                mustPunchAdapter?.appendHasHead(mustPunchList)
                            }
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        xrcy_must_punch.refreshComplete()
                    }
                }
            )
    }

    override fun onLoadMore() {
        // put replaces the earlier current value in the shared map.
        mustPunchParams.put("current", current)
        getInfoList(mustPunchParams)
    }

    override fun onRefresh() {
        current = 1
        mustPunchParams.put("current", 1)
        getInfoList(mustPunchParams)
    }

    override fun onClick(v: View?) {
        finish()
    }
}
