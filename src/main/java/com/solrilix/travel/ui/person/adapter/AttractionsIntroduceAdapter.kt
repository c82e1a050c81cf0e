/*
 * Shows one line per item: each item is cast to HashMap<String, String>, and its "value" entry
 * becomes the row's name text. A missing key yields null text.
 */
package com.solrilix.travel.ui.person.adapter

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity

class AttractionsIntroduceAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId,datas as List<Any>) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {

        val map = o as HashMap<String, String>
        holder.setText(R.id.tv_attractions_introduce_name, map["value"])

    }
}
