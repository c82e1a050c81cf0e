/*
 * Binds selected-person rows with name and ident. Tapping the edit image removes that row and
 * posts the adapter's data list as JSON on SELECT_PERSON, so subscribers can sync their own
 * selection.
 */
package com.solrilix.travel.ui.person.adapter

import android.view.View
import com.alibaba.fastjson.JSON
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.RxBusConstant
import com.wtuadn.rxbus.RxBus

class TicketOrderPersonAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {
    internal var context: BaseActivity? = context
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val item = o as HashMap<String, String>
        holder.setText(R.id.tv_ticket_order_person_name, item["name"])
        holder.setText(R.id.tv_ticket_order_person_idcard, item["ident"])
        holder.setOnClickListener(R.id.img_ticket_order_person_edit, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // position is the value captured when this row was bound.
                remove(position)
                // Posted after remove(position), so the event carries the list as it stands after
                // that call.
                RxBus.post(RxBusConstant.SELECT_PERSON, JSON.toJSONString(datas))
            }
        })
    }
}
