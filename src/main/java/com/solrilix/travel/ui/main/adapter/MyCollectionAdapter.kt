/*
 * Binds one product row from a HashMap item: the picture, the name, retailPrice prefixed with ￥,
 * and the count value followed by a localized suffix string.
 */
package com.solrilix.travel.ui.main.adapter

import android.widget.ImageView
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.utils.GlideUtils

class MyCollectionAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    internal var context: BaseActivity?
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val hashMap = o as HashMap<String, Any?>

        val img_my_collection_logo = holder.getView<ImageView>(R.id.img_my_collection_logo)
        GlideUtils.load(hashMap["picUrl"] as String?, img_my_collection_logo)
        holder.setText(R.id.tv_my_collection_name, hashMap["name"] as CharSequence?)
        holder.setText(R.id.img_my_collection_price, "￥" + (hashMap["retailPrice"] as String?))
        // count is read as a String and joined to the string_mycollect_collects resource.
        // context!! throws if the adapter was built without an activity, and a count that is not a
        // String throws ClassCastException.
        holder.setText(
            R.id.img_my_collection_des,
            (hashMap["count"] as String?) + context!!.getString(R.string.string_mycollect_collects)
        )
    }

    init {
        this.context = context
    }
}
