/*
 * Binds each service row from a HashMap<String, String>. The image loads only when fileId is
 * non-empty, the title is set and logged, and the distance shows in metres below 1000 and in km
 * from 1000 up. A missing or non-numeric distance throws during the bind.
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

/**
 * The List<*> argument is cast unchecked to List<Any>? for the base adapter, and convert later
 * casts each element to a map.
 */
class AttractionsServiceAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
        CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {


    internal var context: BaseActivity? = null


    init {
        this.context = context
    }


    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        // Each item must be a HashMap; any other type makes this cast throw, and its key and value
        // types are not checked here.
        val data: HashMap<String, String> = o as HashMap<String, String>
        val imageView = holder.getView<ImageView>(R.id.iv_attraction_service)
        val serviceCheckTextView = holder.getView<TextView>(R.id.tv_attraction_service_check)
        if (!TextUtils.isEmpty(data.get("fileId"))) {
            GlideUtils.loadCorner(data.get("fileId"), imageView, 5)
        }
        PLog.e(data.get("title"))
        holder.setText(R.id.tv_attraction_service_name, data.get("title"))
        if (data.get("distance")!!.toDouble() >= 1000) {
            holder.setText(R.id.tv_attraction_service_distance, "距你 " + StringUtils.keepTwoDecimal(data.get("distance")!!.toDouble() / 1000) + "km")
        } else {
            holder.setText(R.id.tv_attraction_service_distance, "距你 " + data.get("distance") + "m")
        }

        // The check button has no action yet
        serviceCheckTextView.setOnClickListener(View.OnClickListener {
        })
    }


}
