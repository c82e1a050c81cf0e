/*
 * Shows the user's bookings as four ViewPager pages picked by a row of radio buttons, with an
 * underline view slid beneath the current tab. Checking a button moves the pager to its page, and
 * selecting a page checks the button at the same child index, so the two listeners keep tab and
 * page in step. The back arrow and the system back key both lead to MainActivity.
 */
package com.solrilix.travel.ui.person.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.engine.sdk.utils.ActivityUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.ui.main.activity.MainActivity
import com.solrilix.travel.ui.person.adapter.MyBookingViewpagerAdapter
import kotlinx.android.synthetic.main.activity_my_booking.*
import org.mym.plog.PLog

class MyBookingActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Maps each button id to a fixed page index from 0 to 3; any other id leaves the page
     * unchanged.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbtn_my_booking_all -> {
                vpg_my_booking.currentItem = 0
            }
            R.id.rbtn_my_booking_pendingpayment -> {
                vpg_my_booking.currentItem = 1
            }
            R.id.rbtn_my_booking_totravel -> {
                vpg_my_booking.currentItem = 2
            }
            R.id.rbtn_my_booking_refund -> {
                vpg_my_booking.currentItem = 3
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The offset is the line width times the fractional page position, then doubled; e.g.
        // width 90 px at position 1 with offset 0.5 gives 90 × 1.5 = 135, so 270 px.
        val toX = (v_my_booking_line.width * (position + positionOffset)).toInt() * 2
        // Each run starts at fromX, where the previous one ended, and fillAfter keeps the line at
        // toX after the 200 ms run.
        val translateAnimation = TranslateAnimation(fromX.toFloat(), toX.toFloat(), 0f, 0f)
        translateAnimation.duration = 200
        translateAnimation.fillAfter = true

        fromX = toX
        v_my_booking_line.startAnimation(translateAnimation)

    }

    /**
     * Page n checks child n, so the group's children must be RadioButtons in page order.
     */
    override fun onPageSelected(position: Int) {
        (rgp_my_booking.getChildAt(position) as RadioButton).isChecked = true

    }

    /**
     * Pixel x where the underline last came to rest; 0 is under the first tab.
     */
    private var fromX: Int = 0
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_my_booking
    }

    override fun process(savedInstanceState: Bundle?) {
        img_my_booking_back.setOnClickListener(this);

        StatusBarUtil.setColor(this, Color.WHITE);
        StatusBarUtil.setStatusBarLightMode(this)

        var myTicketsViewpagerAdapter = MyBookingViewpagerAdapter(supportFragmentManager);
        vpg_my_booking.adapter = myTicketsViewpagerAdapter;

        vpg_my_booking.addOnPageChangeListener(this)
        rgp_my_booking.setOnCheckedChangeListener(this)
    }

    override fun onClick(v: View?) {
        ActivityUtils.startActivity(
            activity,
            MainActivity::class.java
        )
        // Finishing after starting MainActivity takes this screen off the back stack.
        finish()
    }

    override fun onBackPressed() {
        // The default handling closes this screen first, then MainActivity is opened.
        super.onBackPressed()
        ActivityUtils.startActivity(
            activity,
            MainActivity::class.java
        )
    }
}
