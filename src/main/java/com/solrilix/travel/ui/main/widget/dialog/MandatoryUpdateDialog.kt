/*
 * Offers an app update, and when isMandatoryUpdate is true the only ways out are updating or
 * closing the activity. Callers set isMandatoryUpdate before the first show, since onCreate reads
 * it. They also call setDownloadUrl before the update button is tapped, since onClick passes the
 * URL to a new DownLoadDialog.
 */
package com.solrilix.travel.ui.main.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.engine.sdk.utils.DipUtil
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity

class MandatoryUpdateDialog : Dialog, View.OnClickListener {

    /**
     * A null value throws at the assertions in onCreate and onClick.
     */
    var isMandatoryUpdate: Boolean? = false
    private var downloadUrl: String? = null
    private var mContext: BaseActivity? = null

    constructor(context: BaseActivity) : super(context) {
        mContext = context
    }

    constructor(context: BaseActivity, themeResId: Int) : super(context, themeResId) {
        mContext = context
    }

    fun setDownloadUrl(downloadUrl: String) {
        this.downloadUrl = downloadUrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_mandatory_update)
        (findViewById(R.id.img_update_now_version_cancle) as ImageView).setOnClickListener(this)
        (findViewById(R.id.btn_mandatory_update) as Button).setOnClickListener(this)

        if (isMandatoryUpdate!!) {
            //不可取消
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        val window = this.window
        val attributes = window!!.attributes
        attributes.gravity = Gravity.CENTER
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.decorView.setPadding(
            DipUtil.dipToPixels(mContext, 40),
            0,
            DipUtil.dipToPixels(mContext, 20),
            0
        )
        window.attributes = attributes
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_mandatory_update -> {
                // The download dialog is shown before this one dismisses; the cast requires the
                // BaseActivity to be an AppCompatActivity.
                DownLoadDialog(mContext!! as AppCompatActivity, R.style.dl_undismiss, downloadUrl!!).show()
                dismiss()
            }
            R.id.img_update_now_version_cancle -> {
                // For a mandatory update, closing finishes the activity instead of returning to
                // it.
                if (isMandatoryUpdate!!) {
                    mContext!!.finish()
                } else {
                    dismiss()
                }
            }
        }
    }
}
