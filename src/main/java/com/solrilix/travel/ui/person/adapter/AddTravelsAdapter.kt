/*
 * Wraps an untyped list in CommonAdapterForDataChange. The cast to List<Any> is unchecked, so it
 * never fails at runtime, and convert sets no row views.
 */
package com.solrilix.travel.ui.person.adapter

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.base.BaseActivity

class AddTravelsAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {

    }
}
