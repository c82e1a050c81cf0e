/*
 * Centred notice with one OK button that only dismisses it. Unlike the other pickup dialogs in
 * this package, it posts no RxBus event and writes no preference. Its window is made full width in
 * onCreate, with 40dp of decor padding per side converted through the stored activity.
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
import com.wtuadn.pressable.PressableTextView

class WXPickupUnfriendlocationDialog : Dialog, View.OnClickListener {

    private var mContext: AppCompatActivity

    constructor(context: AppCompatActivity) : super(context) {
        this.mContext = context
    }

    constructor(context: AppCompatActivity, themeResId: Int) : super(context, themeResId) {
        this.mContext = context
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.dialog_wxpickup_unfriendlocation)
        // This is the only view wired to onClick, so the single id branch covers every click the
        // listener receives.
        findViewById<PressableTextView>(R.id.tv_wxpickup_unfriendlocation_ok).setOnClickListener(this)

        val lp = window!!.attributes
        //布局居中
        lp.gravity = Gravity.CENTER
        //设置宽度全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        //设置高度自适应
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val decorView = window!!.decorView
        decorView.setPadding(DipUtil.dipToPixels(mContext, 40), 0, DipUtil.dipToPixels(mContext, 40), 0)
        window!!.attributes = lp
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_wxpickup_unfriendlocation_ok -> {
                dismiss()
            }
        }
    }
}
