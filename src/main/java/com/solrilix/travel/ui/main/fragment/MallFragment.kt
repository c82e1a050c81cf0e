/*
 * Builds the mall tab: a collapsing header with a banner, a hot-goods strip, a featured product
 * with a grid of new goods, and a two-column paged product list below, each opening product detail
 * on tap. process() wires all views and adapters, then starts two loads. getMallList fills the
 * header sections on pull-to-refresh, and getInfoList pages the lower list. The adapters must
 * exist before either response arrives, because both callbacks dereference them with !!. The page,
 * totalPage and categoriesParams state is shared by the refresh layout's load-more listener and
 * the XRecyclerView's own refresh and load-more callbacks, so all three advance the same page
 * counter.
 */
package com.solrilix.travel.ui.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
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
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.AllProductsActivity
import com.solrilix.travel.ui.main.activity.CartActivity
import com.solrilix.travel.ui.main.activity.ProductDetailActivity
import com.solrilix.travel.ui.main.activity.SearchProductsActivity
import com.solrilix.travel.ui.main.adapter.CategoriesAdapter
import com.solrilix.travel.ui.main.adapter.MallExplosivesColumnAdapter
import com.solrilix.travel.ui.main.adapter.MallRecommendProductsAdapter
import com.solrilix.travel.ui.main.utils.GlideImageLoader
import com.solrilix.travel.utils.GlideUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wtuadn.rxbus.RxUtils
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.fragment_mall.*

import org.mym.plog.PLog

import kotlin.math.abs

class MallFragment : BaseFragment(), View.OnClickListener, XRecyclerView.LoadingListener {
    /**
     * Hot-goods rows, each a string map with at least an "id" key; replaced wholesale on every
     * successful getMallList.
     */
    var mallExplosivesColumnList: List<HashMap<String, String>> = ArrayList()
    /**
     * Banner entries from the last getMallList; the click handler reads "link" from the entry at
     * the tapped position, and the image list is built from "url".
     */
    var banners: List<HashMap<String, String>> = ArrayList()
    /**
     * Mutable because getMallList removes the first item after showing it as the featured image,
     * so the grid shows items 2..n: with 7 new goods, one becomes the featured image and 6 fill
     * two rows of the 3-column grid.
     */
    var mallRecommendProductsList: MutableList<HashMap<String, String>> = ArrayList()
    /**
     * Holds only the most recently fetched page; reassigning it does not change the list object
     * the adapter was built with, since rows reach the adapter through appendHasHead.
     */
    var categoriesList: List<HashMap<String, String>> = ArrayList()
    private var categoriesAdapter: CategoriesAdapter? = null
    private var mallExplosivesColumnAdapter: MallExplosivesColumnAdapter? = null
    private var mallRecommendProductsAdapter: MallRecommendProductsAdapter? = null
    /**
     * Query for GOODS_LIST, filled in process() and kept for the fragment's life; only "page"
     * changes afterwards, so every request reuses the same category, size and sort.
     */
    var categoriesParams: ArrayMap<String, Any> = ArrayMap()
    /**
     * Next page to request; 1 means the next success clears the list before appending.
     */
    var page = 1
    /**
     * Last page number as reported by the server's "pages" field; compared with page to stop
     * further loading.
     */
    var totalPage = 1
    /**
     * Product id of the featured first new-goods item, sent when img_mall_recommended_first is
     * tapped.
     */
    var firstId = ""

    override fun process(savedInstanceState: Bundle?) {
        try {
            // Pushes the toolbar down by the status bar height so it sits below the status bar
            // area; if this throws, the error is only printed and the toolbar keeps its layout
            // margin.
            val statusBarHeight = StatusBarUtil.getStatusBarHeight(baseActivity)
            val params = layout_toolbar_mall.layoutParams as Toolbar.LayoutParams
            params.topMargin = statusBarHeight
            layout_toolbar_mall.layoutParams = params
        } catch (e: Exception) {
            e.printStackTrace()
        }

        appbar_mall.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Any offset short of the full scroll range counts as expanded; reaching the range
                // (for example offset -300 with totalScrollRange 300) counts as collapsed, so the
                // else-if is simply the complement.
                if (abs(verticalOffset) < appBarLayout!!.totalScrollRange) {
                    //显示扩张状态的布局
                    StatusBarUtil.setStatusBarDarkMode(baseActivity)
                    // Colour 0 is fully transparent, letting the expanded header show behind the
                    // status bar.
                    StatusBarUtil.setColor(baseActivity, 0)
                    img_mall_search.visibility = View.GONE
                } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    //折叠状态
                    StatusBarUtil.setStatusBarLightMode(baseActivity)
                    StatusBarUtil.setColor(baseActivity, Color.WHITE)
                    img_mall_search.visibility = View.VISIBLE
                }
            }

        })

        tv_mall_all_products.setOnClickListener(this)
        tv_mall_cart.setOnClickListener(this)
        tv_mall_search.setOnClickListener(this)
        img_mall_recommended_first.setOnClickListener(this)

        // Both header adapters are created here, before autoRefresh can lead to getMallList, whose
        // success callback uses them with !!.
        addMallExplosivesColumnData()
        addMallRecommendProductsData()

        refresh_mall.setEnableLoadMore(true)
        refresh_mall.autoRefresh()
        refresh_mall.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Passes an empty map, so the mall list is requested without parameters.
                getMallList(ArrayMap())
            }
        })
        refresh_mall.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Load more is driven from the bottom of the page, so this applies the same
                // collapsed look the offset listener uses: light status bar, white colour, search
                // icon visible.
                StatusBarUtil.setStatusBarLightMode(activity)
                StatusBarUtil.setColor(activity, Color.WHITE)
                img_mall_search.visibility = View.VISIBLE
                // Uses the shared page counter, which getInfoList advances only after a non-empty
                // page arrives.
                categoriesParams["page"] = page
                getInfoList(categoriesParams)
            }
        })
        refresh_mall.setRefreshHeader(ClassicsHeader(baseActivity))
        refresh_mall.setRefreshFooter(ClassicsFooter(baseActivity))

        // Set up before data arrives, so the banner first shows a single local placeholder until
        // getMallList supplies URLs.
        setBannerParams()

        categoriesAdapter = CategoriesAdapter(baseActivity, R.layout.item_categories, categoriesList)
        categoriesAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            // Reads the adapter's datas once, when the listener is created.
            var list: List<Any>
            init {
                list = categoriesAdapter!!.datas
            }
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                @Suppress("UNCHECKED_CAST")
                val hashMap = list[position -1] as HashMap<String, String>
                val bundle = Bundle()
                bundle.putString("id", hashMap["id"])
                ActivityUtils.startActivity(baseActivity, bundle, ProductDetailActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        // Two-column grid for the paged product list.
        xrcy_mall_recommended_all.layoutManager = GridLayoutManager(baseActivity, 2)
        xrcy_mall_recommended_all.setRefreshProgressStyle(22)
        xrcy_mall_recommended_all.setLoadingMoreProgressStyle(22)
        xrcy_mall_recommended_all.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_mall_recommended_all.setLoadingListener(this)
        xrcy_mall_recommended_all.adapter = categoriesAdapter

        // These parameters must be in place before refresh() below, so the first getInfoList call
        // sends category "0", 10 items per page, newest first by create_time.
        categoriesParams["categoryId"] = "0"
        categoriesParams["size"] = "10"
        categoriesParams["page"] = page
        categoriesParams["order"] = "desc"
        categoriesParams["sort"] = "create_time"
        xrcy_mall_recommended_all.refresh() //下拉刷新
    }

    private fun addMallExplosivesColumnData() {
        mallExplosivesColumnAdapter = MallExplosivesColumnAdapter(
                baseActivity,
                R.layout.item_mall_explosives_column,
                mallExplosivesColumnList
        )
        mallExplosivesColumnAdapter!!.setOnItemClickListener(object :
                MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                // Positions map straight to list indices here, since this RecyclerView has no
                // header row.
                bundle.putString("id", mallExplosivesColumnList[position]["id"])
                ActivityUtils.startActivity(baseActivity, bundle, ProductDetailActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        val layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)
        rcy_mall_explosives_column.layoutManager = layoutManager
        // Nested scrolling is turned off so vertical drags on the strip go to the surrounding
        // scrolling layout; the strip itself scrolls horizontally.
        rcy_mall_explosives_column.isNestedScrollingEnabled = false
        rcy_mall_explosives_column.setHasFixedSize(false)
        val linearSnapHelper = LinearSnapHelper()
        // LinearSnapHelper settles each fling with the nearest item centred.
        linearSnapHelper.attachToRecyclerView(rcy_mall_explosives_column) //设置滑动居中
        rcy_mall_explosives_column.adapter = mallExplosivesColumnAdapter
    }


    private fun addMallRecommendProductsData() {
        mallRecommendProductsAdapter = MallRecommendProductsAdapter(
                baseActivity,
                R.layout.item_mall_recommend_product,
                mallRecommendProductsList
        )
        mallRecommendProductsAdapter!!.setOnItemClickListener(object :
                MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val bundle = Bundle()
                // Indexes the list after getMallList has removed the featured item, so grid
                // position 0 is the second new-goods entry.
                bundle.putString("id", mallRecommendProductsList[position]["id"])
                ActivityUtils.startActivity(baseActivity, bundle, ProductDetailActivity::class.java)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        // Three columns, so the grid grows by one row per three items.
        val gridLayoutManager = GridLayoutManager(baseActivity, 3)
        rcy_mall_recommended_products.layoutManager = gridLayoutManager
        rcy_mall_recommended_products.isNestedScrollingEnabled = false
        rcy_mall_recommended_products.setHasFixedSize(false)
        rcy_mall_recommended_products.adapter = mallRecommendProductsAdapter
    }

    private fun setBannerParams() {
        val bannerImages = arrayListOf<Int>(
                R.mipmap.icon_placeholder_one
        )
        banner_mall_banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        banner_mall_banner.setImageLoader(GlideImageLoader())
        banner_mall_banner.setImages(bannerImages)
        banner_mall_banner.setBannerAnimation(Transformer.Default)
        banner_mall_banner.isAutoPlay(true)
        // Auto-play switches slides every 3000 ms.
        banner_mall_banner.setDelayTime(3000)
        banner_mall_banner.setIndicatorGravity(BannerConfig.CENTER)
        banner_mall_banner.start()
        banner_mall_banner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                // While only the placeholder is shown, banners is empty, so taps do nothing.
                if (!CollectionUtils.isEmpty(banners)) {
                    val url = banners[position]["link"]
                    // Only links containing "native" open an in-app product page; any other link
                    // is ignored.
                    if (url!!.contains("native")) {
                        val bundle = Bundle()
                        // the product id is the last seven characters of the link
                        bundle.putString(
                                "id", url.substring(url.length - 7)
                        )
                        ActivityUtils.startActivity(
                                baseActivity,
                                bundle,
                                ProductDetailActivity::class.java
                        )
                    }
                }
            }

        })
    }

    fun getMallList(arrayMap: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(arrayMap))
        // The request runs off the main thread, results come back on the main thread, and the
        // subscription is dropped at ON_DESTROY, so callbacks do not touch views after the
        // fragment is destroyed.
        Api.getRequest(UrlHelper.MALL_LIST, arrayMap!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(data: ApiResp<String>) {
                        // Both adapters are cleared before parsing, so every refresh replaces the
                        // header sections rather than adding to them.
                        mallExplosivesColumnAdapter!!.clear()
                        mallRecommendProductsAdapter!!.clear()
                        refresh_mall.finishRefresh()
                        val jsonResultHelper = JsonResultHelper(data.data)
                        val hotGoodsList = jsonResultHelper.getContentByKey("hotGoodsList")
                        val newGoodsList = jsonResultHelper.getContentByKey("newGoodsList")
                        val banner = jsonResultHelper.getContentByKey("banner")

                        mallExplosivesColumnList = JsonUtils.getKeyMapsList(hotGoodsList)
                        mallRecommendProductsList = JsonUtils.getKeyMapsList(newGoodsList)
                        // The first new-goods item is shown as the rounded featured image (corner
                        // value 6), and its id is kept for the image's click.
                        if (mallRecommendProductsList.isNotEmpty()) {
                            GlideUtils.loadCorner(
                                    mallRecommendProductsList[0]["picUrl"],
                                    img_mall_recommended_first,
                                    6
                            )
                            firstId = mallRecommendProductsList[0]["id"]!!
                        }
                        banners = JsonUtils.getKeyMapsList(banner)
                        val imgBanners = ArrayList<String>()
                        for (map in banners) {
                            imgBanners.add(map["url"].toString())
                        }
                        // Replaces the placeholder with one image per banner entry, in the same
                        // order as banners, so a tap at position i opens banners[i].
                        banner_mall_banner.update(imgBanners)
                        mallExplosivesColumnAdapter!!.append(mallExplosivesColumnList)
                        if (mallRecommendProductsList.isNotEmpty()) {
                            // Removed here, after the featured image was taken from it, so the
                            // grid does not repeat the featured product.
                            mallRecommendProductsList.removeAt(0)
                        }
                        mallRecommendProductsAdapter!!.append(mallRecommendProductsList)
                    }

                    override fun onApiFailure(data: ApiResp<String>) {
                        // Only ends the refresh animation; the sections keep whatever they showed
                        // before.
                        refresh_mall.finishRefresh()
                    }
                })
    }

    fun getInfoList(arrayMap: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(arrayMap))
        Api.getRequest(UrlHelper.GOODS_LIST, arrayMap!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(data: ApiResp<String>) {
                        // Both loading indicators are stopped before data.isSuccess is checked, so
                        // they also stop when the response reports failure.
                        refresh_mall.finishLoadMore()
                        xrcy_mall_recommended_all.refreshComplete()
                        if (data.isSuccess) {
                            val jsonResultHelper = JsonResultHelper(data.data)
                            val list = jsonResultHelper.getContentByKey("list")
                            // The "pages" value is parsed with toInt(), so it must be numeric
                            // text.
                            totalPage = jsonResultHelper.getContentByKey("pages").toInt()
                            categoriesList = JsonUtils.getKeyMapsList(list)
                            // Page 1 means a fresh load, so old rows are cleared before the new
                            // page is appended.
                            if (page == 1) {
                                categoriesAdapter!!.clear()
                            }
                            // An empty page marks both lists as having no more data and returns
                            // without advancing page, so a later load-more asks for the same page
                            // again.
                            if (CollectionUtils.isEmpty(categoriesList)) {
                                xrcy_mall_recommended_all.setNoMore(true)
                                refresh_mall.setNoMoreData(true)
                                return
                            } else if (page == totalPage) {
                                xrcy_mall_recommended_all.setNoMore(true)
                                refresh_mall.setNoMoreData(true)
                            }
                            page += 1
                            if (null != categoriesAdapter) {
                                // appendHasHead adds rows to the adapter, which is why the click
                                // handler subtracts one from the position.
                                categoriesAdapter!!.appendHasHead(categoriesList)
                            }
                        }
                    }

                    override fun onApiFailure(data: ApiResp<String>) {
                        // On failure page is not advanced, so the next attempt repeats the same
                        // page.
                        xrcy_mall_recommended_all.refreshComplete()
                        refresh_mall.finishLoadMore()
                    }
                })
    }

    /**
     * Content layout id; the synthetic view references in this class are resolved against
     * fragment_mall.
     */
    override fun loadContentLayout(): Int {
        return R.layout.fragment_mall
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.tv_mall_all_products -> {
                ActivityUtils.startActivity(baseActivity, AllProductsActivity::class.java)
            }
            R.id.tv_mall_cart -> {
                ActivityUtils.startActivity(baseActivity, CartActivity::class.java)
            }
            R.id.tv_mall_search -> {
                ActivityUtils.startActivity(baseActivity, SearchProductsActivity::class.java)
            }
            R.id.img_mall_recommended_first -> {
                val bundle = Bundle()
                // Sends the id of the featured item from the last successful getMallList.
                bundle.putString("id", firstId)
                ActivityUtils.startActivity(baseActivity, bundle, ProductDetailActivity::class.java)
            }
        }
    }

    /**
     * XRecyclerView's load-more callback, sharing the page counter with the refresh layout's
     * load-more listener.
     */
    override fun onLoadMore() {
        categoriesParams["page"] = page
        getInfoList(categoriesParams)
    }

    override fun onRefresh() {
        // Resetting to 1 makes the next successful response clear the list before appending.
        page = 1
        categoriesParams["page"] = page
        getInfoList(categoriesParams)
    }
}
