/*
 * Binds one card from a HashMap item. It loads a rounded picture from fileId with the square
 * suffix appended, and it picks the title and the description by the stored language flag.
 */
package com.solrilix.travel.ui.main.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.utils.GlideUtils
import com.orhanobut.hawk.Hawk

class MustPunchAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    internal var context: BaseActivity?
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as HashMap<String, Any?>
        val img_logo = holder.getView<ImageView>(R.id.img_must_punch_logo)
        GlideUtils.loadCorner(map["fileId"] as String? + UrlHelper.URL_IMAGE_SQUARE, img_logo)
        // IS_CHINESE_LANGUAGE defaults to true when unset. So titleEn is shown only when the flag
        // is false and titleEn is non-empty; otherwise title is shown, even if it is empty.
        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && (!TextUtils.isEmpty(
                map["titleEn"] as String?))
        ) {
            holder.setText(R.id.tv_must_punch_name, map["titleEn"] as String?)
        } else {
            holder.setText(R.id.tv_must_punch_name, map["title"] as String?)
        }
        // The same rule is checked separately, so a card may show an English title beside a
        // Chinese description when only one English field is filled.
        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && (!TextUtils.isEmpty(
                map["descriptionEn"] as String?))
        ) {
            holder.setText(R.id.img_must_punch_des, map["descriptionEn"] as String?)
        } else {
            holder.setText(R.id.img_must_punch_des, map["description"] as String?)
        }
    }

    init {
        this.context = context
    }
}
