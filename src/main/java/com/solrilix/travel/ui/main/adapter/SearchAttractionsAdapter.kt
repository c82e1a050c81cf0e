/*
 * Shows each search result's title, using "titleEn" instead when the stored language flag is false
 * and that field is non-empty.
 */
package com.solrilix.travel.ui.main.adapter

import android.text.TextUtils

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.PrefConstant
import com.orhanobut.hawk.Hawk

class SearchAttractionsAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {
    internal var context: BaseActivity?

    protected override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as HashMap<String, Object>
        // Both branches below set this view again, so this first setText never stays visible.
        holder.setText(R.id.tv_search_attractions_name, map["title"] as String?)
        // The flag defaults to true when nothing is stored, so "title" is the fallback.
        val isChinese = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)

        if (!isChinese && !TextUtils.isEmpty(map["titleEn"] as String?)) {
            holder.setText(R.id.tv_search_attractions_name, map["titleEn"] as String?)
        }else{
            holder.setText(R.id.tv_search_attractions_name, map["title"] as String?)
        }

    }

    init {
        this.context = context
    }
}
