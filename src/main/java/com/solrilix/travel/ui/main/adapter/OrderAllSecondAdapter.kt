/*
 * Binds one goods row inside an order-list entry. It loads the picture from picUrl with GlideUtils
 * and shows the goods name, the quantity after an x and the price after the yuan sign. Every data
 * item must be a HashMap of strings, because convert casts it.
 */
package com.solrilix.travel.ui.main.adapter

import android.widget.ImageView
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.utils.GlideUtils

class OrderAllSecondAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {
    internal var context: BaseActivity? = context

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val t=o as HashMap<String,String>
        val pictrue = holder!!.getView<ImageView>(R.id.img_order_pictrue)
        GlideUtils.load(t["picUrl"],pictrue)

        holder.setText(R.id.tv_order_name,t["goodsName"])
        holder.setText(R.id.tv_order_num,"x"+t["number"])
        holder.setText(R.id.tv_order_price,"￥"+t["price"])
    }
}
