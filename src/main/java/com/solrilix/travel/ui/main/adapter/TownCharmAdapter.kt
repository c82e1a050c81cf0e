/*
 * Binds a featured town card from a HashMap. fileId is passed to GlideUtils for the image. The
 * name shows title, or titleEn when the stored language flag is false and titleEn is non-empty.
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
 * 主页面的特色小镇的适配器
 */

class TownCharmAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val itemData = o as HashMap<String, String>
        val imgTownCharm = holder.getView<ImageView>(R.id.img_town_charm)
        GlideUtils.load(itemData.get("fileId"), imgTownCharm)
        holder.setText(R.id.tv_town_charm_name, itemData.get("title"))
        // The flag defaults to true when Hawk holds nothing, so a missing setting yields the
        // Chinese title. An empty titleEn also falls back to title.
        val isChineseBoolean = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)
        if (!isChineseBoolean && !TextUtils.isEmpty(itemData.get("titleEn"))) {
            holder.setText(R.id.tv_town_charm_name, itemData.get("titleEn"))
        } else {
            holder.setText(R.id.tv_town_charm_name, itemData.get("title"))
        }
    }
}
