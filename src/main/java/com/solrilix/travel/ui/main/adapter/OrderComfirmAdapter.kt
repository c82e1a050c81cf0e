/*
 * Fills one goods row on the order confirmation layout from a string HashMap. It loads the picture
 * from picUrl and shows goodsName, the price after the yuan sign and the quantity after an x. For
 * example, number 2 and price 15 show as x2 and ￥15.
 */
package com.solrilix.travel.ui.main.adapter

import android.widget.ImageView
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.utils.GlideUtils

class OrderComfirmAdapter( context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {

    internal var context: BaseActivity? = context

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val t=o as HashMap<String,String>

        val pictrue = holder!!.getView<ImageView>(R.id.img_order_comfirm_pictrue)
        GlideUtils.load(t["picUrl"],pictrue)

        holder.setText(R.id.tv_order_comfirm_name,t["goodsName"])
        holder.setText(R.id.tv_order_comfirm_price,"￥"+t["price"])
        holder.setText(R.id.tv_order_comfirm_num,"x"+t["number"])
    }

}
