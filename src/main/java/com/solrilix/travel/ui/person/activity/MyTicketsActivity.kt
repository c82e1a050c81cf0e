/*
 * Shows the user's tickets as four ViewPager pages chosen by a radio-button row, with an underline
 * view animated under the active tab. A checked button sets the pager's page, and a selected page
 * checks the button at the same child index, so tabs and pages follow each other in both
 * directions. Both the back arrow and the system back key open MainActivity.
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
import com.solrilix.travel.ui.person.adapter.MyTicketsViewpagerAdapter
import kotlinx.android.synthetic.main.activity_my_tickets.*
import org.mym.plog.PLog

class MyTicketsActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Each button id maps to a fixed page 0 to 3; unmatched ids change nothing.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbtn_my_tickets_all -> {
                vpg_my_tickets.currentItem = 0
            }
            R.id.rbtn_my_tickets_pendingpayment -> {
                vpg_my_tickets.currentItem = 1
            }
            R.id.rbtn_my_tickets_totravel -> {
                vpg_my_tickets.currentItem = 2
            }
            R.id.rbtn_my_tickets_refund -> {
                vpg_my_tickets.currentItem = 3
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The line width times position plus offset, doubled, gives the target x; e.g. width 80
        // px, position 2, offset 0.25 gives 80 × 2.25 = 180, so 360 px.
        val toX = (v_my_tickets_line.width * (position + positionOffset)).toInt() * 2
        // Animates from the last resting point, fromX, and fillAfter holds the line at toX when
        // the 200 ms animation ends.
        val translateAnimation = TranslateAnimation(fromX.toFloat(), toX.toFloat(), 0f, 0f)
        translateAnimation.duration = 200
        translateAnimation.fillAfter = true

        fromX = toX
        v_my_tickets_line.startAnimation(translateAnimation)

    }

    /**
     * Assumes child n of the group is the RadioButton for page n.
     */
    override fun onPageSelected(position: Int) {
        (rgp_my_tickets.getChildAt(position) as RadioButton).isChecked = true

    }

    /**
     * Last x, in pixels, the underline was animated to; 0 is the first tab.
     */
    private var fromX: Int = 0
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_my_tickets
    }

    override fun process(savedInstanceState: Bundle?) {
        // Empties any saved-state bundle before the views are wired; the ?. skips this when it is
        // null, as on a first launch.
        savedInstanceState?.clear()
        img_my_tickets_back.setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE);
        StatusBarUtil.setStatusBarLightMode(this)

        var myTicketsViewpagerAdapter = MyTicketsViewpagerAdapter(supportFragmentManager);
        vpg_my_tickets.adapter = myTicketsViewpagerAdapter;

        vpg_my_tickets.addOnPageChangeListener(this);
        rgp_my_tickets.setOnCheckedChangeListener(this)
    }

    override fun onClick(v: View?) {
        ActivityUtils.startActivity(
            activity,
            MainActivity::class.java
        )
        // MainActivity is started before finish, so this screen leaves the stack.
        finish()
    }

    override fun onBackPressed() {
        // The default back handling closes this screen, and MainActivity is then started.
        super.onBackPressed()
        ActivityUtils.startActivity(
            activity,
            MainActivity::class.java
        )
    }


}
