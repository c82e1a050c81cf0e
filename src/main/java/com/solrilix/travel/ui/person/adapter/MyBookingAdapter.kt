/*
 * A list adapter over map rows whose convert writes nothing, so each row keeps what its inflated
 * layout shows.
 */
package com.solrilix.travel.ui.person.adapter

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.base.BaseActivity

class MyBookingAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>):
        CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {

    }
}
