/*
 * Binds each ticket row from a HashMap<String, String> with image, title, distance, a buy button
 * and a map button. Buying opens AttractionsIntroduceActivity with a Bundle built from the host
 * screen's intent and the row's goodId. The map button reuses one SelectMapDialog across rows,
 * loading the tapped row's point and title before each show. Binding also copies the row's point
 * and title into the latLng and title properties. lat, lng and distance must parse as doubles.
 */
package com.solrilix.travel.ui.person.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.ui.person.activity.AttractionsIntroduceActivity
import com.solrilix.travel.ui.person.widget.SelectMapDialog
import com.solrilix.travel.utils.GlideUtils
import com.solrilix.travel.utils.StringUtils
import org.mym.plog.PLog

class AttractionsTicketAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
        CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {


    internal var context: BaseActivity? = null


    var selectMapDialog: SelectMapDialog? = null

    /**
     * Overwritten on every convert, so they track the most recently bound row, not the row a user
     * taps.
     */
    var latLng: LatLng? = null
    var title: String? = null


    init {
        this.context = context
    }


    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val data: HashMap<String, String> = o as HashMap<String, String>
        val imageView = holder.getView<ImageView>(R.id.iv_attraction_ticket)
        val mapCheckTextView = holder.getView<TextView>(R.id.tv_attraction_ticket_map_check)
        val buyTextView = holder.getView<TextView>(R.id.tv_attraction_ticket_buy)
        if (!TextUtils.isEmpty(data.get("fileId"))) {
            GlideUtils.loadCorner(data.get("fileId"), imageView, 5)
        }
        PLog.e(data.get("title"))
        holder.setText(R.id.tv_attraction_ticket_name, data.get("title"))
        if (data.get("distance")!!.toDouble() >= 1000) {
            holder.setText(R.id.tv_attraction_ticket_distance, "距你 " + StringUtils.keepTwoDecimal(data.get("distance")!!.toDouble() / 1000) + "km")
        } else {
            holder.setText(R.id.tv_attraction_ticket_distance, "距你 " + data.get("distance") + "m")
        }

        // Kept in a local val as well as the property, so the click listeners below capture this
        // row's values.
        val itemLatLng = LatLng(data.get("lat")!!.toDouble(), data.get("lng")!!.toDouble())
        latLng = itemLatLng

        val itemTitle = data.get("title")
        title = itemTitle

        buyTextView.setOnClickListener(View.OnClickListener {

            // Built fresh on each tap from the data map captured when this holder was last bound.
            val bundle = Bundle()
            // Pairs the host screen's infoId extra with this row's goodId for
            // AttractionsIntroduceActivity; context must be non-null here. infoId goes too: that
            // screen puts it into its tag request, where a null value fails the request.
            bundle.putString("id", context!!.intent.getStringExtra("infoId"))
            bundle.putString("infoId", context!!.intent.getStringExtra("infoId"))
            bundle.putString("goodId", data.get("goodId"))
            ActivityUtils.startActivity(context as Context, bundle, AttractionsIntroduceActivity::class.java)
        })
        mapCheckTextView.setOnClickListener(View.OnClickListener {

            // Created once with context as its Activity and the dl_bottom style, then reused by
            // every row of this adapter.
            if (selectMapDialog == null) {
                selectMapDialog = SelectMapDialog(context as Activity, R.style.dl_bottom)
            }

            // Use this row's location, not the last bound one
            selectMapDialog!!.latLng = itemLatLng
            selectMapDialog!!.title = itemTitle
            selectMapDialog!!.show()
        })
    }


}
