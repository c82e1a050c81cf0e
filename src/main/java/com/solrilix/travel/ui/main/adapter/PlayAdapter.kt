/*
 * Shows one item with an image loaded from its fileId and a title chosen by the app's language
 * setting.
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

class PlayAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {
    internal var context: BaseActivity? = context
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val t=o as HashMap<String,String>
        val logoImg=holder!!.getView<ImageView>(R.id.img_play_logo)
        GlideUtils.load(t["fileId"],logoImg)
        // The language flag is read from Hawk storage on every bind and defaults to true when
        // unset, so the Chinese title is used until a setting is saved.
        val isChinese= Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE,true) as Boolean
        // The English title is used only when the language is not Chinese and titleEn is
        // non-empty; otherwise the row falls back to title.
        if (!isChinese&&!TextUtils.isEmpty(t["titleEn"])){
            holder.setText(R.id.tv_play_name,t["titleEn"])
        }else{
            holder.setText(R.id.tv_play_name,t["title"])
        }
    }
}
