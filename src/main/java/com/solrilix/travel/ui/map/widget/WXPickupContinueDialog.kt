/*
 * Centred confirmation dialog with a cancel button and a continue button. Continue posts a
 * WXPICKUP_CONTINUE event on RxBus, and both buttons close the dialog. Layout, listeners and
 * window attributes are applied in onCreate, which the Dialog runs when it is first shown. The
 * stored activity is needed there to convert the side padding from dp.
 */
package com.solrilix.travel.ui.map.widget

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

class WXPickupContinueDialog : Dialog, View.OnClickListener {

    private var mContext: BaseActivity?

    constructor(context: BaseActivity) : super(context) {
        this.mContext = context
    }

    /**
     * The nullable activity is forced with !!, so passing null throws here rather than later in
     * onCreate.
     */
    constructor(context: BaseActivity?, themeResId: Int) : super(context!!, themeResId) {
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wxpickup_continue)
        findViewById<PressableTextView>(R.id.tv_wxpickup_continue_cancle).setOnClickListener(this)
        findViewById<PressableTextView>(R.id.tv_wxpickup_continue_continue).setOnClickListener(this)


        val lp = window!!.attributes
        //布局居中
        lp.gravity = Gravity.CENTER
        //设置宽度全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        //设置高度自适应
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val decorView = window!!.decorView
        // With the width at MATCH_PARENT, 50dp of decor padding on each side leaves the content
        // 100dp narrower than the screen.
        decorView.setPadding(DipUtil.dipToPixels(mContext!!, 50), 0, DipUtil.dipToPixels(mContext!!, 50), 0)
        window!!.attributes = lp
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_wxpickup_continue_cancle -> {
                dismiss()
            }

            R.id.tv_wxpickup_continue_continue -> {
                // Subscribers receive the string "success" as the payload; it is posted before
                // dismiss() is called.
                RxBus.post(RxBusConstant.WXPICKUP_CONTINUE, "success")
                dismiss()
            }
        }
    }
}
