/*
 * Asks the user to confirm logging out. Confirming dismisses the dialog and posts COMFIRM_OUTLOGIN
 * on RxBus with an empty payload, and the dialog itself performs no logout.
 */
package com.solrilix.travel.ui.main.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.engine.sdk.utils.DipUtil
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.RxBusConstant
import com.wtuadn.pressable.PressableTextView
import com.wtuadn.rxbus.RxBus

class OutLoginDialog : Dialog, View.OnClickListener {

    private var mContext: BaseActivity? = null

    constructor(context: BaseActivity) : super(context) {
        mContext = context
    }

    /**
     * A null context fails at the assertion before the Dialog is built.
     */
    constructor(context: BaseActivity?, themeResId: Int) : super(context!!, themeResId) {
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_outlogin)
        (findViewById(R.id.tv_outlogin_cancle) as PressableTextView).setOnClickListener(this)
        (findViewById(R.id.tv_outlogin_exit) as PressableTextView).setOnClickListener(this)
        val window = window
        val attributes = window!!.attributes
        attributes.gravity = Gravity.CENTER
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Full width minus 50dp on each side keeps the dialog inset from the screen edges.
        window.decorView.setPadding(
            DipUtil.dipToPixels(mContext!!, 50),
            0,
            DipUtil.dipToPixels(mContext!!, 50),
            0
        )
        window.attributes = attributes

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_outlogin_exit -> {
                // The dialog is closed before the confirmation event goes out; cancel only closes
                // it.
                dismiss()
                RxBus.post(RxBusConstant.COMFIRM_OUTLOGIN, "")
            }
            R.id.tv_outlogin_cancle -> {
                dismiss()
            }
        }
    }
}
