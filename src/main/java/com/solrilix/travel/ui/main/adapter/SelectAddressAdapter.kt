/*
 * Lists entries by title as a single-choice column. The row at selectedPosition gets a tinted
 * background, colored text and a visible marker line, and every other row is reset to the plain
 * style. Clicking a row moves the selection there, redraws both rows and posts the clicked item's
 * map under SELECT_TOWN.
 */
package com.solrilix.travel.ui.main.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.RxBusConstant
import com.wtuadn.rxbus.RxBus

class SelectAddressAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {
    internal var context: BaseActivity?
    private var selectedPosition = 0

    protected override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as HashMap<String, Object>
        val cl_select_address = holder.getView(R.id.cl_select_address) as ConstraintLayout
        val tv_select_address_name = holder.getView(R.id.tv_select_address_name) as TextView
        val tv_select_address_line = holder.getView(R.id.tv_select_address_line) as TextView
        tv_select_address_name.text = map["title"] as String?
        if (selectedPosition == position) {
            cl_select_address.setBackgroundColor(Color.parseColor("#ffede5"))
            tv_select_address_name.setTextColor(Color.parseColor("#ff9653"))
            tv_select_address_line.setVisibility(View.VISIBLE)
        } else {
            cl_select_address.setBackgroundColor(Color.parseColor("#ffffff"))
            tv_select_address_name.setTextColor(Color.parseColor("#333333"))
            tv_select_address_line.setVisibility(View.GONE)
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The old row is notified before the index changes and the new one after, so both
                // rows rebind. Clicking the selected row again keeps it selected and still posts
                // the event.
                notifyItemChanged(selectedPosition)
                selectedPosition = position
                RxBus.post(RxBusConstant.SELECT_TOWN, map)
                notifyItemChanged(selectedPosition)
            }
        })
    }

    init {
        this.context = context
    }
}
