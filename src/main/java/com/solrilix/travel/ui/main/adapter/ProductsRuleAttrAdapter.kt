/*
 * Binds one attribute option per row as a selectable chip and reports clicks on an event bus. Each
 * item must be a HashMap whose "value" is the label, and a "selected" entry of "true" preselects
 * that row until the user picks one. convert reads the selection from selectedPosition and
 * selectedName, the click listener changes them, and each click posts pIndex and the row position
 * under REFRESH_PRODUCTS_PRICE.
 */
package com.solrilix.travel.ui.main.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.RxBusConstant
import com.wtuadn.rxbus.RxBus

import org.mym.plog.PLog

class ProductsRuleAttrAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {
    internal var context: BaseActivity?
    var selectedPosition = Int.MAX_VALUE
    var selectedName = ""
    var pIndex = 0

    protected override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as HashMap<*, *>
        PLog.e(JsonUtils.toJson(map))
        val tv_products_rule_attr_name = holder.getView(R.id.tv_products_rule_attr_name) as TextView
        tv_products_rule_attr_name.text = map["value"] as CharSequence?
        // Highlight the clicked item, or the one preselected by the data when nothing has been chosen yet
        if (selectedPosition == position || selectedPosition == Int.MAX_VALUE && "true" == map["selected"] as String?) {
            // Binding the preselected row adopts it as the selection, so later binds match by
            // position alone.
            selectedName = map["value"].toString()
            selectedPosition = position
            tv_products_rule_attr_name.setBackgroundResource(R.drawable.shape_17dp_ff9653_empty)
            tv_products_rule_attr_name.setTextColor(Color.parseColor("#ff9653"))
        } else {
            tv_products_rule_attr_name.setBackgroundResource(R.drawable.shape_17dp_f0f0f0_full)
            tv_products_rule_attr_name.setTextColor(Color.parseColor("#666666"))
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                notifyItemChanged(selectedPosition)
                // Clicking the chosen row again sets -1 rather than Int.MAX_VALUE, so a
                // preselected row is not restored after it has been cleared.
                if (selectedPosition == position) {
                    selectedPosition = -1
                    selectedName = ""
                } else {
                    selectedPosition = position
                    selectedName = map["value"].toString()
                }
                val hashMap = HashMap<String, String>()
                hashMap["pIndex"] = pIndex.toString()
                hashMap["position"] = position.toString()
                RxBus.post(RxBusConstant.REFRESH_PRODUCTS_PRICE, JsonUtils.toJson(hashMap))
            }
        })
    }

    init {
        this.context = context
    }
}
