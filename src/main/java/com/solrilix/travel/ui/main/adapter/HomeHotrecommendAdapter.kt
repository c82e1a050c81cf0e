/*
 * Fills one hot recommendation row: it loads the picture from fileId with the URL_IMAGE_SQUARE
 * suffix and sets a name in Chinese or English. It sets no description.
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
 *Title:首页热门推荐
 */
class HomeHotrecommendAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas) {

    internal var context: BaseActivity? = null

    init {
        this.context = context
    }

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val item = o as HashMap<String, Any>
        // A null fileId becomes the text "null" plus the suffix, since as binds before + and
        // Kotlin joins null as text.
        GlideUtils.load(
            item["fileId"] as String? + UrlHelper.URL_IMAGE_SQUARE,
            holder.getView<ImageView>(R.id.img_home_hotrecommend)
        )
        holder.setText(R.id.tv_home_hotrecommend_name, item["title"] as CharSequence?)
        // This branch decides the final name: titleEn when the stored flag is false and titleEn is
        // non-empty, otherwise title. An absent flag reads as true.
        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(item["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_home_hotrecommend_name, item["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_home_hotrecommend_name, item["title"] as CharSequence?)
        }

    }
}
