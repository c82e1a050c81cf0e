package com.solrilix.travel.ui.main.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.util.ArrayMap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.wtuadn.pressable.PressableTextView
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

/**
 * Confirmation for one mall order action: the status given to ShowText (1 cancel, 2 delete,
 * 3 refund, 4 confirm receipt) picks the question and the request the confirm button sends. The
 * ticket orders' TicketConfirmDialog does the same with the ticket refund.
 */
class ConfirmDialog : Dialog, View.OnClickListener {

    private var mContext: BaseActivity
    private var isFinish = false
    private var mStatus = 0
    private var submitParams = ArrayMap<String, Any>()

    constructor(context: BaseActivity, themeResId: Int) : super(context, themeResId) {
        mContext = context
    }

    /**
     * Whether a successful request also finishes the host screen (the order detail).
     */
    fun setFinish(finish: Boolean) {
        isFinish = finish
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        findViewById<PressableTextView>(R.id.tv_confirm_cancle)!!.setOnClickListener(this)
        findViewById<PressableTextView>(R.id.tv_confirm_confirm)!!.setOnClickListener(this)

        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow.decorView.setPadding(DipUtil.dipToPixels(mContext, 50), 0, DipUtil.dipToPixels(mContext, 50), 0)
        dialogWindow.attributes = lp
    }

    /**
     * Shows the question for status 1..4 about the order [unionId]: a union order's unionId or,
     * for a single order, its own id, sent as unionId like the pay request does.
     */
    fun ShowText(status: Int, unionId: String) {
        // show() first, so that onCreate has set the content view before the title is set.
        super.show()
        mStatus = status
        submitParams = ArrayMap()
        submitParams["unionId"] = unionId
        findViewById<TextView>(R.id.tv_confirm_title)!!.text = when (status) {
            1 -> "确定取消订单吗？"
            2 -> "确定删除订单吗？"
            3 -> "确定申请退款吗？"
            else -> "确定收货吗？"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm_cancle -> dismiss()
            R.id.tv_confirm_confirm -> when (mStatus) {
                1 -> post(UrlHelper.FUND_CANCLE, "取消成功")
                2 -> post(UrlHelper.UNION_DELETE, "删除成功")
                3 -> post(UrlHelper.FUND_REFUND, "退款成功")
                4 -> post(UrlHelper.FUND_COMFIRM, "确认成功")
            }
        }
    }

    /**
     * Sends the order action; on success closes the dialog (and the host if asked), tells the
     * order lists to reload and shows [doneText]. On failure the dialog stays open.
     */
    private fun post(url: String, doneText: String) {
        Api.postRequest(url, submitParams)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(mContext))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    if (apiResp.isSuccess) {
                        dismiss()
                        if (isFinish)
                            mContext.finish()
                        RxBus.post(RxBusConstant.REFRESH_ORDER_LIST, "")
                        ToastUtils.show(doneText)
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                }
            })
    }
}
