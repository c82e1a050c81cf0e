/*
 * Shows each search result's "name" field in a single text view, and each item must be a HashMap.
 */
package com.solrilix.travel.ui.main.adapter

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity

class SearchProductsAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {
    internal var context: BaseActivity?

    protected override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as HashMap<String, Object>
        // Only the "name" key is read, and no language switching happens here, unlike the
        // attraction adapters.
        holder.setText(R.id.tv_search_products_name, map["name"] as String?)
    }

    init {
        this.context = context
    }
}
