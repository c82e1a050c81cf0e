/*
 * Inflates rows from layoutId but binds no data. convert is empty, so every row shows the layout's
 * static content whatever its item holds.
 */
package com.solrilix.travel.ui.main.adapter

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.base.BaseActivity

class SolrilixImpressionFoodmeetingAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    internal var context: BaseActivity?
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
    }

    init {
        this.context = context
    }
}
