/*
 * Fills each ticket row from a HashMap of strings (name, brief, price and a JSON "attributes"
 * list) and opens TicketOrderActivity when its booking view is tapped. The Bundle carries the
 * row's map, the hosting activity's "id" extra, the adapter's whole datas list as JSON, and the
 * title field. Title is read only at tap time, so it must be set before then to reach the order
 * screen.
 */
package com.solrilix.travel.ui.person.adapter

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.ui.person.activity.TicketOrderActivity

class AttractionsIntroduceTicketAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId,datas as List<Any>) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {

        val map = o as HashMap<String, String>
        // Only the first parsed attribute is shown; its "attribute" and "value" entries fill the
        // two advice views.
        var listMaps = JsonUtils.getKeyMapsList(map["attributes"])
        holder.setText(R.id.tv_attractions_details_ticket_name, map["name"])
        holder.setText(R.id.tv_attractions_details_ticket_tip, map["brief"])
        // A null or empty price clears the text, so a recycled row never keeps another ticket's
        // price; a price of "45" shows as "￥45".
        if (!TextUtils.isEmpty(map["price"])) {
            holder.setText(R.id.tv_attractions_details_ticket_price, "￥${map["price"]}")
        } else {
            holder.setText(R.id.tv_attractions_details_ticket_price, "")
        }
        if (listMaps.size == 0) {
            holder.setVisible(R.id.tv_attractions_details_ticket_advice, false)
            holder.setVisible(R.id.tv_attractions_details_ticket_advicetip, false)
        } else {
            holder.setVisible(R.id.tv_attractions_details_ticket_advice, true)
            holder.setVisible(R.id.tv_attractions_details_ticket_advicetip, true)
            holder.setText(R.id.tv_attractions_details_ticket_advice, listMaps.get(0).get("attribute"))
            holder.setText(R.id.tv_attractions_details_ticket_advicetip, listMaps.get(0).get("value"))
        }



        holder.setOnClickListener(R.id.tv_attractions_details_ticket_booking, object : View.OnClickListener {
            override fun onClick(v: View?) {
                var bundle= Bundle()
                bundle.putSerializable("ticketItem", map)
                // This throws if the adapter was built with a null activity; a missing "id" extra
                // simply puts null.
                bundle.putString("infoId", context!!.intent.getStringExtra("id"))
                bundle.putString("data",JSON.toJSONString(datas))
                bundle.putString("title",title)
                ActivityUtils.startActivity(context, bundle, TicketOrderActivity::class.java)
            }
        })

    }

    var title:String?=null
}
