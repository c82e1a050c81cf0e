/*
 * Shows the user's collected items in a paged, pull-to-refresh list, opens a product detail when a
 * row is tapped, and deletes a row through a swipe menu. A refresh sets the page to 1 and fetches.
 * A load-more sends the current page. A successful response clears the adapter when on page 1,
 * appends the rows and advances the page. The request parameters are filled once in process and
 * reused by every fetch, with only "page" rewritten.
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
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.MyCollectionAdapter
import com.wtuadn.rxbus.RxUtils
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import kotlinx.android.synthetic.main.activity_my_collection.*
import org.mym.plog.PLog

class MyCollectionActivity : BaseActivity(), View.OnClickListener, XRecyclerView.LoadingListener,
    OnItemMenuClickListener {


    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_my_collection
    }

    /**
     * Reassigned to each page parsed from a response. The adapter receives this list only at
     * construction, so the rows on screen come from appendHasHead.
     */
    var myCollectionList: List<HashMap<String, String>> = java.util.ArrayList()

    private var myCollectionAdapter: MyCollectionAdapter? = null

    var myCollectionParams = ArrayMap<String, Any?>()

    /**
     * The next page to request. totalPage comes from the "pages" key of the last successful
     * response.
     */
    var page = 1
    var totalPage = 1
    override fun process(savedInstanceState: Bundle?) {
        img_my_collection_back.setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        myCollectionAdapter = MyCollectionAdapter(getActivity(), R.layout.item_my_collection, myCollectionList)
        val creator = createSwipeMenuCreator(myCollectionList)
        myCollectionAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            // This reference is read once, when the listener object is created, and every later
            // tap looks up rows in that list.
            var list = myCollectionAdapter!!.datas
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // positions are shifted by one for the refresh header
                val item = list.get(position - 1)
                // The cast is unchecked. Each row is a string map whose "valueId" is passed to the
                // detail screen as "id".
                item as HashMap<String, String>
                val bundle = Bundle()
                bundle.putString("id",item.get("valueId"))
                ActivityUtils.startActivity(getActivity(), bundle, ProductDetailActivity::class.java)
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }
        })
        xrcy_my_collection.setSwipeMenuCreator(creator)
        xrcy_my_collection.setOnItemMenuClickListener(this)
        with(xrcy_my_collection) {
            setNestedScrollingEnabled(false)
            layoutManager = LinearLayoutManager(getActivity())
            setRefreshProgressStyle(22)
            setLoadingMoreProgressStyle(22)
            setArrowImageView(R.mipmap.icon_down_arrow)
            setAdapter(myCollectionAdapter)
            setLoadingMoreEnabled(true)
            setLoadingListener(this@MyCollectionActivity)
        }
        // The shared parameters are set before the first refresh so that every request carries
        // them: 10 rows per page, type "0", sorted by create_time descending.
        myCollectionParams.put("limit", "10")
        myCollectionParams.put("type", "0")
        myCollectionParams.put("order", "desc")
        myCollectionParams.put("sort", "create_time")
        xrcy_my_collection?.refresh()
    }
    fun getCollectList(array: ArrayMap<String, Any?>?){
        PLog.e(JSON.toJSONString(array));
        Api.getRequest(UrlHelper.COLLECT_LIST, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    xrcy_my_collection?.refreshComplete()
                    if (apiResp.isSuccess) {
                        var helper = JsonResultHelper(apiResp.data)
                        val contentByKey = helper.getContentByKey("list")
                        // The total page count is read on every response, so a change on the
                        // server is picked up on the next load.
                        totalPage = Integer.parseInt(helper.getContentByKey("pages"))
                        myCollectionList = JsonUtils.getKeyMapsList(contentByKey)

                        if (page == 1) {
                            myCollectionAdapter!!.clear()
                        }
                        // An empty page marks the list as finished and returns before page++, so
                        // page stays where it was.
                        if (CollectionUtils.isEmpty(myCollectionList)) {
                            xrcy_my_collection.setNoMore(true)
                            return
                        }
                        // This check runs before the increment, so the page just loaded is
                        // compared. With totalPage 3, pages 1, 2 and 3 are fetched. At 3 no-more
                        // is set and page becomes 4.
                        if (page == totalPage) {
                            xrcy_my_collection.setNoMore(true)
                        }

                        page++
                        myCollectionAdapter?.appendHasHead(myCollectionList)
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    // A failure only stops the refresh indicator and leaves page unchanged, so the
                    // next load-more asks for the same page again.
                    xrcy_my_collection?.refreshComplete()

                }
            })
    }

    override fun onLoadMore() {
        // Sends the page that the last successful load advanced to.
        myCollectionParams.put("page",page)
        getCollectList(myCollectionParams)
    }

    private fun postaddOrDelete(array: ArrayMap<String, Any?>,pos:Int) {
        DialogUtils.showProgressDialog(getActivity())
        Api.postRequest(UrlHelper.FORM_ADDORDELETE, array)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    // pos is the raw adapter position from the swipe menu. It is not reduced by
                    // one, as it is for the data lookup. The row is removed only after the server
                    // reports success.
                    myCollectionAdapter!!.removeHasHead(pos)
                    ToastUtils.show(getString(R.string.string_delete_success))
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                }
            })
    }


    override fun onRefresh() {
        // Resetting page before the request makes the success branch clear the old rows.
        page = 1
        myCollectionParams.put("page", 1)
        getCollectList(myCollectionParams)
    }

    /**
     * Only the back image registers this listener, so any click closes the screen.
     */
    override fun onClick(v: View?) {
        finish()
    }

    override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        menuBridge!!.closeMenu()
        var map = ArrayMap<String,Any?>()
        // One is subtracted for the refresh header: adapterPosition 1 maps to datas[0].
        val item = myCollectionAdapter!!.datas.get(adapterPosition - 1)
        item as HashMap<String, String>
        // Type "0" matches the type used in the list query. The request carries only the item's
        // valueId.
        map.put("type","0")
        map.put("valueId",item.get("valueId"))
        postaddOrDelete(map,adapterPosition)
    }
}
