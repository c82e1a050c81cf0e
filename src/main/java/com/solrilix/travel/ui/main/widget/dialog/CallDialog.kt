package com.solrilix.travel.ui.main.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity

/**
 * Bottom dialog showing a phone number; tapping it opens the dialer with that number. Without a
 * number from the caller it shows the customer-service line written in its layout.
 */
class CallDialog : Dialog, View.OnClickListener {

    private var mContext: Activity
    private var phone: String? = null

    constructor(context: BaseActivity?, themeResId: Int) : super(context!!, themeResId) {
        mContext = context
    }

    constructor(context: Activity, themeResId: Int, phone: String) : super(context, themeResId) {
        mContext = context
        this.phone = phone
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_call)
        val phoneView = findViewById<TextView>(R.id.tv_call_phone)!!
        if (phone != null) {
            phoneView.text = phone
        }
        phoneView.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_call_cancel)!!.setOnClickListener(this)
        val window = window!!
        val attributes = window.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_call_phone -> {
                dismiss()
                // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                val number = (v as TextView).text.toString()
                mContext.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
            }
            R.id.tv_call_cancel -> {
                dismiss()
            }
        }
    }
}
