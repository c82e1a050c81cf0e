/*
 * Binds a home page gameplay card from a HashMap item. The fileId image is handed to GlideUtils,
 * and the name comes from title or titleEn depending on the stored language flag. Non-HashMap
 * items make the cast throw ClassCastException.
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
 * 主页面的切身的玩法的适配器
 */

class TownGameplayAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val itemData = o as HashMap<String, String>
        val imgTownGameplay = holder.getView<ImageView>(R.id.img_town_gameplay)
        GlideUtils.load(itemData.get("fileId"), imgTownGameplay)
        val isChineseBoolean = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)
        // The English name is used only when the flag, true by default, is false and titleEn is
        // non-empty; in any other case title is shown.
        if (!isChineseBoolean && !TextUtils.isEmpty(itemData.get("titleEn"))) {
            holder.setText(R.id.tv_town_gameplay_name, itemData.get("titleEn"))
        } else {
            holder.setText(R.id.tv_town_gameplay_name, itemData.get("title"))
        }
    }
}
