/*
 * Binds each row of a nearby-entrance list from a HashMap of strings: an optional image from
 * "fileId", the "title" text, and a distance line built from "distance" in metres.
 * CommonAdapterForDataChange calls convert once per visible row with that row's item and position.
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

class AttractionsEntranceAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId,datas as List<Any>) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        // Every item must be a HashMap<String, String>; any other item type throws
        // ClassCastException here.
        val map = o as HashMap<String, String>
        val img_attraction_entrance_logo = holder.getView(R.id.img_attraction_entrance_logo) as ImageView
        val tv_attraction_entrance_ticket = holder.getView(R.id.tv_attraction_entrance_ticket) as TextView
        // A null or empty fileId skips the load, so the image view keeps whatever it already
        // shows.
        if (!TextUtils.isEmpty(map["fileId"])) {
            GlideUtils.loadCorner(map["fileId"], img_attraction_entrance_logo, 5)
        }
        PLog.e(map["title"])
        holder.setText(R.id.tv_attraction_entrance_name, map["title"])

        // The distance entry is required and must be numeric: a missing key throws on !!, and text
        // such as "abc" throws NumberFormatException. For example, "1500" becomes 1500.0, so 1.5
        // goes through keepTwoDecimal with a km suffix, while "850" prints as "850m".
        if (map["distance"]!!.toDouble() >= 1000) {
            holder.setText(R.id.tv_attraction_entrance_position, "距你 ${StringUtils.keepTwoDecimal(map["distance"]!!.toDouble() / 1000)}km")
        } else {
            holder.setText(R.id.tv_attraction_entrance_position, "距你 ${map["distance"]}m")
        }
        tv_attraction_entrance_ticket.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        })
    }
}
