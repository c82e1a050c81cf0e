/*
 * Shows a centered, full-width update prompt with two buttons. Cancel only closes it. Update opens
 * a DownLoadDialog for the stored download URL, then closes this prompt. The caller must pass the
 * URL through setDownloadUrl before the update button is tapped, because the click handler unwraps
 * it with !!.
 */
package com.solrilix.travel.ui.main.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.engine.sdk.utils.DipUtil
import com.solrilix.travel.R

//立即更新提示弹窗
class UpdateNowDialog : Dialog, View.OnClickListener {

    /**
     * Stays null until setDownloadUrl runs. The update click reads it with !!, so a null here
     * throws at that point.
     */
    private var downloadUrl: String? = null
    private var mContext: AppCompatActivity? = null

    fun setDownloadUrl(downloadUrl: String) {
        this.downloadUrl = downloadUrl
    }

    constructor(context: AppCompatActivity) : super(context) {
        this.mContext = context
    }

    constructor(context: AppCompatActivity, themeResId: Int) : super(context, themeResId) {
        this.mContext = context
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.dialog_update_now)
        findViewById<Button>(R.id.btn_update_now_cancle).setOnClickListener(this)
        findViewById<Button>(R.id.btn_update_now_update).setOnClickListener(this)
        val dialogWindow = window
        // The window attributes are edited on a local reference and written back at the end.
        // Assigning window.attributes is what makes the new gravity and size take effect.
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Horizontal padding on the decor view, from DipUtil.dipToPixels(40), insets the
        // full-width dialog from both screen edges.
        dialogWindow.decorView.setPadding(DipUtil.dipToPixels(mContext, 40), 0, DipUtil.dipToPixels(mContext, 40), 0)
        dialogWindow.attributes = lp
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_update_now_cancle -> dismiss()
            R.id.btn_update_now_update -> {
                // The download dialog is built from the host activity and shown before this prompt
                // dismisses itself.
                DownLoadDialog(mContext!!, R.style.dl_undismiss, downloadUrl!!).show()
                dismiss()
            }
        }
    }
}
