/*
 * A centered, full-width confirmation dialog with cancel and confirm buttons. Cancel only closes
 * it. Confirm posts COMFIRM_CANCLE_PICKUP with "success" on RxBus for subscribers to that key,
 * then closes.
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

class CanclePickupDialog : Dialog, View.OnClickListener {

    /**
     * Held for the dp-to-pixel conversion in onCreate, where it is unwrapped with !!.
     */
    private var mContext: BaseActivity? = null

    constructor(context: BaseActivity) : super(context) {
        this.mContext = context
    }

    /**
     * The nullable parameter is unwrapped at once, so passing null throws before the dialog
     * exists.
     */
    constructor(context: BaseActivity?, themeResId: Int) : super(context!!, themeResId) {
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancle_pickup)
        findViewById<PressableTextView>(R.id.tv_cancle_pickup_cancle).setOnClickListener(this)
        findViewById<PressableTextView>(R.id.tv_cancle_pickup_confirm).setOnClickListener(this)
        val dialogWindow = window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Horizontal padding from DipUtil.dipToPixels(50) insets the full-width dialog from both
        // screen edges.
        dialogWindow.decorView.setPadding(DipUtil.dipToPixels(mContext!!, 50), 0, DipUtil.dipToPixels(mContext!!, 50), 0)
        // Writing the attributes back applies the centered, full-width layout set above.
        dialogWindow.attributes = lp
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancle_pickup_cancle -> dismiss()
            R.id.tv_cancle_pickup_confirm -> {
                // Cancel posts nothing, so this button is the only one that raises the event.
                RxBus.post(RxBusConstant.COMFIRM_CANCLE_PICKUP, "success")
                dismiss()
            }
        }
    }

}
