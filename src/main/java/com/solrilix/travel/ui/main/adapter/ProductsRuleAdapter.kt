/*
 * Shows each product specification group as a name, with its values in a nested three-column grid
 * handled by ProductsRuleAttrAdapter. convert builds a new value adapter on each bind and tags it
 * with the row position. It also records the adapter in productsRuleAttrAdapters, which keeps
 * every group's adapter reachable by row index.
 */
package com.solrilix.travel.ui.main.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity

@Suppress("UNREACHABLE_CODE")
class ProductsRuleAdapter( context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {
    internal var context: BaseActivity? = context
    /**
     * Holds the attribute adapter convert last created for each row, indexed by row position. An
     * adapter's position here equals the index passed to setPIndex.
     */
    var productsRuleAttrAdapters: ArrayList<ProductsRuleAttrAdapter>? = ArrayList<ProductsRuleAttrAdapter>()

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val rcymodeldata = holder?.getView<RecyclerView>(R.id.rcy_add_cart_rule_attr)

        val t=o as HashMap<String,String>
        holder!!.setText(R.id.tv_add_cart_rule_attr,t["name"])
        //属性规格
        val keyList = JsonUtils.getKeyMapsList(t["valueList"])
        val productsRuleAttrAdapter= ProductsRuleAttrAdapter(context,R.layout.item_products_rule_attr,keyList)
        // The index is the row's position in this list.
        productsRuleAttrAdapter.pIndex = position
        // Pads the list up to the row's index before the assignment. Binding row 2 into an empty
        // list adds three entries, so rows 0 and 1 hold this same adapter until they are bound
        // themselves.
        while (productsRuleAttrAdapters!!.size <= position) {
            productsRuleAttrAdapters!!.add(productsRuleAttrAdapter)
        }
        productsRuleAttrAdapters!![position] = productsRuleAttrAdapter

        // Three values per line; this grid manager is the one attached to the nested list.
        val manager = GridLayoutManager(context,3)

        object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }.setOrientation(LinearLayoutManager.HORIZONTAL)
        rcymodeldata!!.layoutManager = manager
        rcymodeldata.adapter = productsRuleAttrAdapter
    }
}
