/*
 * Shows one ticket order from a JSON string passed in the launching intent's "data" extra and lets
 * the user switch between a QR-code fragment and a face fragment hosted in one container. process
 * parses the JSON once, fills the text views and list, and keeps tickets, allFaceUploaded,
 * actualPrice and id in fields. pageTo later passes some of these fields to the fragments as
 * arguments, and onClick uses the rest. The order status and the handleOption flags decide which
 * panels and action buttons are visible. Cancel, delete and refund go through one shared
 * TicketConfirmDialog, while pay opens OrderPayActivity.
 */
package com.solrilix.travel.ui.person.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.ui.main.activity.OrderPayActivity
import com.solrilix.travel.ui.main.fragment.ScanFaceFragment
import com.solrilix.travel.ui.main.fragment.ScanQrcodeFragment
import com.solrilix.travel.ui.person.adapter.TicketDetailsPersonAdapter
import com.solrilix.travel.ui.person.widget.TicketConfirmDialog
import kotlinx.android.synthetic.main.activity_ticket_detail.*
import org.mym.plog.PLog

//工单详情
class TicketDetailActivity : BaseActivity() ,View.OnClickListener,RadioGroup.OnCheckedChangeListener {


    var ticketDetailsPersonAdapter: TicketDetailsPersonAdapter? =null //工单适配器
    /**
     * Raw JSON text of the "tickets" array, kept so pageTo(0) can hand it to the QR fragment when
     * it is first created.
     */
    var tickets: String? =null
    var contactId: String? =null
    /**
     * Taken from orderInfo and passed as an argument to the face fragment on its first creation.
     */
    var allFaceUploaded: String? =null
    /**
     * Kept as the text read from orderInfo and passed unchanged to the pay screen.
     */
    var actualPrice: String?=null
    /**
     * Order id from orderInfo; the refund click reads it with !!, so a missing key makes that
     * click throw.
     */
    var id: String? =null//id
    /**
     * Created on the first cancel, delete or refund click and reused for every later click.
     */
    var confirmDialog: TicketConfirmDialog? =null //弹窗
    /**
     * Both fragments are created on their first visit by pageTo, then only hidden and shown, so
     * each keeps its state while the activity lives.
     */
    private var scanFaceFragment: ScanFaceFragment? = null
    private var scanQrcodeFragment:ScanQrcodeFragment? = null


    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_ticket_detail
    }

    @SuppressLint("SetTextI18n")
    override fun process(savedInstanceState: Bundle?) {

        img_ticket_detail_back.setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)


        // Nested objects and arrays come back as JSON text, which is why each one is parsed again
        // below.
        val jsonString = intent.getStringExtra("data")
        val jsonResultData = JsonResultUtils.helper(jsonString)
        val brand = jsonResultData.getContentByKey("brand") //品牌名称
        val orderInfo = jsonResultData.getContentByKey("orderInfo")//订单信息
        val orderGoods = jsonResultData.getContentByKey("orderGoods")//商品信息集合
        tickets = jsonResultData.getContentByKey("tickets")//二维码集合
        val info = jsonResultData.getContentByKey("info")

        val helperData1 = JsonResultUtils.helper(brand)
        val helperData2 = JsonResultUtils.helper(orderInfo)
        // orderGoods and tickets become lists of maps; only the first goods entry is read below,
        // so an empty goods list makes index 0 throw.
        val mapListData = JsonUtils.getKeyMapsList(orderGoods)
        val mapListData1 = JsonUtils.getKeyMapsList(tickets)
        val helperData3 = JsonResultUtils.helper(info)




        // The key read here is spelled "concatId".
        contactId = (mapListData[0]as HashMap<*, *>)["concatId"] as String?


        allFaceUploaded = helperData2.getContentByKey("allFaceUploaded")
        tv_ticket_detail_name.setText(helperData1.getContentByKey("name"))
        tv_ticket_detail_nametwo.setText(helperData1.getContentByKey("name"))
        tv_ticket_detail_address.setText(helperData3.getContentByKey("address"))
        tv_ticket_detail_price.setText(helperData2.getContentByKey("actualPrice"))//订单详情
        actualPrice = helperData2.getContentByKey("actualPrice")//订单详情
        id= helperData2.getContentByKey("id")//订单详情

        // Keeps the first 10 characters of startTime, so a 19-character timestamp is cut to 10; a
        // missing or shorter value throws.
        tv_ticket_detail_usedate.setText(((mapListData[0]as HashMap<*, *>)["startTime"]!! as String).substring(0,10))
        // With goodsName "A" and number 2 this shows "A x 2张".
        tv_ticket_detail_ticket.setText((mapListData[0]as HashMap<*, *>)["goodsName"] as String?+" x "+(mapListData[0]as HashMap<*, *>)["number"]+"张")
        tv_ticket_detail_person.setText(helperData2.getContentByKey("consignee"))
        tv_ticket_detail_phone.setText(helperData2.getContentByKey("mobile"))
        tv_ticket_detail_orderno.setText(helperData2.getContentByKey("orderSn"))
        tv_ticket_detail_ordertime.setText(helperData2.getContentByKey("createTime"))
        tv_ticket_detail_ordermoney.setText("￥"+helperData2.getContentByKey("actualPrice"))//订单金额
        tv_tickets_details_cancle.setOnClickListener(this)
        tv_tickets_details_delete.setOnClickListener(this)
        tv_tickets_details_refund.setOnClickListener(this)
        tv_tickets_details_pay.setOnClickListener(this)

        // The list shows one row per ticket map parsed from the tickets array.
        ticketDetailsPersonAdapter = TicketDetailsPersonAdapter(getActivity(), R.layout.item_ticket_detail_info, mapListData1)
        rcy_ticket_detail_info.layoutManager = LinearLayoutManager(getActivity())
        rcy_ticket_detail_info.setHasFixedSize(false)
        rcy_ticket_detail_info.adapter = ticketDetailsPersonAdapter

        rgp_ticket_detail_type.setOnCheckedChangeListener(this)

        tv_ticket_detail_result.setText(helperData2.getContentByKey("orderStatusText"))
        // Only statuses 301, 401, 501 and 402 keep the type selector, fragment container and
        // separators visible. pageTo(0) still runs for other statuses, so the QR fragment is added
        // to the hidden container.
        if(!helperData2.getContentByKey("orderStatus").equals("301")&&
        !helperData2.getContentByKey("orderStatus").equals("401")&&
        !helperData2.getContentByKey("orderStatus").equals("501")&&
        !helperData2.getContentByKey("orderStatus").equals("402")
        ){
            rgp_ticket_detail_type.visibility=View.GONE
            fl_ticket_detail.visibility=View.GONE
            ll_ticket_detail_line.visibility=View.GONE
            tv_ticket_detail_linetwo.visibility=View.GONE
        }

        // handleOption is a nested object. Each button is shown only when its flag equals the
        // string "true" exactly, so a missing flag hides the button.
        val helperData10 = JsonResultUtils.helper(helperData2.getContentByKey("handleOption"))
        if(helperData10.getContentByKey("cancel").equals("true"))tv_tickets_details_cancle.visibility = View.VISIBLE else tv_tickets_details_cancle.visibility = View.GONE
        if(helperData10.getContentByKey("delete").equals("true"))tv_tickets_details_delete.visibility = View.VISIBLE else tv_tickets_details_delete.visibility = View.GONE
        if(helperData10.getContentByKey("pay").equals("true"))tv_tickets_details_pay.visibility = View.VISIBLE else tv_tickets_details_pay.visibility = View.GONE
        if(helperData10.getContentByKey("refund").equals("true"))tv_tickets_details_refund.visibility = View.VISIBLE else tv_tickets_details_refund.visibility = View.GONE

        pageTo(0)

    }


    /**
     * Hides both fragments in one transaction, checks the radio button at index page_flag, then
     * adds the target fragment on its first visit or shows it later. Only 0 (QR) and 1 (face) are
     * handled.
     */
    private fun pageTo(page_flag: Int) {

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // 隐藏掉所有的fragment
        scanQrcodeFragment?.let { transaction?.hide(it) }
        scanFaceFragment?.let { transaction?.hide(it) }
        (rgp_ticket_detail_type.getChildAt(page_flag) as RadioButton).isChecked = true

        when (page_flag) {

            0 -> run {

                if (scanQrcodeFragment == null) {
                    scanQrcodeFragment =ScanQrcodeFragment()
                    val bundle = Bundle()
                    bundle.putString("tickets", tickets)
                    scanQrcodeFragment!!.arguments = bundle
                    transaction.add(R.id.fl_ticket_detail, scanQrcodeFragment!!)
                } else {
                    transaction?.show(scanQrcodeFragment!!)
                }
                transaction?.commit()
            }
            1 -> run {
                if (scanFaceFragment == null) {
                    scanFaceFragment =ScanFaceFragment()
                    val bundle = Bundle()
                    bundle.putString("allFaceUploaded", allFaceUploaded)
                    scanFaceFragment!!.setArguments(bundle)
                    transaction.add(R.id.fl_ticket_detail, scanFaceFragment!!)
                } else {
                    transaction?.show(scanFaceFragment!!)
                }
                transaction!!.commit()
            }
        }

    }
    /**
     * Maps the checked radio id to a page index and moves the underline: the line view marks the
     * QR tab and the two view marks the face tab.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbtn_ticket_detail_qrcode -> run {
                v_tickets_details_line.visibility=View.VISIBLE
                v_tickets_details_two.visibility=View.INVISIBLE
                pageTo(0)
            }
            R.id.rbtn_ticket_detail_face -> run {
                v_tickets_details_line.visibility=View.INVISIBLE
                v_tickets_details_two.visibility=View.VISIBLE
                pageTo(1)
            }
        }
    }


    override fun onClick(v: View?) {
        val vId:Int?=v?.getId()
        when(vId){
            R.id.img_ticket_detail_back-> finish()
            // The dialog receives code 1 from cancel, 2 from delete and 3 from refund. Cancel and
            // delete pass the intent's unionId, while refund passes the order id.
            R.id.tv_tickets_details_cancle-> run {
                if (confirmDialog == null) {
                    confirmDialog = TicketConfirmDialog(this, R.style.dl_center)
                }
                confirmDialog!!.isFinish=true
                confirmDialog!!.ShowText(1, intent.getStringExtra("unionId"))
            }
            R.id.tv_tickets_details_delete-> run {
                if (confirmDialog == null) {
                    confirmDialog = TicketConfirmDialog(this, R.style.dl_center)
                }
                confirmDialog!!.isFinish=true
                confirmDialog!!.ShowText(2, intent.getStringExtra("unionId"))
            }
            // Only unionId and actualPrice are handed to the pay screen; the order id stays here.
            R.id.tv_tickets_details_pay-> run {//付款
                val bundle = Bundle()
                bundle.putString("unionId",intent.getStringExtra("unionId"))
                bundle.putString("actualPrice",actualPrice)
                ActivityUtils.startActivity(getActivity(), bundle, OrderPayActivity::class.java)

            }
            R.id.tv_tickets_details_refund-> run {
                if (confirmDialog == null) {
                    confirmDialog = TicketConfirmDialog(this, R.style.dl_center)
                }
                confirmDialog!!.isFinish=true
                confirmDialog!!.ShowText(3, id!!)
            }
        }

    }

}
