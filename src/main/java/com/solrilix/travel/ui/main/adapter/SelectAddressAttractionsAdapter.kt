/*
 * Binds an attraction row with an image from "fileId" and a name chosen by language: "titleEn"
 * when the Hawk flag is false and that field is non-empty, otherwise "title".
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

class SelectAddressAttractionsAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {
    internal var context: BaseActivity?

    protected override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as HashMap<String, Object>
        val img_select_address_attractions = holder.getView(R.id.img_select_address_attractions) as ImageView
        // Loaded without the square-image suffix that the hot-attraction adapter appends.
        GlideUtils.load(map["fileId"] as String?, img_select_address_attractions)
        // Unlike the address adapter, the name view is set only in the branches below.
        val isChinese = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)

        if (!isChinese && !TextUtils.isEmpty(map["titleEn"] as String?)) {
            holder.setText(R.id.tv_select_address_attractions_name, map["titleEn"] as String?)
        }else{
            holder.setText(R.id.tv_select_address_attractions_name, map["title"] as String?)
        }
    }

    init {
        this.context = context
    }
}
