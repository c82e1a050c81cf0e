/*
 * Shows the add-travels parameter screen under a white, light-mode status bar. Tapping the back
 * image just finishes it.
 */
package com.solrilix.travel.ui.person.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import org.mym.plog.PLog

class AddTravelsParamActivity : BaseActivity(), View.OnClickListener {
    private var fromX = 0 //原始坐标

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_add_travels_param
    }

    override fun process(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_add_travels_back).setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
    }

    override fun onClick(v: View?) {
        // Closes this screen and returns to whatever activity is below it on the back stack.
        finish()
    }
}
