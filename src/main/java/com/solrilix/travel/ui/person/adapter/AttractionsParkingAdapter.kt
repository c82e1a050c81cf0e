/*
 * Renders parking rows from string maps. An image is loaded when "fileId" has text, the title
 * fills the name view, and "distance" is shown in metres below 1000 or in kilometres from 1000
 * upward. Each convert call works only on the holder and map it receives.
 */
package com.solrilix.travel.ui.person.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.utils.GlideUtils
import com.solrilix.travel.utils.StringUtils
import org.mym.plog.PLog

class AttractionsParkingAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        // Any item that is not a HashMap<String, String> fails here with ClassCastException.
        val map = o as HashMap<String, String>
        val img_attraction_parking_logo = holder.getView(R.id.img_attraction_parking_logo) as ImageView
        val tv_attraction_parking_ticket = holder.getView(R.id.tv_attraction_parking_ticket) as TextView
        // An empty or absent fileId means no image request, and the view keeps its current
        // content.
        if (!TextUtils.isEmpty(map["fileId"])) {
            GlideUtils.loadCorner(map["fileId"], img_attraction_parking_logo, 5)
        }
        PLog.e(map["title"])
        holder.setText(R.id.tv_attraction_parking_name, map["title"])

        // A missing distance throws on !!, and non-numeric text throws when parsed. For example,
        // exactly 1000 takes this branch and yields 1.0 before keepTwoDecimal, while 420 prints
        // unchanged as "420m".
        if (map["distance"]!!.toDouble() >= 1000) {
            holder.setText(R.id.tv_attraction_parking_position, "距你 ${StringUtils.keepTwoDecimal(map["distance"]!!.toDouble() / 1000)}km")
        } else {
            holder.setText(R.id.tv_attraction_parking_position, "距你 ${map["distance"]}m")
        }
        tv_attraction_parking_ticket.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        })
    }
}
