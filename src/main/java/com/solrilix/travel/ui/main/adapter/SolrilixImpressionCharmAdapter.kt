/*
 * Builds rows from the given layout and data, but convert binds nothing, so every row shows only
 * the content its layout defines.
 */
package com.solrilix.travel.ui.main.adapter

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.base.BaseActivity

/**
 * Title: 首页-钟灵毓秀
 */
class SolrilixImpressionCharmAdapter(
    context: BaseActivity?,
    layoutId: Int,
    datas: List<*>
) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    internal var context: BaseActivity? = context
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
    }
}
