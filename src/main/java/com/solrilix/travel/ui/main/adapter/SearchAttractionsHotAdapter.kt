/*
 * Binds a hot-attraction row: a rounded image loaded from the item's "fileId" with the
 * square-image suffix, a title and a description. The title and the description each use their
 * English field only when the stored language flag is false and that field is non-empty.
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

class SearchAttractionsHotAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {
    internal var context: BaseActivity?

    protected override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as HashMap<String, Object>
        val img_circle = holder.getView(R.id.img_search_attractions_logo) as ImageView
        // The URL is the fileId string with UrlHelper.URL_IMAGE_SQUARE appended, unlike the
        // select-address adapters, which pass fileId alone.
        GlideUtils.loadCorner(map["fileId"] as String? + UrlHelper.URL_IMAGE_SQUARE, img_circle)
        val isChinese = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)

        if (!isChinese && !TextUtils.isEmpty(map["titleEn"] as String?)) {
            holder.setText(R.id.tv_search_attractions_name, map["titleEn"] as String?)
        }else{
            holder.setText(R.id.tv_search_attractions_name, map["title"] as String?)
        }

        // The flag is read again here, and the two fields fall back separately. In English mode
        // with "titleEn" set but "descriptionEn" empty, the row shows the English title with the
        // "description" text.
        val isChineseDesc = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)

        if (!isChineseDesc && !TextUtils.isEmpty(map["descriptionEn"] as String?)) {
            holder.setText(R.id.img_search_attractions_des, map["descriptionEn"] as String?)
        }else{
            holder.setText(R.id.img_search_attractions_des, map["description"] as String?)
        }

    }

    init {
        this.context = context
    }
}
