/*
 * Binds themed-recommendation entries, each a HashMap, into rows that show only an image loaded
 * from fileId and a localized name. No rating, price or description is read, so items need only
 * fileId and title, with titleEn optional.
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
 * Title: 首页-特色主题推荐
 */
class HotRecommendAdapter(
        context: BaseActivity?,
        layoutId: Int,
        datas: List<*>
) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    internal var context: BaseActivity? = context
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as java.util.HashMap<*, *>
        val recommendLogo = holder.getView<ImageView>(R.id.img_hot_recommend)
        GlideUtils.load(map["fileId"] as String?, recommendLogo)
        // The language flag is read from Hawk on each bind; when the flag is false but titleEn is
        // empty, the Chinese title still appears.
        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(map["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_hot_recommend_name, map["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_hot_recommend_name, map["title"] as CharSequence?)
        }
    }
}
