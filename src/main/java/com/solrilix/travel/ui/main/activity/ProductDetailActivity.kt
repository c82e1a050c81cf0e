/*
 * Shows one product's detail screen. It requests the product named by the "id" intent extra and
 * fills the name, price, summed sales, stock-gated buy buttons, attribute list, HTML description
 * and gallery banner, and it tracks whether the user has collected the product. Clicks re-read the
 * stored login flag, then open AddCartDialog with the fetched productList, specificationList,
 * picUrl and retailPrice, toggle the collect state with a POST, or open the cart. A
 * PRODUCTS_BUY_NOW bus event carrying a cart id starts a checkout request, and its response goes
 * to OrderConfirmActivity. A dialog opened before the detail request succeeds receives empty lists
 * and blank strings.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.engine.sdk.library.xrecyclerview.XRecyclerView
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.google.android.material.appbar.AppBarLayout
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.ProductsDetailsAttributeAdapter
import com.solrilix.travel.ui.main.client.WebViewClient
import com.solrilix.travel.ui.main.utils.GlideImageLoader
import com.solrilix.travel.ui.main.widget.dialog.AddCartDialog
import com.solrilix.travel.utils.SpanUtils
import com.solrilix.travel.utils.TextviewHelper
import com.solrilix.travel.utils.WebViewSettingHelper
import com.orhanobut.hawk.Hawk
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_products_detail.*

import org.mym.plog.PLog

/**
 * 描述: 商品详情界面
 */
class ProductDetailActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    /**
     * Created on the first buy or join-cart click and reused afterwards; its isBuyNow is
     * overwritten on every open.
     */
    var addCartDialog: AddCartDialog? = null
    var isLogin = false
      /**
       * The adapter is built with this initial empty list; the detail response replaces the field
       * and appends the parsed rows to the adapter.
       */
      var productsDetailsAttributeList: List<HashMap<String, String>> = ArrayList()
    private var productsDetailsAttributeAdapter: ProductsDetailsAttributeAdapter? = null
    /**
     * Parsed from the response's "productList"; the detail handler sums its "sales" and "number"
     * entries, and the dialog receives it on open.
     */
    var productList: List<HashMap<String, String>> = ArrayList()
    var specificationList: List<HashMap<String, String>> = ArrayList()
    /**
     * Holds "2" until the detail response sets "0" or "1"; postFormAddOrDelete treats every value
     * other than "0" as currently collected.
     */
    private var collectStatus = "2"//收藏状态  "0" 未收藏  "1" 收藏
    var isBuyNow = "1"//1 立即购买   2 加入购物车
    /**
     * Stays empty until the detail response stores info.picUrl; handed to the dialog together with
     * retailPrice.
     */
    private var picUrl = ""
    private var retailPrice = ""

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_products_detail
    }

    override fun process(savedInstanceState: Bundle?) {
        toolbar_products_detail.setNavigationOnClickListener { finish() }
        appbar_products_detail.addOnOffsetChangedListener(this)
        setBannerParams()
        tv_products_detail_buy.setOnClickListener(this)
        tv_products_detail_collect.setOnClickListener(this)
        tv_products_detail_joincart.setOnClickListener(this)
        tv_products_detail_cart.setOnClickListener(this)
        val params = ArrayMap<String, Any?>()
        params["id"] = intent.getStringExtra("id")
        // The request is asynchronous and delivers on the main thread, so the adapter created on
        // the next lines exists before onApiSuccess calls append on it.
        getGoodDetail(params)
        productsDetailsAttributeAdapter = ProductsDetailsAttributeAdapter(activity, R.layout.item_products_details_attribute, productsDetailsAttributeList)
        rcy_products_detail_attribute.layoutManager = LinearLayoutManager(activity)
        rcy_products_detail_attribute.adapter = productsDetailsAttributeAdapter
        initObserve()
        // Read when the screen is created. The click handlers read the stored flag again before
        // using this value.
        isLogin = Hawk.get(PrefConstant.IS_LOGIN, false)
    }

    /**
     * 初始化事件监听
     */
    private fun initObserve() {
        // Each event string becomes the cartId of a checkout request with fixed values: addressId
        // "0", couponId "-1", grouponRulesId "0". The subscription is disposed at ON_DESTROY.
        RxBus.observe(RxBusConstant.PRODUCTS_BUY_NOW, String::class.java)
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe {
                    val params = ArrayMap<String, Any?>()
                    params["addressId"] = "0"
                    params["cartId"] = it
                    params["couponId"] = "-1"
                    params["grouponRulesId"] = "0"
                    getCartCheckout(params)
                }
    }

    /**
     * 设置banner参数
     */
    private fun setBannerParams() {
        // Four local placeholder images show until the detail response calls update with the
        // gallery URLs.
        val images = arrayListOf(R.mipmap.icon_product_detail, R.mipmap.icon_product_detail, R.mipmap.icon_product_detail, R.mipmap.icon_product_detail)
        val titles = arrayListOf("被子", "被子", "被子")
        banner_products_detail_banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        banner_products_detail_banner.setImageLoader(GlideImageLoader())
        banner_products_detail_banner.setImages(images)
        banner_products_detail_banner.setBannerAnimation(Transformer.Default)
        banner_products_detail_banner.isAutoPlay(true)
        // Auto-play switches slides every 3000 ms.
        banner_products_detail_banner.setDelayTime(3000)
        banner_products_detail_banner.setIndicatorGravity(BannerConfig.CENTER)
        banner_products_detail_banner.start()
    }

    /**
     * 获取商品详情
     */
    private fun getGoodDetail(params: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(params))
        // Runs on an IO thread and delivers on the main thread; the subscription is dropped at
        // ON_DESTROY, so callbacks do not touch views after the screen is destroyed.
        Api.getRequest(UrlHelper.GOODS_DETAIL, params)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        val jsonResultHelper = JsonResultUtils.helper(apiResp.data)

                        val info = jsonResultHelper.getContentByKey("info")
                        // Only the exact string "0" counts as not collected; any other value,
                        // including a missing key, shows the collected icon.
                        if ("0" == jsonResultHelper.getContentByKey("userHasCollect")) {
                            collectStatus = "0"
                            TextviewHelper.setTextViewDrawableTop(tv_products_detail_collect, R.mipmap.icon_products_detail_uncollect)
                        } else {
                            collectStatus = "1"
                            TextviewHelper.setTextViewDrawableTop(tv_products_detail_collect, R.mipmap.icon_products_detail_collected)

                        }


                        val attribute = jsonResultHelper.getContentByKey("attribute")
                        val specificationList = jsonResultHelper.getContentByKey("specificationList")
                        val productList = jsonResultHelper.getContentByKey("productList")
                        this@ProductDetailActivity.productList = JsonUtils.getKeyMapsList(productList)
                        this@ProductDetailActivity.specificationList = JsonUtils.getKeyMapsList(specificationList)
                        val values = JsonUtils.getKeyMapsList(attribute)
                        productsDetailsAttributeList = values
                        // The attribute rows reach the list only through this append call, because
                        // the adapter kept its reference to the original empty list.
                        productsDetailsAttributeAdapter!!.append(this@ProductDetailActivity.productsDetailsAttributeList)
                        val info_helper = JsonResultUtils.helper(info)
                        tv_products_detail_name.text = info_helper.getContentByKey("name")
                        tv_products_detail_price.text = SpanUtils.getPrice(info_helper.getContentByKey("retailPrice"), info_helper.getContentByKey("counterPrice"), false)
                        // Example: entries with sales "3" and "5" and number "0" and "2" give
                        // total_sales 8 and number 2, so the buttons stay enabled. Entries without
                        // the key are skipped; a non-numeric value makes Integer.parseInt throw
                        // NumberFormatException.
                        var total_sales = 0
                        var number = 0
                        for (item in this@ProductDetailActivity.productList) {
                            if (item["sales"] != null) {
                                total_sales += Integer.parseInt(item["sales"]!!)
                            }
                            if (item["number"] != null) {
                                number += Integer.parseInt(item["number"]!!)
                            }
                        }

                        tv_products_detail_sales.text = "已售$total_sales" + "单"
                        tv_products_detail_monthly_sales.text = info_helper.getContentByKey("brandId")

                        this@ProductDetailActivity.picUrl = info_helper.getContentByKey("picUrl")
                        this@ProductDetailActivity.retailPrice = info_helper.getContentByKey("retailPrice")

                        val client = WebViewClient(activity)
                        wv_products_detail_des.webViewClient = client
                        WebViewSettingHelper.setViewViewSetting(wv_products_detail_des)
                        // Two header blocks are prepended to the server's HTML. They set a
                        // fixed-scale viewport and cap images at 100% width so they fit the
                        // screen; the second block also removes paragraph margins and padding.
                        wv_products_detail_des.loadData("<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></header>" +
                                "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}p{margin:0px; padding:0px;}</style></header>"
                                + info_helper.getContentByKey("detail"), "text/html", "utf-8")

                        // The enabled buttons are shown first and then replaced by the disabled
                        // ones when stock is zero. This makes the response alone decide which pair
                        // is visible.
                        tv_products_detail_joincart.visibility = View.VISIBLE
                        tv_products_detail_buy.visibility = View.VISIBLE
                        tv_products_detail_joincart_disable.visibility = View.GONE
                        tv_products_detail_buy_disable.visibility = View.GONE
                        // Also true when productList is empty or no entry has a "number", because
                        // the sum then stays 0.
                        if (number <= 0) {
                            tv_products_detail_joincart.visibility = View.GONE
                            tv_products_detail_buy.visibility = View.GONE
                            tv_products_detail_joincart_disable.visibility = View.VISIBLE
                            tv_products_detail_buy_disable.visibility = View.VISIBLE
                        }

                        // The gallery is parsed as a list of URL strings and replaces the
                        // placeholder banner images.
                        val listforce = JsonUtils.getObjects(info_helper.getContentByKey("gallery"), String::class.java)
                        banner_products_detail_banner.update(listforce)
                    }

                    // On failure only the progress dialog is dismissed; the banner keeps its
                    // placeholders and the dialog data stays empty.
                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()
                    }
                })
    }

    /**
     * The same request is sent to add and to remove. The screen flips its own state from
     * collectStatus: for example, "0" shows the success toast and becomes "1", and "1" shows the
     * cancel toast and becomes "0".
     */
    private fun postFormAddOrDelete(params: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(params))
        Api.postRequest(UrlHelper.FORM_ADDORDELETE, params)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if ("0" == collectStatus) {
                            ToastUtils.show(getString(R.string.string_product_detail_collect_success))
                            collectStatus = "1"
                            TextviewHelper.setTextViewDrawableTop(tv_products_detail_collect, R.mipmap.icon_products_detail_collected)
                        } else {
                            ToastUtils.show(getString(R.string.getStringstring_product_detail_collect_cancel))
                            collectStatus = "0"
                            TextviewHelper.setTextViewDrawableTop(tv_products_detail_collect, R.mipmap.icon_products_detail_uncollect)
                        }
                    }

                    // On failure collectStatus and the icon stay unchanged.
                    override fun onApiFailure(apiResp: ApiResp<String>) {

                    }
                })
    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and -totalScrollRange when it is fully
     * collapsed. With a range of 300, an offset of -120 gives 120 < 300, so the expanded style is
     * used (white title, transparent status bar); -300 gives the collapsed style. The two
     * conditions are complementary, so one branch always runs. The !! throws if the bar is null.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val offset = Math.abs(verticalOffset)
        val range = appBarLayout!!.totalScrollRange
        if (offset < range) {//拉伸状态
            toolbar_products_detail.setNavigationIcon(R.mipmap.icon_back)
            toolbar_products_detail.setTitleTextColor(Color.WHITE)
            StatusBarUtil.setStatusBarDarkMode(this)
            StatusBarUtil.setColor(this, Color.TRANSPARENT)
        } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {//完全折叠状态
            StatusBarUtil.setStatusBarLightMode(this)
            StatusBarUtil.setColor(this, Color.WHITE)
            toolbar_products_detail.setNavigationIcon(R.mipmap.icon_orange_back)
            toolbar_products_detail.setTitleTextColor(Color.BLACK)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only when the WebView is still in the layout. The clients are detached and the
        // content blanked before destroy(), so the WebView stops calling back into this activity.
        if (findViewById<View>(R.id.wv_products_detail_des) != null) {
            DialogUtils.dismissProgressDialog()
            wv_products_detail_des.webViewClient = null
            wv_products_detail_des.webChromeClient = null
            wv_products_detail_des.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            wv_products_detail_des.clearHistory()
            wv_products_detail_des.destroy()
        }
    }

    override fun onClick(v: View?) {
        // Re-read on every click, so a login finished in LoginActivity takes effect when the user
        // returns, without recreating this screen.
        isLogin = Hawk.get(PrefConstant.IS_LOGIN, false)
        when (v?.id) {
            // Every branch except collect's toast order follows the same gate: when logged out, it
            // shows the toast, opens LoginActivity and returns without acting.
            R.id.tv_products_detail_buy -> {//立即购买
                if (!isLogin) {
                    ToastUtils.show(getString(R.string.string_please_login))
                    ActivityUtils.startActivity(activity, LoginActivity::class.java)
                    return
                }

                if (addCartDialog == null) {
                    addCartDialog = AddCartDialog(this, R.style.dl_bottom)
                }
                addCartDialog!!.isBuyNow = "1"
                // The dialog is shown first and then given the product list, the specifications,
                // the image and the price stored by the detail response.
                addCartDialog!!.show()
                addCartDialog!!.productList = productList
                addCartDialog!!.addAdapter(specificationList, picUrl, retailPrice)
            }
            R.id.tv_products_detail_collect -> {//收藏
                if (!isLogin) {
                    ActivityUtils.startActivity(activity, LoginActivity::class.java)
                    ToastUtils.show(getString(R.string.string_please_login))
                    return
                }

                val params = ArrayMap<String, Any?>()
                // The product id from the intent is sent as valueId with type "0"; collectStatus
                // decides which toast follows.
                params["valueId"] = intent.getStringExtra("id")
                params["type"] = "0"
                postFormAddOrDelete(params)

            }
            R.id.tv_products_detail_cart -> {//购物车
                if (!isLogin) {
                    ActivityUtils.startActivity(activity, LoginActivity::class.java)
                    ToastUtils.show(getString(R.string.string_please_login))
                    return
                }

                ActivityUtils.startActivity(activity, CartActivity::class.java)
            }
            R.id.tv_products_detail_joincart -> {//加入购物车
                if (!isLogin) {
                    ActivityUtils.startActivity(activity, LoginActivity::class.java)
                    ToastUtils.show(getString(R.string.string_please_login))
                    return
                }
                if (addCartDialog == null) {
                    addCartDialog = AddCartDialog(this, R.style.dl_bottom)
                }
                // "2" marks add-to-cart; the buy branch sets "1" on the same shared dialog.
                addCartDialog!!.isBuyNow = "2"
                addCartDialog!!.show()
                addCartDialog!!.productList = productList
                addCartDialog!!.addAdapter(specificationList, picUrl, retailPrice)
            }
        }
    }

    /**
     * 购物车结算
     */
    private fun getCartCheckout(params: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(params))
        // Unlike the other requests, this one is bound with the single-argument bindLifecycle and
        // gives no explicit disposal event.
        Api.getRequest(UrlHelper.CART_CHECKOUT, params)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        // Navigation happens only when the response reports success; the raw data
                        // string is passed unparsed under the "data" key for OrderConfirmActivity.
                        if (apiResp.isSuccess) {
                            val bundle = Bundle()
                            bundle.putString("data", apiResp.data)
                            val json = apiResp.data
                            println(json)
                            ActivityUtils.startActivity(activity, bundle, OrderConfirmActivity::class.java)
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        // Acts only when a view with the xrcy_cart id exists in the current
                        // layout; otherwise a failed checkout does nothing here.
                        val xrcyCart = findViewById<XRecyclerView>(R.id.xrcy_cart)
                        if (xrcyCart != null) {
                            xrcyCart.refreshComplete()
                        }
                    }
                })
    }
}
