/*
 * Fills one gold route row from a map with string keys. The picture comes from fileId, and the
 * name and description views get Chinese or English text. The adapter base calls convert for each
 * bound position, and the language is chosen again on every call from the stored flag.
 */
package com.solrilix.travel.ui.main.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.utils.GlideUtils
import com.orhanobut.hawk.Hawk

/**
 *Title:金色旅程适配器
 */
class GoldRouteAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas) {

    internal var context: BaseActivity? = null

    init {
        this.context = context
    }

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        // Each list element must be a HashMap; any other type throws ClassCastException here.
        val item = o as HashMap<String, Any>
        GlideUtils.load(
            item["fileId"] as String?,
            holder.getView<ImageView>(R.id.img_gold_route_logo)
        )
        holder.setText(R.id.tv_gold_route_name, item["title"] as CharSequence?)
        holder.setText(R.id.tv_gold_route_des, item["description"] as CharSequence?)
        // With no stored flag, Hawk returns true, so Chinese is used. titleEn is shown only when
        // the flag is false and titleEn is neither null nor empty.
        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(item["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_gold_route_name, item["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_gold_route_name, item["title"] as CharSequence?)
        }

        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(item["descriptionEn"] as CharSequence?)) {
            holder.setText(R.id.tv_gold_route_des, item["descriptionEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_gold_route_des, item["description"] as CharSequence?)
        }
    }
}
