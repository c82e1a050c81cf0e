/*
 * A centered, full-width notice with a single OK button. Tapping it posts CANCLE_PICKUP with
 * "true" on RxBus and closes the dialog, leaving subscribers to that key to act on it.
 */
package com.solrilix.travel.ui.map.widget

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.engine.sdk.utils.DipUtil
import com.solrilix.travel.R
import com.solrilix.travel.constant.RxBusConstant
import com.wtuadn.pressable.PressableTextView
import com.wtuadn.rxbus.RxBus

class PickupOvertimeDialog : Dialog, View.OnClickListener {

    /**
     * Non-null and set in both constructors, so onCreate can pass it to DipUtil without
     * unwrapping.
     */
    private val mContext: AppCompatActivity

    constructor(context: AppCompatActivity) : super(context) {
        this.mContext = context
    }

    constructor(context: AppCompatActivity, themeResId: Int) : super(context, themeResId) {
        this.mContext = context
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.dialog_pickup_overtime)
        findViewById<PressableTextView>(R.id.tv_pickup_overtime_ok).setOnClickListener(this)
        val dialogWindow = window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Horizontal padding from DipUtil.dipToPixels(40) insets the full-width dialog from both
        // screen edges.
        dialogWindow.decorView.setPadding(DipUtil.dipToPixels(mContext, 40), 0, DipUtil.dipToPixels(mContext, 40), 0)
        // Writing the attributes back applies the layout changes made above.
        dialogWindow.attributes = lp
    }

    override fun onClick(v: View?) {
        // v is unwrapped with !!. The listener is registered only on the OK button, so that is the
        // one id handled.
        when (v!!.id) {
            R.id.tv_pickup_overtime_ok -> {
                //发送取消代驾的消息
                RxBus.post(RxBusConstant.CANCLE_PICKUP, "true")
                dismiss()
            }
        }
    }

}
