/*
 * Centred dialog with two tappable texts. One simply closes it. The other first stores true under
 * WXPICKUP_STEP_IS_FIRST in Hawk and then closes it. Window sizing happens in onCreate, using the
 * stored activity to convert 20dp side padding, so the content spans the screen width minus 40dp.
 */
package com.solrilix.travel.ui.map.widget

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.engine.sdk.utils.DipUtil
import com.solrilix.travel.R
import com.solrilix.travel.constant.PrefConstant
import com.orhanobut.hawk.Hawk

class WXPickupStepDialog : Dialog, View.OnClickListener {

    private var mContext: AppCompatActivity

    constructor(context: AppCompatActivity) : super(context) {
        this.mContext = context
    }

    constructor(context: AppCompatActivity, themeResId: Int) : super(context, themeResId) {
        this.mContext = context
    }


    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.dialog_wxpickup_step)


        findViewById<TextView>(R.id.tv_wxpickup_step_readed).setOnClickListener(this)
        // Both texts share this listener and are told apart by id in onClick.
        findViewById<TextView>(R.id.tv_wxpickup_step_cbxtip).setOnClickListener(this)
        val lp = window!!.attributes
        //布局居中
        lp.gravity = Gravity.CENTER
        //设置宽度全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        //设置高度自适应
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val decorView = window!!.decorView
        decorView.setPadding(DipUtil.dipToPixels(mContext, 20), 0, DipUtil.dipToPixels(mContext, 20), 0)
        window!!.attributes = lp
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_wxpickup_step_readed -> {
                dismiss()
            }
            // Only this branch writes the preference. Closing through the other text leaves
            // whatever Hawk already holds unchanged.
            R.id.tv_wxpickup_step_cbxtip -> {
                Hawk.put(PrefConstant.WXPICKUP_STEP_IS_FIRST, true)
                dismiss()
            }
        }
    }
}
