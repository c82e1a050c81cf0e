/*
 * Binds each HashMap item into a row with a rounded image, a name and a description. The image
 * address is the "fileId" value plus a fixed suffix. The name and description use their English
 * fields only when the stored language flag is false and the English value is non-empty.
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

class TownMustpunchAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<Any>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas) {

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val bean = o as HashMap<*, *>

        val imgTownMustpunch = holder.getView(R.id.img_town_mustpunch_logo) as ImageView
        // A null "fileId" becomes the text null in front of the suffix, because Kotlin's nullable
        // string plus turns null into "null".
        GlideUtils.loadCorner((bean["fileId"] as String?) + UrlHelper.URL_IMAGE_SQUARE, imgTownMustpunch)

        holder.setText(R.id.tv_town_mustpunch_name,bean["title"] as CharSequence?)
        holder.setText(R.id.tv_town_mustpunch_des,bean["description"] as CharSequence?)

        // The flag defaults to true when unset, so Chinese text is shown unless English was
        // chosen.
        val isChinese = Hawk.get<Boolean>(PrefConstant.IS_CHINESE_LANGUAGE, true)
        if (!isChinese && !TextUtils.isEmpty(bean["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_town_mustpunch_name,bean["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_town_mustpunch_name,bean["title"] as CharSequence?)
        }
        val isChinese1 = Hawk.get<Boolean>(PrefConstant.IS_CHINESE_LANGUAGE, true)
        if (!isChinese1 && !TextUtils.isEmpty(bean["descriptionEn"] as CharSequence?)) {
            holder.setText(R.id.tv_town_mustpunch_des,bean["descriptionEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_town_mustpunch_des,bean["description"] as CharSequence?)
        }
    }
}
