/*
 * Binds each scenic-spot row from a HashMap<String, String>: image, title, distance, an explain
 * button and a map button. The explain button is shown only when videoId is non-empty, and tapping
 * it posts that id through RxBus under VIDEO_URL. The map button opens one SelectMapDialog shared
 * by all rows. It is created on the first tap and given the tapped row's point and title before
 * each show. distance, lat and lng must be present and parse as doubles, or the bind throws.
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
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.ui.person.widget.SelectMapDialog
import com.solrilix.travel.utils.GlideUtils
import com.solrilix.travel.utils.StringUtils
import com.wtuadn.rxbus.RxBus
import org.mym.plog.PLog

class AttractionsSceneryAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
        CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {


    /**
     * Copy of the constructor argument, because convert and its click listeners can reach
     * properties but not the constructor parameter.
     */
    internal var context: BaseActivity? = null


    var selectMapDialog: SelectMapDialog? = null


    init {
        this.context = context
    }


    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val data: HashMap<String, String> = o as HashMap<String, String>
        val imageView = holder.getView<ImageView>(R.id.iv_attraction_scenery)
        val explainTextView = holder.getView<TextView>(R.id.tv_attraction_scenery_explain)
        val mapCheckTextView = holder.getView<TextView>(R.id.tv_attraction_scenery_map_check)
        if (!TextUtils.isEmpty(data.get("fileId"))) {
            GlideUtils.loadCorner(data.get("fileId"), imageView, 5)
        }
        PLog.e(data.get("title"))
        holder.setText(R.id.tv_attraction_scenery_name, data.get("title"))
        // Metres switch to km at 1000: "1500" is passed to StringUtils.keepTwoDecimal as 1.5 and
        // gets a km suffix, while "800" is shown as written followed by m.
        if (data.get("distance")!!.toDouble() >= 1000) {
            holder.setText(R.id.tv_attraction_scenery_distance, "距你 " + StringUtils.keepTwoDecimal(data.get("distance")!!.toDouble() / 1000) + "km")
        } else {
            holder.setText(R.id.tv_attraction_scenery_distance, "距你 " + data.get("distance") + "m")
        }

        if (TextUtils.isEmpty(data.get("videoId"))) {
            explainTextView.visibility = View.GONE
        } else {
            explainTextView.visibility = View.VISIBLE
        }

        // Captured per bind so each listener keeps its own row's point and title, even after the
        // holder is recycled for another row.
        val latLng = LatLng(data.get("lat")!!.toDouble(), data.get("lng")!!.toDouble())

        val title: String? = data.get("title")

        mapCheckTextView.setOnClickListener(View.OnClickListener {

            if (selectMapDialog == null) {
                selectMapDialog = SelectMapDialog(context as Activity, R.style.dl_bottom )
            }

            selectMapDialog!!.latLng = latLng
            selectMapDialog!!.title = title
            selectMapDialog!!.show()
        })
        explainTextView.setOnClickListener(View.OnClickListener {

            RxBus.post(RxBusConstant.VIDEO_URL, data.get("videoId")!!)
        })
    }


}
