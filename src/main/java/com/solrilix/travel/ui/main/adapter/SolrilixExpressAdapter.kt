/*
 * Binds news-flash entries, each a HashMap, into rows with an image loaded through
 * GlideUtils.loadCorner, a localized title and a localized description. The image path is the
 * fileId string with UrlHelper's square-image suffix appended. The text follows the stored
 * language flag, with Chinese as the fallback.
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
 * Title: 首页-锦善快讯
 */
class SolrilixExpressAdapter(
    context: BaseActivity?,
    layoutId: Int,
    datas: List<*>
) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    internal var context: BaseActivity? = context
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as java.util.HashMap<*, *>
        val expressLogo = holder.getView<ImageView>(R.id.img_solrilix_express_logo)
        // The suffix is joined onto fileId as a string, so a missing fileId gives the text null
        // followed by the suffix rather than a null path.
        GlideUtils.loadCorner(
            (map["fileId"] as String?) + UrlHelper.URL_IMAGE_SQUARE,
            expressLogo
        )
        if (!Hawk.get(
                PrefConstant.IS_CHINESE_LANGUAGE,
                true
            ) && !TextUtils.isEmpty(map["titleEn"] as CharSequence?)
        ) {
            holder.setText(R.id.tv_solrilix_express_name, map["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_solrilix_express_name, map["title"] as CharSequence?)
        }
        if (!Hawk.get(
                PrefConstant.IS_CHINESE_LANGUAGE,
                true
            ) && !TextUtils.isEmpty(map["descriptionEn"] as CharSequence?)
        ) {
            // The description goes into img_solrilix_express_des through setText; English text
            // needs the flag to be false and descriptionEn to be non-empty.
            holder.setText(R.id.img_solrilix_express_des, map["descriptionEn"] as CharSequence?)
        } else {
            holder.setText(R.id.img_solrilix_express_des, map["description"] as CharSequence?)
        }
    }
}
