/*
 * Binds restaurant rows from string maps: the logo is loaded from "fileId" only when present, the
 * name comes from "title", and the position line converts "distance" metres to kilometres at 1000
 * or more. Rows are independent, and each convert call reads one map and writes one holder.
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

class AttractionsRestaurantAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId,datas as List<Any>) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        // A non-HashMap item throws ClassCastException before any view is touched.
        val map = o as HashMap<String, String>
        val img_attraction_restaurant_logo = holder.getView(R.id.img_attraction_restaurant_logo) as ImageView
        val tv_attraction_restaurant_ticket = holder.getView(R.id.tv_attraction_restaurant_ticket) as TextView
        // If fileId is null or empty, no load happens and the previous image stays.
        if (!TextUtils.isEmpty(map["fileId"])) {
            GlideUtils.loadCorner(map["fileId"], img_attraction_restaurant_logo, 5)
        }
        PLog.e(map["title"])
        holder.setText(R.id.tv_attraction_restaurant_name, map["title"])

        // The distance entry must exist and parse as a number, or this line throws. For example,
        // "3456" gives 3.456 passed to keepTwoDecimal and then "km". Anything below 1000 keeps its
        // original text, so "12" shows as "12m".
        if (map["distance"]!!.toDouble() >= 1000) {
            holder.setText(R.id.tv_attraction_restaurant_position, "距你 ${StringUtils.keepTwoDecimal(map["distance"]!!.toDouble() / 1000)}km")
        } else {
            holder.setText(R.id.tv_attraction_restaurant_position, "距你 ${map["distance"]}m")
        }
        tv_attraction_restaurant_ticket.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        })
    }
}
