/*
 * Shows the shopping cart in a pull-to-refresh list and keeps the selected-goods label, total
 * price and select-all checkbox in step with each item's check state. Cart rows arrive from the
 * server through getCartList as string maps whose "checked", "enabled", "number", "price" and
 * "productId" keys drive every local total. Toggling select-all rewrites each row's "checked"
 * flag, sends the change to the server, and on success posts REFRESH_CART_LIST on RxBus, which the
 * observer from initObserve answers by recomputing totals from adapter data. A swipe-menu delete
 * posts to the server, removes the row and posts the same event. Placing an order requests
 * checkout and hands the raw response to OrderConfirmActivity.
 */
package com.solrilix.travel.ui.main.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.engine.sdk.library.xrecyclerview.XRecyclerView
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.CollectionUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.CartAdapter
import com.solrilix.travel.utils.StringUtils
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_cart.*
import org.mym.plog.PLog

/**
 * @describe cartActivity Cart
 */
class CartActivity : BaseActivity(), View.OnClickListener,
    XRecyclerView.LoadingListener, OnItemMenuClickListener {

    /**
     * Created in process before any listener can fire; every callback dereferences it with !!, so
     * they all depend on process having run first.
     */
    private var cartAdapter: CartAdapter? = null

    /**
     * Holds the most recent page parsed from the server; getCartList replaces it on each
     * successful response, and the empty initial list is what the adapter is built with.
     */
    var cartList: List<HashMap<String, String>> = ArrayList()

    /**
     * Sent as the cart list request parameters; no code in this class adds entries, so each list
     * request sends an empty map.
     */
    var cartParams: ArrayMap<String, Any> = ArrayMap()

    /**
     * When this is 1, getCartList clears the adapter before appending, so a load replaces the list
     * rather than adding to it.
     */
    var page = 1


    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_cart
    }


    /**
     * Wires clicks, status bar styling, the select-all handler and the swipe-menu list, then calls
     * refresh() and subscribes to the bus; the adapter must be built before it is set on the list.
     */
    override fun process(savedInstanceState: Bundle?) {
        img_cart_back.setOnClickListener(this)
        tv_cart_place_order.setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        cbx_cart_isall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cast to a mutable list of HashMaps so the loop below can write each row's
                // "checked" flag in place.
                val listCart = cartAdapter!!.datas as ArrayList<HashMap<String, String>>
                var price = 0.0
                var allChecked = true
                var goodsCount = 0
                val listProductId = mutableListOf<Any>()
                val isAllChecked = cbx_cart_isall.isChecked
                // Example: enabled A (number 2, price 10.5), enabled B (number 1, price 3),
                // disabled C; checking the box marks A and B, leaves C unchecked, so goodsCount 3,
                // price 24.0, allChecked false and productIds "A,B".
                for (m in listCart.indices) {
                    val itemCart = listCart[m]
                    // Enabled ids are collected whether the box is being checked or unchecked, so
                    // one request covers both directions.
                    if (itemCart["enabled"] == "true") {
                        listProductId.add(itemCart["productId"]!!)
                    }
                    // A disabled row always ends up unchecked, even when select-all is on.
                    itemCart["checked"] =
                        (isAllChecked && itemCart["enabled"] == "true").toString()
                    if (itemCart["checked"] == "true") {
                        goodsCount += itemCart["number"]!!.toInt()
                        price += itemCart["number"]!!.toInt() *
                                itemCart["price"]!!.toDouble()
                    } else {
                        allChecked = false
                    }
                }
                val postBean = ArrayMap<String, Any>()
                postBean["productIds"] = listProductId.joinToString(separator = ",")
                postBean["checked"] = isAllChecked.toString()
                // When unchecking, no row stays checked, so the label goes back to plain text and
                // the price shown below is 0.0.
                if (isAllChecked) {
                    setCartCount(goodsCount, allChecked)
                } else {
                    tv_cart_count.text = getString(R.string.string_cart_count)
                }
                // With no enabled rows there is no request, so no bus event follows either.
                if (listProductId.isNotEmpty()) {
                    getFormCheckout(postBean)
                }
                tv_cart_place_price.text = "￥" + StringUtils.keepTwoDecimal(price)
                // Redraws every row so the item checkboxes match the rewritten flags.
                cartAdapter!!.notifyDataSetChanged()
            }
        })
        cartAdapter = CartAdapter(activity, R.layout.item_cart, cartList)
        //Create MenuCreator
        val mSwipeMenuCreator = createSwipeMenuCreator(cartList)
        xrcy_cart.setSwipeMenuCreator(mSwipeMenuCreator)
        xrcy_cart.setOnItemMenuClickListener(this)
        xrcy_cart.layoutManager = LinearLayoutManager(activity)
        xrcy_cart.setRefreshProgressStyle(22)
        xrcy_cart.setLoadingMoreProgressStyle(22)
        xrcy_cart.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_cart.adapter = cartAdapter
        xrcy_cart.setLoadingMoreEnabled(true)
        xrcy_cart.setLoadingListener(this)
        // Called last, after the adapter and loading listener are in place, to start the first
        // load.
        xrcy_cart.refresh()
        initObserve()
    }


    @SuppressLint("SetTextI18n")
    private fun setCartCount(goodsCount: Int, allChecked: Boolean) {
        if (goodsCount == 0) {
            tv_cart_count.text =
                getString(R.string.string_cart_count)
            cbx_cart_isall.isChecked = false
        } else {
            if (allChecked) {
                tv_cart_count.text =
                    getString(R.string.string_cart_count) + "(" + goodsCount + ")"
            } else {
                tv_cart_count.text =
                    getString(R.string.string_cart_selectin) + "(" + goodsCount + ")"
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private fun initObserve() {
        RxBus.observe(RxBusConstant.REFRESH_CART_LIST, String::class.java)
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Consumer<String> {
                override fun accept(t: String?) {
                    var allChecked = true
                    val listCart = cartAdapter!!.datas as ArrayList<HashMap<String, String>>
                    var price = 0.0
                    var goodsCount = 0
                    for (m in listCart.indices) {
                        val itemCart = listCart[m]
                        if (itemCart["checked"] != "true") {
                            allChecked = false
                        } else {
                            goodsCount += itemCart["number"]!!.toInt()
                            price += itemCart["number"]!!.toInt() *
                                    itemCart["price"]!!.toDouble()
                        }
                    }
                    setCartCount(goodsCount, allChecked)
                    tv_cart_place_price.text = "￥" + StringUtils.keepTwoDecimal(price)
                }
            })
    }


    /**
     * Takes count, price and select-all state from the server's "cartTotal" and "checkedAll"
     * values instead of summing rows locally.
     */
    private fun getCartList(cartParams: ArrayMap<String, Any>) {
        PLog.e(JSON.toJSONString(cartParams))
        Api.getRequest(UrlHelper.CART_INDEX, cartParams)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Stops the refresh indicator before the success check, so it stops even when
                    // the response reports failure.
                    xrcy_cart.refreshComplete()
                    if (apiResp.isSuccess) {
                        val helper = JsonResultHelper(apiResp.data)
                        val cartData = helper.getContentByKey("cartTotal")
                        val allChecked = helper.getContentByKey("checkedAll").equals("true")
                        //get the data by the 'cartTotal'
                        val helperTotal = JsonResultUtils.helper(cartData)
                        val goodsCount = helperTotal.getContentByKey(
                            "checkedGoodsCount"
                        ).toInt()
                        val price = helperTotal.getContentByKey("checkedGoodsAmount")
                        //set the total amount
                        setCartCount(goodsCount, allChecked)
                        tv_cart_place_price.text = "￥" +
                                StringUtils.keepTwoDecimal(price)
                        // Only syncs the checkbox when something is selected; with zero goods
                        // setCartCount has already unchecked it.
                        if (goodsCount > 0) {
                            cbx_cart_isall.isChecked = allChecked
                        }
                        val list = helper.getContentByKey("cartList")
                        cartList = JsonUtils.getKeyMapsList(list)
                        if (page == 1) {
                            cartAdapter!!.clear()
                        }
                        // An empty page sets the no-more state and appends nothing, leaving the
                        // cleared adapter empty.
                        if (CollectionUtils.isEmpty(cartList)) {
                            //load finish,not load more,do these
                            xrcy_cart.setNoMore(true)
                        } else {
                            cartAdapter?.appendHasHead(cartList)
                        }
                    }
                }

                // Failure only stops the indicator; rows already shown stay as they were.
                override fun onApiFailure(apiResp: ApiResp<String>) {
                    xrcy_cart?.let { it.refreshComplete() }
                }
            })
    }


    /**
     * On success passes the raw response string under the "data" key to OrderConfirmActivity; an
     * unsuccessful response opens nothing.
     */
    private fun getCartCheckout(cartParams: ArrayMap<String, Any>) {
        PLog.e(JSON.toJSONString(cartParams))
        Api.getRequest(UrlHelper.CART_CHECKOUT, cartParams)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    if (apiResp.isSuccess) {
                        val bundle = Bundle()
                        bundle.putString("data", apiResp.data)
                        ActivityUtils.startActivity(
                            activity, bundle,
                            OrderConfirmActivity::class.java
                        )
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    xrcy_cart?.let { it.refreshComplete() }
                }
            })
    }


    /**
     * Both loading callbacks set page to 1, so each load clears the adapter before appending.
     */
    override fun onLoadMore() {
        page = 1
        getCartList(cartParams)
    }


    override fun onRefresh() {
        page = 1
        getCartList(cartParams)
    }


    /**
     * Placing an order is gated on local state: the adapter must have rows and at least one
     * checked row with a nonzero number, otherwise the same toast is shown and no request is sent.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.img_cart_back -> finish()
            R.id.tv_cart_place_order -> {
                if (CollectionUtils.isEmpty(cartAdapter!!.datas)) {
                    ToastUtils.show("您还没有可下单的商品")
                    return
                }
                var goodsCount = 0
                val dataList = cartAdapter!!.datas as ArrayList<HashMap<String, String>>
                for (m in dataList.indices) {
                    val itemMap = dataList[m]
                    if (itemMap["checked"] == "true") {
                        goodsCount += itemMap["number"]!!.toInt()
                    }
                }
                if (goodsCount == 0) {
                    ToastUtils.show("您还没有可下单的商品")
                    return
                }

                val postBean = ArrayMap<String, Any>()
                postBean["addressId"] = "0"
                postBean["cartId"] = "0"
                postBean["couponId"] = "-1"
                postBean["grouponRulesId"] = "0"
                getCartCheckout(postBean)
            }
        }
    }


    /**
     * The menu is closed before the request; the adapter position is one ahead of the data index,
     * so position 1 reads datas[0].
     */
    override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        menuBridge!!.closeMenu()
        val postBean = ArrayMap<String, Any>()
        val itemMap = cartAdapter!!.datas[adapterPosition - 1] as HashMap<String, String>
        postBean.put("productIds", itemMap["productId"])
        postAddOrDelete(postBean, adapterPosition)
    }


    /**
     * Posts to CART_DELETE only; the progress dialog is dismissed on both outcomes, and on success
     * the row is removed at the same adapter position and the bus event makes initObserve
     * recompute totals.
     */
    private fun postAddOrDelete(
        mapParams: ArrayMap<String, Any>,
        deletePosition: Int
    ) {
        DialogUtils.showProgressDialog(activity)
        Api.postRequest(UrlHelper.CART_DELETE, mapParams)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    cartAdapter!!.removeHasHead(deletePosition)
                    RxBus.post(RxBusConstant.REFRESH_CART_LIST, "")
                    ToastUtils.show(getString(R.string.string_delete_success))
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                }
            })
    }


    /**
     * Sends the new check state for the given product ids; success triggers the local recompute,
     * while failure reloads the list from the server, replacing the flags the select-all handler
     * wrote.
     */
    private fun getFormCheckout(cartParams: ArrayMap<String, Any>) {
        PLog.e(JSON.toJSONString(cartParams))
        Api.postRequest(UrlHelper.FORM_CHECKED, cartParams)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    if (apiResp.isSuccess) {
                        RxBus.post(RxBusConstant.REFRESH_CART_LIST, "")
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    xrcy_cart?.let { it.refresh() }
                }
            })
    }
}
