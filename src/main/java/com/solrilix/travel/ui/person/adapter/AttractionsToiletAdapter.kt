/*
 * Binds each toilet row from a HashMap<String, String>: image when fileId is non-empty, title,
 * distance in metres below 1000 or km from 1000, and a map button. The button shows one
 * SelectMapDialog, created on the first tap and reused, after setting the tapped row's point and
 * title. lat, lng and distance must be present and numeric, or convert throws.
 */
package com.solrilix.travel.ui.person.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.ui.person.widget.SelectMapDialog
import com.solrilix.travel.utils.GlideUtils
import com.solrilix.travel.utils.StringUtils
import org.mym.plog.PLog

class AttractionsToiletAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
        CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {


    internal var context: BaseActivity? = null


    var selectMapDialog: SelectMapDialog? = null

    /**
     * Overwritten on each bind, so they hold the row bound last; the dialog is fed from the
     * captured locals, not these.
     */
    var latLng: LatLng? = null
    var title: String? = null


    init {
        this.context = context
    }


    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val data: HashMap<String, String> = o as HashMap<String, String>
        val imageView = holder.getView<ImageView>(R.id.iv_attraction_toilet)
        val mapCheckTextView = holder.getView<TextView>(R.id.tv_attraction_toilet_map_check)
        if (!TextUtils.isEmpty(data.get("fileId"))) {
            GlideUtils.loadCorner(data.get("fileId"), imageView, 5)
        }
        PLog.e(data.get("title"))
        holder.setText(R.id.tv_attraction_toilet_name, data.get("title"))
        // Example: "2345" goes to keepTwoDecimal as 2.345 with a km suffix, while "999" is shown
        // as written followed by m.
        if (data.get("distance")!!.toDouble() >= 1000) {
            holder.setText(R.id.tv_attraction_toilet_distance, "距你 " + StringUtils.keepTwoDecimal(data.get("distance")!!.toDouble() / 1000) + "km")
        } else {
            holder.setText(R.id.tv_attraction_toilet_distance, "距你 " + data.get("distance") + "m")
        }

        val itemLatLng = LatLng(data.get("lat")!!.toDouble(), data.get("lng")!!.toDouble())
        latLng = itemLatLng

        val itemTitle = data.get("title")
        title = itemTitle

        mapCheckTextView.setOnClickListener(View.OnClickListener {

            // Because of the lazy check, only the first tap builds the dialog; later taps just
            // update and re-show it.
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
