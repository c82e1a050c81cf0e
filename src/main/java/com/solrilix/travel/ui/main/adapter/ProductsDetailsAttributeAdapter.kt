/*
 * Lists a product's details as rows, each showing one string map's attribute name beside its
 * value, both read straight from the map and shown as given.
 */
package com.solrilix.travel.ui.main.adapter

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity

class ProductsDetailsAttributeAdapter( context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {
    internal var context: BaseActivity? = context
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val t=o as HashMap<String,String>
        holder!!.setText(R.id.tv_products_detail_attribute,t["attribute"])
        holder!!.setText(R.id.tv_products_detail_value,t["value"])
    }
}
