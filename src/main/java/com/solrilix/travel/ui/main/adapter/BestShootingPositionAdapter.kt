/*
 * Binds each shooting-spot entry to a cell holding an image loaded from "fileId" and a title.
 * "titleEn" is used only when the Hawk language preference is explicitly false and that field is
 * non-empty; otherwise "title" is shown.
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

class BestShootingPositionAdapter(c: BaseActivity?, layoutId: Int, datas: List<*>)
    : CommonAdapterForDataChange<Any>(c, layoutId, datas as MutableList<Any>) {
    internal var context: BaseActivity?
    init {
        this.context = c
    }
    override fun convert(holder: ViewHolder, item: Any, position: Int) {
        val items = item as HashMap<String, Any?>
        val  bestshooting_position =  holder.getView(R.id.img_bestshooting_position) as ImageView
        GlideUtils.load(items["fileId"] as String?,bestshooting_position)
        // Hawk falls back to true when the preference is unset, so a fresh install shows "title".
        if(!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(items["titleEn"] as String?)){
            holder.setText(R.id.tv_bestshooting_position_name, items["titleEn"] as CharSequence?)
        }else{
            holder.setText(R.id.tv_bestshooting_position_name, items["title"] as CharSequence?)
        }
    }
}
