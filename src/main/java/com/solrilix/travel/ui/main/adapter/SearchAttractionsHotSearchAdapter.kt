/*
 * Shows each hot-search entry's title in one text view, switching to "titleEn" when the language
 * flag stored in Hawk is false and that field is non-empty.
 */
package com.solrilix.travel.ui.main.adapter

import android.text.TextUtils

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.PrefConstant
import com.orhanobut.hawk.Hawk

class SearchAttractionsHotSearchAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {
    internal var context: BaseActivity?

    protected override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as HashMap<String, Object>
        // Both branches below set this view again, so only their choice is displayed.
        holder.setText(R.id.tv_search_attractions_hotsearchname, map["title"] as String?)
        // A missing flag reads as true, which keeps the "title" text.
        val isChinese = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)

        if (!isChinese && !TextUtils.isEmpty(map["titleEn"] as String?)) {
            holder.setText(R.id.tv_search_attractions_hotsearchname, map["titleEn"] as String?)
        }else{
            holder.setText(R.id.tv_search_attractions_hotsearchname, map["title"] as String?)
        }
    }

    init {
        this.context = context
    }
}
