/*
 * Renders each entry of an order list from a map of string fields. Each entry shows its status,
 * paid price and order number, the goods of all its sub-orders in a nested list, and the action
 * buttons its handle options allow. convert uses the isUnion field to decide where the options and
 * the order number come from; for non-union rows they come from the first sub-order's orderInfo.
 * Pay and logistics clicks open other screens with a Bundle. Confirm, cancel, delete and refund
 * clicks go through showConfirmDialog, which shares one lazily built ConfirmDialog across all
 * rows.
 */
package com.solrilix.travel.ui.main.adapter

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.CollectionUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.ui.main.activity.OrderPayActivity
import com.solrilix.travel.ui.main.activity.WebActivity
import com.solrilix.travel.ui.main.widget.dialog.ConfirmDialog

@Suppress("UNREACHABLE_CODE")
class OrderAllAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {

    var list: String? = null
    var confirmDialog: ConfirmDialog? = null
    /**
     * Replaced on every convert call, so it holds only the nested adapter of the most recently
     * bound row.
     */
    private var orderAllSecondAdapter: OrderAllSecondAdapter? = null
    internal var context: BaseActivity? = context

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val hashMap = o as HashMap<String, String>
        val rcymodeldata = holder.getView<RecyclerView>(R.id.rcy_order_goods)
        val cancel = holder.getView<TextView>(R.id.tv_order_status_cancel)
        // Starts from the top-level options; non-union rows overwrite it below with the first
        // sub-order's options.
        var handle = JsonResultUtils.helper(hashMap["handleOption"]) //各种操作
        holder?.setText(R.id.tv_order_status, hashMap["orderStatusText"])

        holder?.setText(R.id.tv_order_actually_paid, "￥" + hashMap["actualPrice"])

        val orders = JsonUtils.getKeyMapsList(hashMap["orders"])

        // Flattens the goods of every sub-order into one list. For example, sub-orders holding 2
        // and 1 goods give the nested list 3 rows, and a sub-order with an empty or missing
        // goodsList adds none.
        val list = ArrayList<HashMap<String, String>>()
        for (k in 0 until orders.size) {
            val goodsList = JsonUtils.getKeyMapsList(orders[k].get("goodsList"))
            if (!CollectionUtils.isEmpty(goodsList)) {
                list.addAll(goodsList)
            }
        }

        orderAllSecondAdapter = OrderAllSecondAdapter(context, R.layout.item_order_attar, list)

        // Read from the first sub-order in both branches, because the click handlers below also
        // take the order id from it.
        val orderInfo = JsonResultUtils.helper(orders[0]["orderInfo"])
        // Only the exact string "false" takes this branch. Any other value, including a missing
        // key, shows the unionId and keeps the top-level status text.
        if (hashMap["isUnion"].equals("false")) {
            holder?.setText(R.id.tv_order_status, orderInfo.getContentByKey("orderStatusText"))
            holder?.setText(R.id.tv_order_no, context!!.getString(R.string.string_order_all_no) + orderInfo.getContentByKey("orderSn"))
            handle = JsonResultUtils.helper(orderInfo.getContentByKey("handleOption"))
        } else {
            holder?.setText(R.id.tv_order_no, context!!.getString(R.string.string_order_all_no) + hashMap["unionId"])
        }
        //取消

        when {
            // Each option must read exactly "true" for its button to show. Visibility is set in
            // both cases because a recycled row would otherwise keep the previous order's buttons.
            handle.getContentByKey("cancel").equals("true") -> cancel.visibility = View.VISIBLE
            else -> cancel.visibility = View.GONE
        }
        //删除
        when {
            handle.getContentByKey("delete").equals("true") -> holder?.setVisible(R.id.tv_order_status_delete, true)
            else -> holder?.setVisible(R.id.tv_order_status_delete, false)
        }
        //支付
        when {
            handle.getContentByKey("pay").equals("true") -> holder?.setVisible(R.id.tv_order_status_pay, true)
            else -> holder?.setVisible(R.id.tv_order_status_pay, false)
        }
        //确认
        when {
            handle.getContentByKey("confirm").equals("true") -> holder?.setVisible(R.id.tv_order_status_comfirm, true)
            else -> holder?.setVisible(R.id.tv_order_status_comfirm, false)
        }
        //退款
        when {
            handle.getContentByKey("refund").equals("true") -> holder?.setVisible(R.id.tv_order_status_refund, true)
            else -> holder?.setVisible(R.id.tv_order_status_refund, false)
        }
        //物流
        when {
            handle.getContentByKey("logistics").equals("true") -> holder?.setVisible(R.id.tv_order_status_express, true)
            else -> holder?.setVisible(R.id.tv_order_status_express, false)
        }
        holder?.setOnClickListener(R.id.tv_order_status_pay, object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // Only an isUnion of exactly "true" pays by unionId; otherwise the first
                // sub-order's id is sent under the same unionId key.
                if (hashMap["isUnion"].equals("true")) {
                    bundle.putString("unionId", hashMap["unionId"])
                } else {
                    bundle.putString("unionId", orderInfo.getContentByKey("id"))
                }
                bundle.putString("actualPrice", hashMap["actualPrice"])
                ActivityUtils.startActivity(mContext, bundle, OrderPayActivity::class.java)
            }
        })

        // Each dialog button passes its own status code to showConfirmDialog: confirm 4, cancel 1,
        // delete 2, refund 3.
        holder?.setOnClickListener(R.id.tv_order_status_comfirm, object : View.OnClickListener {
            override fun onClick(v: View?) {
                showConfirmDialog(hashMap, orderInfo, 4)
            }
        })
        holder?.setOnClickListener(R.id.tv_order_status_cancel, object : View.OnClickListener {
            override fun onClick(v: View?) {
                showConfirmDialog(hashMap, orderInfo, 1)
            }
        })
        holder?.setOnClickListener(R.id.tv_order_status_delete, object : View.OnClickListener {
            override fun onClick(v: View?) {
                showConfirmDialog(hashMap, orderInfo, 2)
            }
        })
        holder?.setOnClickListener(R.id.tv_order_status_refund, object : View.OnClickListener {
            override fun onClick(v: View?) {
                showConfirmDialog(hashMap, orderInfo, 3)
            }
        })
        holder?.setOnClickListener(R.id.tv_order_status_express, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tracking reads the first sub-order's expressInfo.
                val expressInfo = JsonResultUtils.helper(orders[0].get("expressInfo"))

                val bundle = Bundle()
                // The query page address is built from the vendorCode and shipSn in that
                // expressInfo.
                bundle.putString("url", "https://m.kuaidi100.com/app/query/?com=" + expressInfo.getContentByKey("vendorCode") + "&nu=" + expressInfo.getContentByKey("shipSn") + "&coname=exampletravel")
                bundle.putString("flag", "1")
                bundle.putString("title", "物流查询")
                ActivityUtils.startActivity(mContext, bundle, WebActivity::class.java);
            }
        })
        //防止事件冲突
        rcymodeldata!!.setOnTouchListener((View.OnTouchListener { v, event ->
            when (event.getAction()) {
                // Lifting a finger on the nested goods list is forwarded as a click on the whole
                // row. Returning false below lets the nested list still handle the same touch
                // event.
                MotionEvent.ACTION_UP ->
                    holder.itemView.performClick()
                else -> {
                }
            }
            false
        }))

        // A fresh layout manager and adapter are attached on each bind, so the nested list shows
        // this row's goods and not a recycled row's.
        rcymodeldata.layoutManager = LinearLayoutManager(mContext)
        rcymodeldata.adapter = orderAllSecondAdapter

    }

    /**
     * The dialog is built on first use and then reused for every row; each call passes its status
     * code and target id to ShowText.
     */
    private fun showConfirmDialog(hashMap: HashMap<String, String>, orderInfo: JsonResultHelper, status: Int) {
        if (confirmDialog == null) {
            confirmDialog = ConfirmDialog(mContext as BaseActivity, R.style.dl_center)
        }
        // Same rule as the pay click: exact "true" uses unionId, and anything else uses the first
        // sub-order's id.
        if (hashMap["isUnion"].equals("true")) {
            confirmDialog?.ShowText(status, hashMap["unionId"].toString())
        } else {
            confirmDialog?.ShowText(status, orderInfo.getContentByKey("id"))
        }
    }

}
