/*
 * Binds ticket holder rows showing name, ident and a status view. The status view's look and
 * clickability come from the "refund" key of the row's "handleOption" JSON. Refundable rows show
 * an enabled refund button; other rows show their "ticketStatus" text and are disabled. Tapping
 * opens one shared TicketConfirmDialog with isAllRefund set to 1 and the row id. postRefund sends
 * the refund request and, on a successful response, posts refresh events for the ticket list and
 * detail.
 */
package com.solrilix.travel.ui.person.adapter

import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.person.widget.TicketConfirmDialog
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import org.mym.plog.PLog

class TicketDetailsPersonAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {
    internal var context: BaseActivity? = context
    var confirmDialog: TicketConfirmDialog? = null
    /**
     * Shared by all rows: each bind overwrites "ticketId", so it holds the id of the most recently
     * bound row.
     */
    var submitParams = ArrayMap<String, Any?>()

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val item = o as HashMap<String, String>
        holder.setText(R.id.tv_ticket_order_info_name, item["name"])
        holder.setText(R.id.tv_ticket_order_info_idcard, item["ident"])
        val tvStatus = holder.getView<TextView>(R.id.tv_ticket_order_info_status)
        val jsonHelper = JsonResultUtils.helper(item["handleOption"])

        submitParams["ticketId"] = item["id"]

        // The value is compared as the string "true"; anything else, including a missing key,
        // takes the disabled branch.
        if (jsonHelper.getContentByKey("refund") == "true") {//可退款
            tvStatus.setTextColor(context!!.resources.getColor(R.color.white))
            tvStatus.setBackgroundResource(R.drawable.shape_16dp_fa6400_full)
            tvStatus.text = "退款"
            tvStatus.isEnabled = true
        } else {
            tvStatus.setTextColor(context!!.resources.getColor(R.color.color_fa6400))
            tvStatus.setBackgroundResource(R.drawable.shape_14dp_white_full)
            tvStatus.text = item["ticketStatus"]
            tvStatus.isEnabled = false
        }

        tvStatus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is created on first tap and reused for every row afterwards; context
                // must be non-null by then.
                if (confirmDialog == null) {
                    confirmDialog = TicketConfirmDialog(context!!, R.style.dl_center)
                }
                confirmDialog!!.isAllRefund=1
                // Mode 3 is passed together with this row's id, which is read with !!, so the row
                // must have an "id".
                confirmDialog!!.ShowText(3, item.get("id")!!)
            }
        })
    }

    /**
     * array must be non-null. The request is moved off the main thread, its result comes back on
     * it, and the subscription is tied to the context through RxUtils.bindLifecycle.
     */
    fun postRefund(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        Api.postRequest(UrlHelper.TICKET_TICKET_REFUND, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(context))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(response: ApiResp<String>) {
                        // Only a response flagged as successful triggers the refresh events and
                        // toast; other responses produce no visible effect here.
                        if (response.isSuccess) {
                            RxBus.post(RxBusConstant.REFRESH_TICKET_LIST, "")
                            RxBus.post(RxBusConstant.REFRESH_TICKET_DETAIL, "")
                            ToastUtils.show("退款成功")
                        }
                    }

                    override fun onApiFailure(response: ApiResp<String>) {

                    }
                })
    }
}
