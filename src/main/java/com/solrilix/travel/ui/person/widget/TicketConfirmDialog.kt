/*
 * Confirmation dialog for one of four order actions, chosen by a status code. ShowText shows the
 * dialog, records the status, sets the title and puts the id into submitParams. Tapping confirm
 * then posts submitParams to the endpoint for that status. Each request runs on IO, returns to the
 * main thread and is bound to the host activity's lifecycle through RxUtils.bindLifecycle. On a
 * successful response the dialog closes, the host activity finishes if isFinish is true, and
 * REFRESH_TICKET_LIST is posted on RxBus so listeners reload.
 */
package com.solrilix.travel.ui.person.widget

import android.app.Dialog
import android.os.Bundle
import android.util.ArrayMap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.DipUtil
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.uber.autodispose.SingleSubscribeProxy
import com.wtuadn.pressable.PressableTextView
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import io.reactivex.SingleConverter
import org.mym.plog.PLog

class TicketConfirmDialog : Dialog, View.OnClickListener {
    /**
     * ShowText adds keys but does not clear the map, so keys from an earlier call stay in the body
     * if the same dialog is shown again.
     */
    var submitParams: ArrayMap<String, Any>
    /**
     * Every success handler unwraps this with !!, so it must be non-null when a response arrives;
     * true also finishes the host activity.
     */
    var isFinish: Boolean? = false
    /**
     * Read only for status 3 and its refund. Any value other than 0, including null, sends the id
     * as ticketId, while 0 sends it as orderId. Exactly 1 also posts REFRESH_TICKET_DETAIL after a
     * successful refund.
     */
    var isAllRefund: Int? = 0
    private lateinit var mContext: BaseActivity
    /**
     * Stays null until ShowText runs; while it is null or outside 1..4, confirm does nothing.
     */
    private var mStatus: Int? = null

    constructor(context: BaseActivity) : super(context) {
        this.mContext = context
        submitParams = ArrayMap()
    }

    constructor(context: BaseActivity, themeResId: Int) : super(context, themeResId) {
        this.mContext = context
        submitParams = ArrayMap()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ticket_confirm)

        findViewById<PressableTextView>(R.id.tv_ticket_confirm_cancle).setOnClickListener(this)
        findViewById<PressableTextView>(R.id.tv_ticket_confirm_confirm).setOnClickListener(this)

        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 50dp of padding on each side of the decor view insets the MATCH_PARENT-wide content from
        // the screen edges.
        dialogWindow.decorView.setPadding(DipUtil.dipToPixels(mContext, 50), 0, DipUtil.dipToPixels(mContext, 50), 0)
        dialogWindow.attributes = lp
    }

    fun ShowText(status: Int, unionId: String) {
        // show() comes first because Dialog.show runs onCreate on the first show, so the title
        // TextView exists before findViewById below.
        super.show()
        mStatus = status
        // Every status stores the id under unionId, and status 3 then swaps that key. For example,
        // ShowText(3, "A1") with isAllRefund 0 leaves the body as {orderId: A1}.
        submitParams.put("unionId", unionId)
        // Statuses outside 1..4 still show the dialog, but with the layout's default title.
        if (status == 1) {
            findViewById<TextView>(R.id.tv_ticket_confirm_title).text = "确定取消订单吗？"
        } else if (status == 2) {
            findViewById<TextView>(R.id.tv_ticket_confirm_title).text = "确定删除订单吗？"
        } else if (status == 3) {
            findViewById<TextView>(R.id.tv_ticket_confirm_title).text = "确定申请退款吗？"
            submitParams.remove("unionId")
            if (isAllRefund != 0) {
                submitParams.put("ticketId", unionId)
            } else {
                submitParams.put("orderId", unionId)
            }
        } else if (status == 4) {
            findViewById<TextView>(R.id.tv_ticket_confirm_title).text = "确定收货吗？"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ticket_confirm_cancle ->

                dismiss()

            // Confirm does not dismiss by itself; only a successful response in the post methods
            // closes the dialog.
            R.id.tv_ticket_confirm_confirm ->

                if (mStatus != null && mStatus == 1) {
                    postCancle(submitParams)
                } else if (mStatus != null && mStatus == 2) {
                    postDelete(submitParams)
                } else if (mStatus != null && mStatus == 3) {
                    postRefund(submitParams)
                } else if (mStatus != null && mStatus == 4) {
                    postComfirm(submitParams)
                }

            else -> {
            }
        }
    }

    /**
     * Logs the body as JSON, then posts it.
     */
    fun postCancle(array: ArrayMap<String, Any>) {
        PLog.e(JSON.toJSONString(array))
        Api.postRequest(UrlHelper.FUND_CANCLE, array)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(mContext))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if (apiResp.isSuccess) {
                            dismiss()
                            if (isFinish!!)
                                mContext.finish()
                            // The payload is empty because subscribers only need the event key to
                            // reload.
                            RxBus.post(RxBusConstant.REFRESH_TICKET_LIST, "")
                            ToastUtils.show("取消成功")
                        }
                    }

                    // Left empty, so on a failure response the dialog stays open and confirm can
                    // be tapped again.
                    override fun onApiFailure(apiResp: ApiResp<String>) {

                    }


                })
    }

    fun postRefund(array: ArrayMap<String, Any>) {
        PLog.e(JSON.toJSONString(array))
        Api.postRequest(UrlHelper.TICKET_TICKET_REFUND, array)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(mContext))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if (apiResp.isSuccess) {
                            dismiss()
                            if (isFinish!!)
                                mContext.finish()
                            RxBus.post(RxBusConstant.REFRESH_TICKET_LIST, "")
                            // A value of 1 also refreshes the detail view; other nonzero values
                            // send ticketId but skip this event.
                            if (isAllRefund != null && isAllRefund == 1) {
                                RxBus.post(RxBusConstant.REFRESH_TICKET_DETAIL, "")
                            }
                            ToastUtils.show("退款成功")
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {

                    }


                })
    }

    fun postDelete(array: ArrayMap<String, Any>) {
        PLog.e(JSON.toJSONString(array))
        Api.postRequest(UrlHelper.UNION_DELETE, array)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(mContext))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if (apiResp.isSuccess) {
                            // The activity finishes before dismiss here, the reverse of the order
                            // in postCancle and postRefund.
                            if (isFinish!!)
                                mContext.finish()
                            dismiss()
                            RxBus.post(RxBusConstant.REFRESH_TICKET_LIST, "")
                            ToastUtils.show("删除成功")
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {

                    }


                })
    }

    /**
     * Same flow as postDelete, posted to the FUND_COMFIRM endpoint.
     */
    fun postComfirm(array: ArrayMap<String, Any>) {
        PLog.e(JSON.toJSONString(array))
        Api.postRequest(UrlHelper.FUND_COMFIRM, array)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(mContext))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if (apiResp.isSuccess) {
                            if (isFinish!!)
                                mContext.finish()
                            dismiss()
                            RxBus.post(RxBusConstant.REFRESH_TICKET_LIST, "")
                            ToastUtils.show("确认成功")
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {

                    }


                })

    }
}
