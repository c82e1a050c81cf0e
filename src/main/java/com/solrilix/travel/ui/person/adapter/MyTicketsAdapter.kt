/*
 * Binds each ticket-order row from a map whose orders and handle options arrive as JSON strings,
 * parsed again on every bind. The parsed data fills the status, price, title, use date, goods name
 * and count. Four action buttons are shown or hidden by flags in the handle options. Their clicks
 * open the pay screen or a shared confirm dialog. Rows whose isUnion is "false" take their options
 * from the first order's own orderInfo instead of the top level.
 */
package com.solrilix.travel.ui.person.adapter

import android.os.Bundle
import android.view.View
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.ui.main.activity.OrderPayActivity
import com.solrilix.travel.ui.person.widget.TicketConfirmDialog

class MyTicketsAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>):
        CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {
    /**
     * Created on the first cancel, delete or refund click and then reused for every row; mContext
     * must be a BaseActivity.
     */
    var confirmDialog: TicketConfirmDialog?=null
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val item = o as HashMap<String, Any>
        holder.setText(R.id.tv_my_tickets_status,item["orderStatusText"] as CharSequence?)
        holder.setText(R.id.tv_my_tickets_price,"￥"+(item["actualPrice"] as String?))
        // Only the first order and its first goods entry are shown, so an empty list here or in
        // goodsList throws.
        val orders = JsonUtils.getKeyMapsList(item["orders"] as String?)
        holder.setText(R.id.tv_my_tickets_name,orders[0]["infoTitle"])
        var optionHelper = JsonResultUtils.helper(item["handleOption"] as String?)

        val  goodsList =JsonUtils.getKeyMapsList(orders[0]["goodsList"])
        // startTime must be non-null and at least 10 characters long; only its leading 10
        // characters are shown.
        holder.setText(R.id.tv_my_tickets_usedate,
                "使用日期  "+((goodsList[0] as HashMap<String, Any>)["startTime"]!! as String).substring(0,10))

        holder.setText(R.id.tv_my_tickets_num,
                ((goodsList[0] as HashMap<String, Any>)["goodsName"] as String?)+" "+
                        (goodsList[0] as HashMap<String, Any>)["number"] as String?+"张")


        val orderInfoHelper= JsonResultUtils.helper(orders[0]["orderInfo"])
        // Overwrites the status set from the top-level map above, so the order's own
        // orderStatusText is what appears.
        holder.setText(R.id.tv_my_tickets_status,orderInfoHelper.getContentByKey("orderStatusText"))
        // Only the exact string "false" switches the options; null or any other value keeps the
        // top-level handleOption.
        if ((item["isUnion"] as String?)=="false"){
            optionHelper=JsonResultUtils.helper(orderInfoHelper.getContentByKey("handleOption"))
        }
        // Each button shows only when its flag reads "true" and is hidden otherwise, so a recycled
        // row never keeps the previous row's buttons.
        if (optionHelper.getContentByKey("cancel").equals("true")){
            holder.setVisible(R.id.tv_my_tickets_cancle,true)
        }else{
            holder.setVisible(R.id.tv_my_tickets_cancle,false)
        }
        if (optionHelper.getContentByKey("delete").equals("true")){
            holder.setVisible(R.id.tv_my_tickets_delete,true)
        }else{
            holder.setVisible(R.id.tv_my_tickets_delete,false)
        }
        if (optionHelper.getContentByKey("pay").equals("true")){
            holder.setVisible(R.id.tv_my_tickets_pay,true)
        }else{
            holder.setVisible(R.id.tv_my_tickets_pay,false)
        }
        if (optionHelper.getContentByKey("refund").equals("true")){
            holder.setVisible(R.id.tv_my_tickets_refund,true)
        }else{
            holder.setVisible(R.id.tv_my_tickets_refund,false)
        }
        holder.setOnClickListener(R.id.tv_my_tickets_pay,object :View.OnClickListener{
            override fun onClick(v: View?) {
                val bundle=Bundle()
                // Only "true" takes the top-level unionId; every other value, null included, reads
                // it from orderInfo.
                if ((item["isUnion"] as String?)=="true"){
                    bundle.putString("unionId",item["unionId"] as String?)
                }else{
                    bundle.putString("unionId",orderInfoHelper.getContentByKey("unionId"))
                }
                bundle.putString("actualPrice",item["actualPrice"] as String?)
                ActivityUtils.startActivity(mContext,bundle,OrderPayActivity::class.java)
            }

        })
        //取消
        holder.setOnClickListener(R.id.tv_my_tickets_cancle,object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (confirmDialog==null) {
                    confirmDialog = TicketConfirmDialog(mContext as BaseActivity, R.style.dl_center)
                }
                // Cancel passes 1 with the order's unionId; because the dialog is shared, each
                // call supplies its own id.
                confirmDialog!!.ShowText(1,orderInfoHelper.getContentByKey("unionId"))
            }

        })
        //删除
        holder.setOnClickListener(R.id.tv_my_tickets_delete,object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (confirmDialog==null) {
                    confirmDialog = TicketConfirmDialog(mContext as BaseActivity, R.style.dl_center)
                }
                // Delete passes 2 with the order's unionId.
                confirmDialog!!.ShowText(2,orderInfoHelper.getContentByKey("unionId"))
            }

        })

        //退款
        holder.setOnClickListener(R.id.tv_my_tickets_refund,object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (confirmDialog==null) {
                    confirmDialog = TicketConfirmDialog(mContext as BaseActivity, R.style.dl_center)
                }
                // Refund passes 3 and, unlike cancel and delete, the order's id rather than its
                // unionId.
                confirmDialog!!.ShowText(3,orderInfoHelper.getContentByKey("id"))
            }

        })
    }
}
