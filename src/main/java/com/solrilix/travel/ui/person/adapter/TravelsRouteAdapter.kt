/*
 * Adapter over any item list with the given layout. Its convert binds nothing, so each row shows
 * only what the layout itself defines.
 */
package com.solrilix.travel.ui.person.adapter

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.base.BaseActivity

class TravelsRouteAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {

    internal var context: BaseActivity? = context
    override fun convert(holder: ViewHolder, o: Any, position: Int) {

    }

}
