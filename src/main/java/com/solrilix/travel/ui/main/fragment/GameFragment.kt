/*
 * Shows a two-column, pull-to-refresh grid of info records fetched page by page from
 * UrlHelper.INFO_LIST, and opens WebActivity with a record's id when an item is tapped. process
 * builds the adapter and click handler, configures xrcy_game, and fills gameParams with fixed
 * filters plus an id taken from the host activity's intent before starting a refresh. onRefresh
 * and onLoadMore differ only in the page number they write into gameParams before calling
 * getInfoList. The response callback clears, appends or flags the end of data, and keeps current
 * in step.
 */
package com.solrilix.travel.ui.main.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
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
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.WebActivity
import com.solrilix.travel.ui.main.adapter.GameAdapter
import com.wtuadn.rxbus.RxUtils
import kotlinx.android.synthetic.main.fragment_game.*
import org.mym.plog.PLog
import java.util.ArrayList
import java.util.HashMap

class GameFragment : BaseFragment(), XRecyclerView.LoadingListener {

    private var gameAdapter: GameAdapter? = null

    override fun loadContentLayout(): Int {
        return R.layout.fragment_game
    }

    var gameList: List<HashMap<String, String>> = ArrayList()
    var gameParams = ArrayMap<String, Any>()
    /**
     * Next page number to request. It is reset to 1 on refresh and advanced only after a non-empty
     * page; e.g. if refresh gets 10 records, current becomes 2 and the next onLoadMore sends
     * current=2.
     */
    var current = 1
    override fun process(savedInstanceState: Bundle?) {

        gameAdapter = GameAdapter(baseActivity, R.layout.item_game, gameList)
        gameAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            var list = gameAdapter!!.datas

            // The position is reduced by one before indexing, so position 1 opens the first data
            // item; the record's id is the only extra passed on.
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val hashMap = list[position - 1] as HashMap<String, String>
                Bundle().apply {
                    putString("id", hashMap["id"])
                }.run {
                    ActivityUtils.startActivity(baseActivity, this, WebActivity::class.java)
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        xrcy_game.layoutManager = GridLayoutManager(baseActivity, 2)
        xrcy_game.setRefreshProgressStyle(22)
        xrcy_game.setLoadingMoreProgressStyle(22)
        xrcy_game.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_game.adapter = gameAdapter
        xrcy_game.setLoadingMoreEnabled(true)
        xrcy_game.setLoadingListener(this)
        // A non-empty infoId from the intent takes precedence; otherwise areaIds is sent as it is,
        // even if null or empty, so only one of the two keys is ever set.
        if (!TextUtils.isEmpty(baseActivity!!.intent.getStringExtra("infoId"))) {
            gameParams.put("infoId", baseActivity!!.intent.getStringExtra("infoId"))
        } else {
            gameParams.put("areaIds", baseActivity!!.intent.getStringExtra("areaIds"))
        }
        gameParams.put("categoryIds_likemultiple", "a23b")
        gameParams.put("ascs", "sort")
        gameParams.put("status", "30")
        gameParams.put("size", "10")
        // Called last so that the listener, adapter and every fixed parameter are in place before
        // loading begins.
        xrcy_game.refresh()

    }

    /**
     * Requires a non-null map, since array!! throws otherwise. The subscription is tied to this
     * fragment's ON_DESTROY, and both callbacks stop the refresh indicator whatever the outcome.
     */
    fun getInfoList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.INFO_LIST, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        xrcy_game.refreshComplete()
                        if (apiResp.isSuccess()) {
                            val jsonResultHelper = JsonResultHelper(apiResp.data)
                            gameList = JsonUtils.getKeyMapsList(jsonResultHelper.getContentByKey("records"))
                            // Checked before current is incremented, so a first-page response
                            // replaces the existing rows instead of adding to them.
                            if (current == 1) {
                                gameAdapter!!.clear()
                            }
                            // An empty page marks the end of data and leaves current unchanged.
                            if (CollectionUtils.isEmpty(gameList)) {
                                xrcy_game.setNoMore(true)
                            } else {
                                ++current
                                gameAdapter?.appendHasHead(gameList)
                            }
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        xrcy_game.refreshComplete()
                    }
                })
    }

    override fun onLoadMore() {
        gameParams.put("current", current)
        getInfoList(gameParams)
    }

    override fun onRefresh() {
        current = 1
        gameParams.put("current", 1)
        getInfoList(gameParams)
    }

}
