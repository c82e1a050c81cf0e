/*
 * Fills one strategy row from a map with string keys. It loads a rounded-corner picture from
 * fileId with the URL_IMAGE_SQUARE suffix, and picks the name and description in Chinese or
 * English by the stored language flag.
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

/**
 *Title:首页精品攻略
 */
class HomeBoutiqueraidersAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas) {

    internal var context: BaseActivity? = null

    init {
        this.context = context
    }

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val item = o as HashMap<String, Any>
        // Because as binds before +, a null fileId is joined as the text "null" followed by the
        // suffix.
        GlideUtils.loadCorner(
            item["fileId"] as String? + UrlHelper.URL_IMAGE_SQUARE,
            holder.getView<ImageView>(R.id.img_home_boutiqueraiders_logo)
        )
        // English text replaces the Chinese only when the flag is false and the English value is
        // non-empty. An absent flag counts as true.
        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(item["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_home_boutiqueraiders_name, item["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_home_boutiqueraiders_name, item["title"] as CharSequence?)
        }

        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(item["descriptionEn"] as CharSequence?)) {
            holder.setText(R.id.tv_home_boutiqueraiders_des, item["descriptionEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_home_boutiqueraiders_des, item["description"] as CharSequence?)
        }
    }
}
