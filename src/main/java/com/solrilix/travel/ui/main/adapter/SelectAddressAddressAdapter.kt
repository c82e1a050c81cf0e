/*
 * Binds a row showing an image loaded from the item's "fileId" and a title that switches to
 * "titleEn" when the stored language flag is false and that field is non-empty.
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

class SelectAddressAddressAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {
    internal var context: BaseActivity?

    protected override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as HashMap<String, Object>
        val img_select_address_address = holder.getView(R.id.img_select_address_address) as ImageView
        // fileId is passed straight to GlideUtils.load with no suffix appended.
        GlideUtils.load(map["fileId"] as String?, img_select_address_address)
        // One of the branches below replaces this text, so it never remains on screen.
        holder.setText(R.id.tv_select_address_browser, map["title"] as String?)
        val isChinese = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)

        if (!isChinese && !TextUtils.isEmpty(map["titleEn"] as String?)) {
            holder.setText(R.id.tv_select_address_browser, map["titleEn"] as String?)
        }else{
            holder.setText(R.id.tv_select_address_browser, map["title"] as String?)
        }

    }

    init {
        this.context = context
    }
}
