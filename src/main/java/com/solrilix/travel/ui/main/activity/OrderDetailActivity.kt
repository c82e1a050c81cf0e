/*
 * Shows one order's details from the JSON string in the launching intent's "data" extra, and sends
 * each action button to a confirm dialog, the payment screen or a tracking web page. process
 * parses that JSON once, fills the text views and the goods list, and shows or hides each action
 * button by the order's handle options. It also stores actualPrice and expressInfo, which onClick
 * reads later, so the buttons only work with the values process set. Two JSON shapes are accepted,
 * chosen by whether a "flag" extra is present. The "unionId" extra is read on every click and
 * passed on to the dialog or the payment screen.
 */
package com.solrilix.travel.ui.main.activity

import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.CollectionUtils
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.ui.main.adapter.OrderComfirmAdapter
import com.solrilix.travel.ui.main.widget.dialog.ConfirmDialog

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.mym.plog.PLog

/**
 * 订单详情
 */
class OrderDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in process over the merged goods list and never replaced afterwards.
     */
    private var orderComfirmAdapter: OrderComfirmAdapter? = null

    /**
     * Created on the first cancel, delete, refund or confirm click and then reused, so one dialog
     * instance serves all four actions.
     */
    var confirmDialog: ConfirmDialog? = null

    /**
     * Holds orderInfo's "actualPrice" once process has run, and stays empty before that; the pay
     * button forwards it to the payment screen.
     */
    var actualPrice = ""

    /**
     * Parsed from the "expressInfo" key of the intent data in both JSON shapes; the logistics
     * button reads its vendor code and shipment number.
     */
    var expressInfo:JsonResultHelper?=null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_order_detail
    }

    override fun process(savedInstanceState: Bundle?) {
        img_order_detail_back.setOnClickListener(this)
        cl_order_detail_address.setOnClickListener(this)
        tv_order_detail_cancle.setOnClickListener(this)
        tv_order_detail_delete.setOnClickListener(this)
        tv_order_detail_refund.setOnClickListener(this)
        tv_order_detail_pay.setOnClickListener(this)
        tv_order_detail_express.setOnClickListener(this)
        tv_order_detail_comfirm.setOnClickListener(this)

        // As an int colour, -1 is opaque white, so the status bar turns white and the light mode
        // call gives it dark text.
        StatusBarUtil.setColor(this, -1)
        StatusBarUtil.setStatusBarLightMode(this)//改变状态栏字体颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // The "data" extra holds the whole response, and every field shown below is read from it.
        val result = JsonResultUtils.helper(intent.getStringExtra("data"))
        expressInfo=JsonResultUtils.helper(result.getContentByKey("expressInfo"))

        var orderInfo: JsonResultHelper? = null
        var orderGoodsLists = ArrayList<HashMap<String, String>>()
        var handleOption: String? = ""
        // With a "flag" extra, the data has an "orders" array and a top-level "handleOption". Only
        // the first order supplies orderInfo, while the goods of all orders are joined. For
        // example, orders with 2 and 3 goods give 5 rows, but the prices and address come from the
        // first order only. An empty array throws at orderList[0].
        if (intent.getStringExtra("flag") != null) {
            val orderList = JsonUtils.getKeyMapsList(result.getContentByKey("orders"))
            orderInfo = JsonResultUtils.helper(orderList[0]["orderInfo"])
            for (i in orderList.indices) {
                val orderGoods = orderList[i]["orderGoods"]
                val orderGoodsList = JsonUtils.getKeyMapsList(orderGoods)
                // Orders with an empty goods list are skipped, so their rows add nothing.
                if (!CollectionUtils.isEmpty(orderGoodsList)) {
                    orderGoodsLists.addAll(orderGoodsList)
                }
            }
            handleOption = result.getContentByKey("handleOption")

        } else {
            // Without "flag", the data is a single order, and its handleOption is nested inside
            // orderInfo rather than at top level.
            orderInfo = JsonResultUtils.helper(result.getContentByKey("orderInfo"))
            orderGoodsLists = JsonUtils.getKeyMapsList(result.getContentByKey("orderGoods"))
            handleOption = orderInfo.getContentByKey("handleOption")
        }

        orderComfirmAdapter = OrderComfirmAdapter(activity, R.layout.item_order_comfirm, orderGoodsLists)

        tv_order_actually_total.text = "￥" + orderInfo.getContentByKey("goodsPrice")
        val createTime: String = orderInfo.getContentByKey("createTime")
        tv_order_detail_time.text = getString(R.string.string_order_detail_no) + createTime
        tv_order_detail_no.text = getString(R.string.string_order_detail_orderno) + orderInfo.getContentByKey("orderSn")
        tv_order_no.text = "SN：" + orderInfo.getContentByKey("orderSn")
        tv_order_actually_paymoney.text = "￥" + orderInfo.getContentByKey("actualPrice")
        // Kept in a field because onClick needs it after process returns.
        actualPrice = orderInfo.getContentByKey("actualPrice")
        tv_order_actually_freight.text = "￥" + orderInfo.getContentByKey("freightPrice")

        // Each button below is visible only when its key's value is the string "true"; any other
        // value hides it.
        val helpHandle = JsonResultUtils.helper(handleOption)
        if (helpHandle.getContentByKey("cancel").equals("true")) {//取消订单
            tv_order_detail_cancle.visibility = View.VISIBLE
        } else {
            tv_order_detail_cancle.visibility = View.GONE
        }

        if (helpHandle.getContentByKey("delete").equals("true")) {//删除订单
            tv_order_detail_delete.visibility = View.VISIBLE
        } else {
            tv_order_detail_delete.visibility = View.GONE
        }

        if (helpHandle.getContentByKey("pay").equals("true")) {//去付款
            tv_order_detail_pay.visibility = View.VISIBLE
        } else {
            tv_order_detail_pay.visibility = View.GONE
        }

        if (helpHandle.getContentByKey("confirm").equals("true")) {//确认收货
            tv_order_detail_comfirm.visibility = View.VISIBLE
        } else {
            tv_order_detail_comfirm.visibility = View.GONE
        }

        if (helpHandle.getContentByKey("refund").equals("true")) {//申请退款
            tv_order_detail_refund.visibility = View.VISIBLE
        } else {
            tv_order_detail_refund.visibility = View.GONE
        }

        if (helpHandle.getContentByKey("logistics").equals("true")) {//物流查看
            tv_order_detail_express.visibility = View.VISIBLE
        } else {
            tv_order_detail_express.visibility = View.GONE
        }

        rcy_order_comfirm.layoutManager = LinearLayoutManager(activity)
        rcy_order_comfirm.adapter = orderComfirmAdapter
        tv_order_detail_name.text = orderInfo.getContentByKey("consignee")
        img_order_detail_phone.text = orderInfo.getContentByKey("mobile")
        img_order_detail_address.text = orderInfo.getContentByKey("address")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_order_detail_back -> finish()
            // Cancel, delete, refund and confirm share one dialog and differ only in the code
            // given to ShowText: 1 cancel, 2 delete, 3 refund, 4 confirm receipt. The "unionId"
            // extra is asserted non-null, so a launch without it throws here.
            R.id.tv_order_detail_cancle -> {
                if (confirmDialog == null) {
                    confirmDialog = ConfirmDialog(this, R.style.dl_center)
                }
                confirmDialog!!.setFinish(true)
                confirmDialog!!.ShowText(1, intent.getStringExtra("unionId")!!)
            }
            R.id.tv_order_detail_delete -> {
                if (confirmDialog == null) {
                    confirmDialog = ConfirmDialog(this, R.style.dl_center)
                }
                confirmDialog!!.setFinish(true)
                confirmDialog!!.ShowText(2, intent.getStringExtra("unionId")!!)
            }
            R.id.tv_order_detail_refund -> {
                if (confirmDialog == null) {
                    confirmDialog = ConfirmDialog(this, R.style.dl_center)
                }
                confirmDialog!!.setFinish(true)
                confirmDialog!!.ShowText(3, intent.getStringExtra("unionId")!!)
            }
            // Passes the unionId and the actualPrice captured in process to the payment screen.
            R.id.tv_order_detail_pay -> {
                val bm = Bundle()
                bm.putString("unionId", intent.getStringExtra("unionId"))
                bm.putString("actualPrice", actualPrice)
                ActivityUtils.startActivity(activity, bm, OrderPayActivity::class.java)
            }
            R.id.tv_order_detail_comfirm -> {
                if (confirmDialog == null) {
                    confirmDialog = ConfirmDialog(this, R.style.dl_center)
                }
                confirmDialog!!.setFinish(true)
                confirmDialog!!.ShowText(4, intent.getStringExtra("unionId")!!)
            }
            // Builds a tracking page address from expressInfo's vendorCode and shipSn, then opens
            // it in WebActivity with flag "1" and a title.
            R.id.tv_order_detail_express -> {//查看物流
                val bundle = Bundle()
                bundle.putString("url", "https://m.kuaidi100.com/app/query/?com=" + expressInfo?.getContentByKey("vendorCode") + "&nu=" + expressInfo?.getContentByKey("shipSn") + "&coname=YOUR_CONAME")
                bundle.putString("flag", "1")
                bundle.putString("title","物流查询")
                ActivityUtils.startActivity(activity, bundle, WebActivity::class.java)
            }
        }
    }
}
