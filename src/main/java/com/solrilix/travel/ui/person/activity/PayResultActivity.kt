package com.solrilix.travel.ui.person.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.engine.sdk.utils.ActivityUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import kotlinx.android.synthetic.main.activity_pay_result.*
import org.mym.plog.PLog

/**
 * Result screen with a back icon and a query link.
 */
class PayResultActivity : BaseActivity(), View.OnClickListener{
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_pay_result
    }

    override fun process(savedInstanceState: Bundle?) {
        img_pay_result_back.setOnClickListener(this)
        tv_pay_result_query.setOnClickListener(this)

        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_pay_result_back -> {
                // Back only closes this screen and opens nothing else.
                finish()
            }
            R.id.tv_pay_result_query -> {
                // Hands on the extras this screen was started with (the ticket order's "data"
                // and "unionId", which ticket details needs); this screen stays on the stack.
                ActivityUtils.startActivity(activity, intent.extras, TicketDetailActivity::class.java)
            }
        }
    }


}
