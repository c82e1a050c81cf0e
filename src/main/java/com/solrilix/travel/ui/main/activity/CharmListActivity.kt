/*
 * Shows a paged, pull-to-refresh list of records for an area under a collapsing header whose image
 * and title come from the intent. process builds the adapter and list, fills the fixed query
 * parameters in charmParams and starts a refresh. onRefresh and onLoadMore both set the "current"
 * page number and call getInfoList, whose response clears the list, appends to it or marks it
 * finished. current and charmParams are the state shared across these calls, and onOffsetChanged
 * restyles the toolbar and status bar as the header collapses.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import androidx.lifecycle.Lifecycle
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
import com.google.android.material.appbar.AppBarLayout
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.CharmListAdapter
import com.solrilix.travel.utils.GlideUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_charm_list.*
import org.mym.plog.PLog

class CharmListActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener, XRecyclerView.LoadingListener {
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_charm_list
    }

    private var charmListAdapter: CharmListAdapter? = null;
    /**
     * Holds the latest page parsed from a response; it is replaced on each success and handed to
     * the adapter.
     */
    var charmList: List<HashMap<String, String>> = ArrayList<HashMap<String, String>>()
    /**
     * Query sent with every request: "current" is overwritten on each call, and the other keys
     * stay as set in process.
     */
    var charmParams = ArrayMap<String, Any?>()
    /**
     * Next page number to request; it is reset to 1 on refresh and advanced only after a non-empty
     * page arrives.
     */
    var current = 1;

    override fun process(savedInstanceState: Bundle?) {
        toolbar_charm_list.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish();
            }
        })

        appbar_charm_list.addOnOffsetChangedListener(this)

        charmListAdapter = CharmListAdapter(activity, R.layout.item_charm_list, charmList);
        charmListAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            var list: List<Any> = charmListAdapter!!.datas;

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Subtracts one from the adapter position before indexing the data list, so
                // position 1 reads the first record; only its "id" is passed to WebActivity.
                val map = list[position - 1] as HashMap<String, String>
                // 页面跳转
                val bundle = Bundle()
                bundle.putString("id", map.get("id"));
                ActivityUtils.startActivity(activity, bundle, WebActivity::class.java)

            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })

        val manager = LinearLayoutManager(activity)
        xrcy_charm_list.layoutManager = manager;
        xrcy_charm_list.adapter = charmListAdapter;

        xrcy_charm_list.setRefreshProgressStyle(22);
        xrcy_charm_list.setLoadingMoreProgressStyle(22);

        xrcy_charm_list.setArrowImageView(R.mipmap.icon_down_arrow);
        xrcy_charm_list.setLoadingListener(this);
        xrcy_charm_list.setLoadingMoreEnabled(true);

        GlideUtils.load(intent.getStringExtra("fileId"), img_charm_list_head)

        toolbar_charm_list.setTitle(intent.getStringExtra("title"))

        // The area comes from the intent, and the other entries are the same for every page, at
        // ten records per page.
        charmParams.put("areaIds", intent.getStringExtra("areaIds"))
        charmParams.put("categoryIds_likemultiple", "a22b");
        charmParams.put("ascs", "sort");
        charmParams.put("status", "30");
        charmParams.put("size", "10");
        xrcy_charm_list.refresh();

    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses. Until
     * its magnitude reaches the total scroll range, the toolbar uses the white back icon and white
     * title over a transparent, dark-mode status bar. Once fully collapsed, it switches to a white
     * light-mode status bar, the orange back icon and a black title.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val offset = Math.abs(verticalOffset);

        if (offset < appBarLayout!!.getTotalScrollRange()) {
            toolbar_charm_list.setNavigationIcon(R.mipmap.icon_back);
            toolbar_charm_list.setTitleTextColor(Color.WHITE);

            StatusBarUtil.setStatusBarDarkMode(this);
            StatusBarUtil.setColor(this, Color.TRANSPARENT);
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            StatusBarUtil.setStatusBarLightMode(this);
            StatusBarUtil.setColor(this, Color.WHITE);

            toolbar_charm_list.setNavigationIcon(R.mipmap.icon_orange_back);
            toolbar_charm_list.setTitleTextColor(Color.BLACK);

        }
    }

    override fun onLoadMore() {
        // Uses the counter as left by the last non-empty page, so after page 1 loads this requests
        // page 2.
        charmParams.put("current", current);
        getInfoList(charmParams)
    }

    override fun onRefresh() {
        current = 1;
        charmParams.put("current", 1);
        getInfoList(charmParams)

    }

    /**
     * The subscription is tied to ON_DESTROY through AutoDispose, so the callbacks stop once the
     * activity is destroyed.
     */
    fun getInfoList(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.INFO_LIST, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        // The refresh or load-more indicator is ended on success here and on
                        // failure below.
                        xrcy_charm_list.refreshComplete();
                        // A response that is not successful only stops the indicator, leaving the
                        // rows and current unchanged.
                        if (apiResp.isSuccess()) {
                            val helper = JsonResultHelper(apiResp.data)
                            val content = helper.getContentByKey("records")
                            // Parses the "records" entry of the response data into a list of
                            // string maps.
                            charmList = JsonUtils.getKeyMapsList(content)

                            // current is still 1 only for the first page after a refresh, so old
                            // rows are cleared before that page is added.
                            if (current == 1) {
                                charmListAdapter!!.clear()
                            }

                            // An empty page marks the list as having no more data and leaves
                            // current unchanged, so a later load-more asks for the same page
                            // again.
                            if (CollectionUtils.isEmpty(charmList)) {

                                xrcy_charm_list.setNoMore(true);
                                return;
                            }
                            // Example: a refresh loads page 1, clears, appends, and current
                            // becomes 2 for the next load-more.
                            current++

                            charmListAdapter?.appendHasHead(charmList)

                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        xrcy_charm_list.refreshComplete();
                    }
                })
    }
}
