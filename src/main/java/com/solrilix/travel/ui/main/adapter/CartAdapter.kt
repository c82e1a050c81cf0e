/*
 * Binds each cart row, a map of string fields, to its views and sends quantity and selection
 * changes back to the server. convert reads "enabled", "checked" and "number" as strings. A
 * disabled row shows a mask, hides the amount control, disables its checkbox and gets no listeners
 * from this binding. When the user changes an amount or toggles a row, the listener first writes
 * the new value into the row's map and then calls getFormUpdate or getCartCheckout. Those post the
 * request tied to the activity's lifecycle; a successful reply broadcasts REFRESH_CART_LIST on
 * RxBus, and a failed one reloads the cart XRecyclerView.
 */
package com.solrilix.travel.ui.main.adapter

import android.util.ArrayMap
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.engine.sdk.library.xrecyclerview.XRecyclerView
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.widget.view.IncreaseAndDecreaseView
import com.solrilix.travel.utils.GlideUtils
import com.orhanobut.hawk.Hawk
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import org.mym.plog.PLog

/**
 * 描述		:购物车
 */
class CartAdapter(internal var context: BaseActivity?, layoutId:Int, datas:List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any?>?) {

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        // Every item must be a HashMap whose "enabled", "checked" and "number" values are non-null
        // strings, or the casts below throw; toBoolean is true only for "true" in any letter case,
        // so a value such as "1" marks the row disabled.
        val data = o as HashMap<String,Any?>
        val isEnabled = (data["enabled"] as String).toBoolean()
        holder.setVisible(R.id.item_cart_mask,!isEnabled)
        holder.setVisible(R.id.indev_cart_buycount,isEnabled)
        val imageView =  holder.getView<ImageView>(R.id.img_cart_logo)
        val amountView = holder.getView<IncreaseAndDecreaseView>(R.id.indev_cart_buycount)
        if (isEnabled) {
            amountView.setOnAmountChangeListener(object :IncreaseAndDecreaseView.OnAmountChangeListener{
                override fun onAmountChange(v: View, amount: Int) {
                    var postParams = ArrayMap<String,Any?>()
                    postParams["productId"] = data["productId"]
                    postParams["goodsId"] = data["goodsId"]
                    postParams["id"] = data["id"]
                    postParams["number"] = amount
                    // The row map is updated before the request so a later rebind shows the new
                    // amount; it is stored as a string because the binding below parses it with
                    // toInt.
                    data["number"] = "$amount"
                    getFormUpdate(postParams)
                }
            })
        }
        val checkbox = holder.getView<CheckBox>(R.id.cbx_cart_ischeck)
        checkbox.isEnabled = isEnabled
        if (isEnabled) {
            checkbox.setOnClickListener(object : View.OnClickListener {
                // One map is created per listener and reused on every click; both keys are
                // overwritten each time.
                var checkParams = ArrayMap<String,Any?>()
                override fun onClick(v: View?) {
                    checkParams["productIds"] = data["productId"]
                    // By the time onClick runs the box has already toggled, so isChecked is the
                    // new state: clicking an unchecked box sends "true".
                    if (!checkbox.isChecked) {
                        checkParams["checked"] = "false"
                        data["checked"] = "false"
                    } else {
                        checkParams["checked"] = "true"
                        data["checked"] = "true"
                    }
                    getCartCheckout(checkParams)
                }
            })
        }

        // Setting isChecked in code does not fire the OnClickListener, so binding a row never
        // posts a selection request.
        checkbox.isChecked = (data["checked"] as String).toBoolean()
        // With no stored preference the flag defaults to true, so Chinese text is shown; a missing
        // message renders as an empty string.
        val isChinese : Boolean = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE,true)
        if (isChinese){
            holder.setText(R.id.tv_cart_errmsg, data["errmsg"] as String? ?: "")
        }else{
            holder.setText(R.id.tv_cart_errmsg, data["errmsg_en"] as String? ?: "")
        }
        // "number" must be a numeric string or toInt throws NumberFormatException; the same value
        // seeds both oldAmount and the shown amount.
        val oldAmount = (data["number"] as String).toInt()
        amountView.oldAmount = oldAmount
        amountView.setAmount(oldAmount)
        GlideUtils.load(data["picUrl"] as String?,imageView)
        holder.setText(R.id.tv_cart_name, data["goodsName"] as CharSequence?)
        // The concatenation binds before the cast, so a missing price renders as "￥null".
        holder.setText(R.id.img_cart_price, "￥" + data["price"] as String?)
    }

    //购物车商品选择
    fun getCartCheckout(mArray: ArrayMap<String, Any?>?){
        // mArray must not be null. On success the cart list is refreshed from the server. On
        // failure the list is reloaded, so a rejected local "checked" is replaced by the server's.
        PLog.e(JSON.toJSONString(mArray))
        Api.postRequest(UrlHelper.FORM_CHECKED, mArray!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(context))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // A reply that reaches onApiSuccess but whose isSuccess() is false triggers
                    // neither the broadcast nor a reload.
                    if (apiResp.isSuccess()) {
                        // 刷新购物车列表
                        RxBus.post(RxBusConstant.REFRESH_CART_LIST, "")
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    // The safe calls skip the reload when context is null or its layout has no
                    // xrcy_cart view.
                    context?.findViewById<XRecyclerView>(R.id.xrcy_cart)?.refresh()
                }
            })
    }

    //商品计数更改
    fun getFormUpdate(mArray:ArrayMap<String, Any?>?){
        // mArray must not be null. On success the cart list is refreshed. On failure the list is
        // reloaded, so a rejected local "number" is replaced by the server's.
        PLog.e(JSON.toJSONString(mArray))
        Api.postRequest(UrlHelper.FORM_UPDATE, mArray!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(context))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    if (apiResp.isSuccess()) {
                        // 刷新购物车列表
                        RxBus.post(RxBusConstant.REFRESH_CART_LIST, "")
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    context?.findViewById<XRecyclerView>(R.id.xrcy_cart)?.refresh()
                }
            })
    }
}
