/*
 * Binds one subcategory entry to a cell: GlideUtils loads the "iconUrl" image into the logo view,
 * and "name" is shown as text.
 */
package com.solrilix.travel.ui.main.adapter

import android.widget.ImageView
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.utils.GlideUtils

/**
 * The item layout is supplied by the caller, and AllProductsAdapter passes
 * R.layout.item_all_products_secondary.
 */
class AllProductsSecondaryAdapter(c: BaseActivity?, layoutId: Int, datas: List<*>)
    : CommonAdapterForDataChange<Any>(c, layoutId, datas as MutableList<Any>) {
    internal var context: BaseActivity?
    init {
        this.context = c
    }
    override fun convert(holder: ViewHolder, item: Any, position: Int) {
        val items = item as HashMap<String, Any?>
        val img_logo = holder.getView(R.id.img_all_products_sencondary_logo) as ImageView
        GlideUtils.load(items["iconUrl"] as String?,img_logo)
        holder.setText(R.id.tv_all_products_sencondary_name, items["name"] as CharSequence?)
    }
}
