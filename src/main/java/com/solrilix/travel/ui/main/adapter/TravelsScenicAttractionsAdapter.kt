/*
 * Binds each HashMap item into a row with an image loaded from "fileId" and a name label. The name
 * uses "titleEn" only when the stored language flag is false and that value is non-empty;
 * otherwise it uses "title".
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

class TravelsScenicAttractionsAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<Any>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas) {

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val bean = o as HashMap<*, *>
        val imgTravelsScenicAttractions = holder.getView(R.id.img_travels_scenic_attractions) as ImageView
        GlideUtils.load(bean["fileId"] as String?, imgTravelsScenicAttractions)
        // This value is replaced by the language check below.
        holder.setText(R.id.tv_travels_scenic_attractions_name, bean["title"] as CharSequence?)

        val isChinese =
            Hawk.get<Boolean>(PrefConstant.IS_CHINESE_LANGUAGE, true)
        // TextUtils.isEmpty is true for both null and empty text. Either case falls back to
        // "title", even in English mode.
        if (!isChinese && !TextUtils.isEmpty(bean["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_travels_scenic_attractions_name, bean["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_travels_scenic_attractions_name, bean["title"] as CharSequence?)
        }
    }
}
