/*
 * A bottom-anchored dialog lets the user pick one value per specification group of a product,
 * shows the price of the matching product entry, and submits either a buy-now or an add-to-cart
 * request. Callers set productList and isBuyNow, show the dialog so onCreate builds the adapter,
 * then call addAdapter with the specification groups. initDefault preselects values from an
 * in-stock entry and indexes productList by its specifications string. Each selection posted on
 * REFRESH_PRODUCTS_PRICE is matched against that index to update the price, and onClick validates
 * the selections and sends the request.
 */
package com.solrilix.travel.ui.main.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.ProductsRuleAdapter
import com.solrilix.travel.ui.main.widget.view.IncreaseAndDecreaseView
import com.solrilix.travel.utils.GlideUtils
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import io.reactivex.functions.Consumer
import org.mym.plog.PLog

class AddCartDialog : Dialog, View.OnClickListener {
    /**
     * Product entry matching the current selection, or null when no entry matches.
     */
    var product: HashMap<String, String>? = null
    var productsRuleAdapter: ProductsRuleAdapter? = null
    var specificationList: List<HashMap<String, String>> = ArrayList()
    var productList: List<HashMap<String, String>> = ArrayList()
    var specs: ArrayList<String> = ArrayList()
    /**
     * Keyed by each entry's raw "specifications" string; lookups use JsonUtils.toJson of the
     * selected names, so a hit needs both strings to be identical.
     */
    var productMap = HashMap<String, HashMap<String, String>>()
    /**
     * Reused across confirm clicks, so keys written on one click stay until a later click
     * overwrites them.
     */
    var addCartParams = ArrayMap<String, Any?>()
    /**
     * "1" sends the buy-now request; any other value adds to the cart.
     */
    var isBuyNow = "1"
    /**
     * Fallback price shown when no in-stock entry matches the selection.
     */
    var mPrice = "1"
    private var mContext: BaseActivity

    constructor(context: BaseActivity) : super(context) {
        mContext = context
    }

    constructor(context: BaseActivity, themeResId: Int) : super(context, themeResId) {
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_cart)
        val tv_add_cart_comfirm = findViewById<TextView>(R.id.tv_add_cart_comfirm)
        tv_add_cart_comfirm.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_add_cart_cancel).setOnClickListener(this)
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.dialogstyle) //设置弹出动画..
        // The adapter starts from the still-empty specificationList; addAdapter appends the real
        // groups later, so this must run first.
        productsRuleAdapter = ProductsRuleAdapter(mContext, R.layout.item_products_rule, specificationList)
        findViewById<RecyclerView>(R.id.rcy_add_cart_rule).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rcy_add_cart_rule).adapter = productsRuleAdapter
        // Subscribing here ties price updates to the host activity's lifecycle rather than to the
        // dialog.
        initObserve()
    }

    private fun initDefault(specificationList: List<HashMap<String, String>>) {
        product = null
        specs.clear()
        // The entry kept is the last one with stock: for entries with numbers 0, 3, 5, the third
        // supplies the default selection and price.
        for (map in productList) {
            val specifications: String = map["specifications"].toString()
            productMap[specifications] = map
            // A missing or non-numeric "number" throws here.
            if (map["number"]!!.toInt() > 0) {
                specs = JsonUtils.getObjects(specifications, String::class.java)
                product = map
            }
        }
        // With no in-stock entry, specs stays empty, no value is preselected and the base price is
        // shown.
        if (product != null) {
            findViewById<TextView>(R.id.tv_add_cart_price).text = "￥" + product!!["price"]
        } else {
            findViewById<TextView>(R.id.tv_add_cart_price).text = "￥$mPrice"
        }
        val list: MutableList<HashMap<String, String>> = ArrayList()
        for (i in specificationList.indices) {
            val map: HashMap<String, String> = specificationList[i]
            val valueList = JsonUtils.getKeyMapsList(map["valueList"])
            for (j in valueList.indices) {
                // "selected" is stored as the string "true" or "false", and the group map is
                // rewritten in place with the updated valueList JSON.
                valueList[j]["selected"] = specs.contains(valueList[j]["value"]).toString()
            }
            map["valueList"] = JsonUtils.toJson(valueList)
            list.add(map)
        }
        this.specificationList = list

    }

    //监听规格选择
    @SuppressLint("CheckResult")
    private fun initObserve() {
        // Shared across events and cleared at the start of each one.
        val listString: MutableList<String?> = ArrayList()
        RxBus.observe(RxBusConstant.REFRESH_PRODUCTS_PRICE, String::class.java)
                .`as`(RxUtils.bindLifecycle(mContext))
                .subscribe(object : Consumer<String> {
                    override fun accept(s: String) {
                        listString.clear()
                        val keyMap = JsonUtils.getKeyMap(s)
                        // pIndex in the event JSON picks the group that changed; position picks
                        // the value item to redraw.
                        val adapter = productsRuleAdapter!!.productsRuleAttrAdapters?.get(keyMap["pIndex"]!!.toInt())
                        // Collection stops at the first group with no selection. With groups
                        // selected as "red", none, "L", only ["red"] is built, which matches no
                        // full key, so the base price is shown.
                        for (i in specificationList.indices) {
                            val strings = productsRuleAdapter!!.productsRuleAttrAdapters?.get(i)!!.selectedName
                            if (TextUtils.isEmpty(strings)) {
                                break
                            }
                            listString.add(i, strings)
                        }
                        var selectedPosition = adapter!!.selectedPosition
                        var selectedName = adapter.selectedName
                        product = productMap[JsonUtils.toJson(listString)]
                        if (product != null) {
                            if (product!!["number"]!!.toInt() > 0) {
                                findViewById<TextView>(R.id.tv_add_cart_price).text = "￥" + product!!["price"]
                            } else {
                                // An out-of-stock combination undoes the selection in the group
                                // that changed, so the user must pick again.
                                selectedPosition = -1
                                selectedName = ""
                                findViewById<TextView>(R.id.tv_add_cart_price).text = "￥$mPrice"
                                ToastUtils.show(context.getString(R.string.stock_not_enough))
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_add_cart_price).text = "￥$mPrice"
                        }
                        adapter.selectedPosition = selectedPosition
                        adapter.selectedName = selectedName
                        // Only the touched item is redrawn.
                        adapter.notifyItemChanged(keyMap["position"]!!.toInt())
                    }
                })
    }

    /**
     * Needs onCreate to have run. It acts only while the adapter is empty, so later calls neither
     * reload nor duplicate the groups.
     */
    fun addAdapter(specificationList: List<HashMap<String, String>>, url: String, price: String) {
        if (productsRuleAdapter!!.datas.size == 0) {
            GlideUtils.load(url, findViewById<ImageView>(R.id.img_add_cart_logo))
            findViewById<TextView>(R.id.tv_add_cart_price).text = "￥$price"
            mPrice = price
            initDefault(specificationList)
            productsRuleAdapter!!.append(this.specificationList)
        }
    }


    /**
     * On success the response data goes out on PRODUCTS_BUY_NOW and the dialog closes; on failure
     * nothing happens and the dialog stays open.
     */
    private fun postFormFastAdd(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        Api.postRequest(UrlHelper.FORM_FASETADD, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(mContext, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        RxBus.post(RxBusConstant.PRODUCTS_BUY_NOW, apiResp.data)
                        dismiss()
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {}
                })
    }

    /**
     * Same request flow as the buy-now path, but success shows a toast instead of posting an
     * event.
     */
    private fun postFormAdd(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        Api.postRequest(UrlHelper.FORM_ADD, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(mContext, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        ToastUtils.show(context.getString(R.string.string_add_success))
                        dismiss()
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {}
                })
    }


    override fun onClick(v: View?) {
        val productsParams: MutableList<String?> = ArrayList()
        when (v?.id) {
            R.id.img_add_cart_cancel -> dismiss()
            R.id.tv_add_cart_comfirm -> {
                // The quantity is read at click time from the counter view.
                addCartParams["number"] = findViewById<IncreaseAndDecreaseView>(R.id.indev_add_cart_buycount).getAmount()
                // Default product id from the launching activity's "id" extra, replaced below when
                // the selection matches an entry.
                addCartParams["productId"] = mContext.intent.getStringExtra("id")
                // Every group must have a selection; the first empty one stops the submit with a
                // toast naming that group.
                for (i in specificationList.indices) {
                    if (TextUtils.isEmpty(productsRuleAdapter!!.productsRuleAttrAdapters?.get(i)!!.selectedName)) {
                        ToastUtils.show(context.getString(R.string.string_add_please_choose) + specificationList[i]["name"])
                        return
                    }
                    productsParams.add(i, productsRuleAdapter!!.productsRuleAttrAdapters?.get(i)!!.selectedName)
                }
                for (i in productList.indices) {
                    // Matching is by exact string equality between the serialized selection and
                    // the entry's stored specifications.
                    if (JsonUtils.toJson(productsParams) == productList[i]["specifications"]) {
                        addCartParams["goodsId"] = productList[i]["goodsId"]
                        addCartParams["productId"] = productList[i]["id"]
                        break
                    }
                }
                // If no entry matched, the request still goes out, with the intent id and any
                // goodsId left from an earlier click.
                PLog.e(JsonUtils.toJson(productsParams))
                if (isBuyNow == "1") {
                    postFormFastAdd(addCartParams)
                } else {
                    postFormAdd(addCartParams) //添加购物车访问
                }
            }
        }
    }
}
