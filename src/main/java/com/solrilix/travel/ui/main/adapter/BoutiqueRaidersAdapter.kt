/*
 * Binds each guide entry to a card with a rounded-corner image, a title and a description. The
 * title and description each choose their English field on their own. An entry with "titleEn" but
 * no "descriptionEn" shows the English title above the default description.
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

class BoutiqueRaidersAdapter(c: BaseActivity?, layoutId: Int, datas: List<*>)
    : CommonAdapterForDataChange<Any>(c, layoutId, datas as MutableList<Any>) {
    internal var context: BaseActivity?
    init {
        this.context = c
    }
    override fun convert(holder: ViewHolder, item: Any, position: Int) {
        val items = item as HashMap<String, Any?>
        val  boutique_logo =  holder.getView(R.id.img_boutique_raiders_logo) as ImageView
        // The image URL is "fileId" with UrlHelper.URL_IMAGE_SQUARE appended, and it is loaded
        // through GlideUtils.loadCorner.
        GlideUtils.loadCorner(items["fileId"] as String?+UrlHelper.URL_IMAGE_SQUARE,boutique_logo)
        if(!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(items["titleEn"] as String?)){
            holder.setText(R.id.tv_boutique_raiders_name, items["titleEn"] as CharSequence?)
        }else{
            holder.setText(R.id.tv_boutique_raiders_name, items["title"] as CharSequence?)
        }
        // Same rule as the title: "descriptionEn" is used only when the preference is false and
        // the field is non-empty.
        if(!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(items["descriptionEn"] as String?)){
            holder.setText(R.id.img_boutique_raiders_des, items["descriptionEn"] as CharSequence?)
        }else{
            holder.setText(R.id.img_boutique_raiders_des, items["description"] as CharSequence?)
        }
    }
}
