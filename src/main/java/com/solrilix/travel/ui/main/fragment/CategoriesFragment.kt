/*
 * Shows the goods of one category in a two-column, pull-to-refresh grid and opens a product detail
 * screen for a tapped item. process builds the adapter, makes this fragment the loading listener,
 * fills the query map with the category from the fragment arguments and starts a refresh.
 * onRefresh and onLoadMore store the page counter in the map and call getInfoList, which clears or
 * appends items and advances page. Paging stops on an empty page or once the page count reported
 * by the server is reached.
 */
package com.solrilix.travel.ui.main.fragment

import android.os.Bundle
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
import com.solrilix.travel.ui.main.activity.ProductDetailActivity
import com.solrilix.travel.ui.main.adapter.CategoriesAdapter
import com.wtuadn.rxbus.RxUtils

import kotlinx.android.synthetic.main.fragment_categories.*

import org.mym.plog.PLog

class CategoriesFragment : BaseFragment(), XRecyclerView.LoadingListener {

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_categories
    }

    override fun process(savedInstanceState: Bundle?) {

        // Reassigning categoriesList later does not change the list the adapter holds; new items
        // reach it only through clear and appendHasHead.
        categoriesAdapter = CategoriesAdapter(baseActivity, R.layout.item_categories, categoriesList)
        categoriesAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            var list: List<Any> = categoriesAdapter!!.datas

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // positions include the list header
                val map = list[position - 1] as HashMap<String, String>
                val bundle = Bundle()
                // A row without an "id" key passes null to the detail screen.
                bundle.putString("id", map["id"])
                ActivityUtils.startActivity(baseActivity, bundle, ProductDetailActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        xrcy_categories.layoutManager = GridLayoutManager(baseActivity, 2)
        xrcy_categories.setRefreshProgressStyle(22)
        xrcy_categories.setLoadingMoreProgressStyle(22)
        xrcy_categories.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_categories.setLoadingListener(this)
        xrcy_categories.adapter = categoriesAdapter
        // The arguments!! throws if the fragment was created without arguments, and a missing
        // categoryId is stored as null.
        categoriesParams["categoryId"] = arguments!!.getString("categoryId")
        // Ten items per page, newest first by create_time; page is stored as an Int while the
        // other values are strings.
        categoriesParams["size"] = "10"
        categoriesParams["page"] = page
        categoriesParams["order"] = "desc"
        categoriesParams["sort"] = "create_time"
        xrcy_categories.refresh()
    }

    var categoriesList: List<HashMap<String, String>> = ArrayList()
    private var categoriesAdapter: CategoriesAdapter? = null
    var categoriesParams: ArrayMap<String, Any> = ArrayMap()

    /**
     * One-based page to request next; totalPage holds the last page count reported by the server.
     */
    var page = 1
    var totalPage = 1

    fun getInfoList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        // The array!! throws on null; both callers pass categoriesParams.
        Api.getRequest(UrlHelper.GOODS_LIST, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {

                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // The spinner is stopped before the result is checked, so it also ends on an
                    // unsuccessful response.
                    xrcy_categories.refreshComplete()
                    if (apiResp.isSuccess) {
                        val helper = JsonResultHelper(apiResp.data)
                        val list = helper.getContentByKey("list")
                        // The "pages" value must be a numeric string, since toInt throws
                        // otherwise.
                        totalPage = helper.getContentByKey("pages").toInt()
                        categoriesList = JsonUtils.getKeyMapsList(list)
                        // Only a first-page response clears the grid, so a refresh replaces items
                        // while load-more appends.
                        if (page == 1) {
                            categoriesAdapter!!.clear()
                        }
                        // An empty page ends paging and returns before page++, so page stays where
                        // it was.
                        if (CollectionUtils.isEmpty(categoriesList)) {
                            xrcy_categories.setNoMore(true)
                            return
                        }
                        // Reaching the last page sets no-more but still appends its items.
                        // Example: with pages=3, the responses for pages 1 and 2 raise page to 3,
                        // and the page-3 response sets no-more, appends its items and leaves page
                        // at 4.
                        if (page == totalPage) {
                            xrcy_categories.setNoMore(true)
                        }
                        page++
                        categoriesAdapter?.appendHasHead(categoriesList as List<Any>)
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    // The page is unchanged, so a later load-more retries the same page.
                    xrcy_categories.refreshComplete()
                }
            })
    }

    override fun onLoadMore() {
        categoriesParams["page"] = page
        getInfoList(categoriesParams)
    }

    override fun onRefresh() {
        // Resetting before the request makes the response clear the grid.
        page = 1
        categoriesParams["page"] = page
        getInfoList(categoriesParams)
    }
}
