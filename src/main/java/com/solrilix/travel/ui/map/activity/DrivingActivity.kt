/*
 * A two-tab driving report screen with a ViewPager of week and month pages, a RadioGroup of
 * matching tabs, and an underline view that slides beneath them. Swiping to a page checks the tab
 * at the same index, and checking a tab moves the pager. Each scroll step animates the underline
 * from its last position to the new one.
 */
package com.solrilix.travel.ui.map.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import org.mym.plog.PLog

class DrivingActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Last underline offset in pixels. Each scroll animation starts from here and then stores its
     * end value, so the next one continues from it.
     */
    private var fromX: Int = 0

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_driving_report
    }

    override fun process(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        findViewById<ImageView>(R.id.img_driving_report_back).setOnClickListener(this)
        findViewById<ViewPager>(R.id.vpg_driving_report).addOnPageChangeListener(this)
        findViewById<RadioGroup>(R.id.rgp_driving_report).setOnCheckedChangeListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.img_driving_report_back) {
            finish()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The offset is (page + fraction) times the underline's width, doubled. For example, with
        // a 100 px line, halfway from page 0 to 1 gives 0.5 × 100 × 2 = 100 px.
        val mtoX = ((position + positionOffset) * findViewById<View>(R.id.v_driving_report_line).width).toInt() * 2
        val translateAnimation = TranslateAnimation(fromX.toFloat(), mtoX.toFloat(), 0f, 0f)
        translateAnimation.duration = 200
        // fillAfter keeps the line drawn at its end position once the 200 ms animation finishes,
        // because a TranslateAnimation does not move the view's layout position.
        translateAnimation.fillAfter = true
        fromX = mtoX
        findViewById<View>(R.id.v_driving_report_line).startAnimation(translateAnimation)
    }

    override fun onPageSelected(position: Int) {
        // Relies on the group's children being RadioButtons in page order. The child at index
        // position is cast and checked.
        val mRbs = findViewById<RadioGroup>(R.id.rgp_driving_report).getChildAt(position) as RadioButton
        mRbs.isChecked = true
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            // Only the week and month ids are mapped, to pages 0 and 1.
            R.id.rbtn_driving_report_week -> findViewById<ViewPager>(R.id.vpg_driving_report).currentItem = 0
            R.id.rbtn_driving_report_month -> findViewById<ViewPager>(R.id.vpg_driving_report).currentItem = 1
        }
    }

}
