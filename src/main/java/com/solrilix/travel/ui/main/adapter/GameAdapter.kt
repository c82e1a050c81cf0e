/*
 * Binds a game item map to a picture from "fileId" and a title. "titleEn" is used only when the
 * language flag stored in Hawk is false.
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

class GameAdapter(internal var context: BaseActivity?, layoutID:Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutID, datas as MutableList<Any?>?) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val data = o as HashMap<String, Any?>
        val imageView = holder.getView<ImageView>(R.id.img_game_logo)
        GlideUtils.load(data["fileId"] as String?,imageView)
        // The flag defaults to true, and an empty "titleEn" also falls back to the Chinese
        // "title".
        if (Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE,true) || TextUtils.isEmpty(data["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_game_name,data["title"] as CharSequence?)
        }else{
            holder.setText(R.id.tv_game_name,data["titleEn"] as CharSequence?)
        }
    }

}
