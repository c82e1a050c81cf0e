/*
 * Binds a PoiInfo item into a location row, showing its name and address; any other item type
 * makes the cast throw ClassCastException.
 */
package com.solrilix.travel.ui.main.adapter

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.utils.cld.PoiInfo

/**
 * 选择地点列表的适配器
 */

class SelectLocationAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val itemData = o as PoiInfo
        holder.setText(R.id.tv_location_name, itemData.name)
        holder.setText(R.id.tv_location_address, itemData.address)
        // The distance view is hidden for every row, whatever the item holds.
        holder.setVisible(R.id.tv_location_distance, false)
    }
}
