/*
 * Shows a ViewPager whose pages stay in step with a RadioGroup of tabs, and slides an indicator
 * line under the tabs as the pages scroll. Checking a radio button sets the pager's current page,
 * and selecting a page checks the radio button at that child index, so each side drives the other.
 * Both the back image and the system back key lead to MainActivity.
 */
package com.solrilix.travel.ui.person.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.engine.sdk.utils.ActivityUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.ui.main.activity.MainActivity
import com.solrilix.travel.ui.person.adapterviewpager.AddTravelsViewpagerAdapter
import org.mym.plog.PLog

class AddTravelsActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * X offset where the last indicator animation ended; the next animation starts here so the
     * line moves on from its previous spot.
     */
    private var fromX = 0 //原始坐标

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_add_travels
    }

    override fun process(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_add_travels_back).setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        // 设置viewpager的adpater
        findViewById<ViewPager>(R.id.vpg_add_travels).adapter = AddTravelsViewpagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.vpg_add_travels).addOnPageChangeListener(this)
        findViewById<RadioGroup>(R.id.rgp_add_travels).setOnCheckedChangeListener(this)
    }

    /**
     * Only the back image registers this listener here; it opens MainActivity and finishes this
     * screen.
     */
    override fun onClick(v: View?) {
        ActivityUtils.startActivity(activity, MainActivity::class.java)
        finish()
    }

    override fun onBackPressed() {
        // The default back handling runs first, then MainActivity is started.
        super.onBackPressed()
        ActivityUtils.startActivity(activity, MainActivity::class.java)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 对viewpager进行监听
    ///////////////////////////////////////////////////////////////////////////

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // 设置动态移动的小横线
        val lineWidth = findViewById<View>(R.id.v_add_travels_line).width // 本身小线的宽度
        val value = positionOffset + position // 当前滚动的值
        val toX = (value * lineWidth).toInt() * 4
        // Moves only along x; fillAfter keeps the line drawn at its end point, because the
        // animation does not change the view's layout position.
        val ta = TranslateAnimation(fromX.toFloat(), toX.toFloat(), 0f, 0f)
        ta.duration = 200
        ta.fillAfter = true
        // Saved so the next scroll callback animates on from this point instead of from 0.
        fromX = toX
        findViewById<View>(R.id.v_add_travels_line).startAnimation(ta)
    }

    override fun onPageSelected(position: Int) {
        // Expects the group's child at each page index to be a RadioButton. Checking it fires
        // onCheckedChanged, which sets the pager to that same page.
        val rdb = findViewById<RadioGroup>(R.id.rgp_add_travels).getChildAt(position) as RadioButton
        rdb.isChecked = true
    }

    ///////////////////////////////////////////////////////////////////////////
    // 对radiogroup进行监听
    ///////////////////////////////////////////////////////////////////////////

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Radio buttons map to pages 0, 1 and 2; any other id leaves the page unchanged.
        when (checkedId) {
            R.id.rbtn_add_travels_attractions -> {
                findViewById<ViewPager>(R.id.vpg_add_travels).currentItem = 0
            }
            R.id.rbtn_add_travels_hotel -> {
                findViewById<ViewPager>(R.id.vpg_add_travels).currentItem = 1
            }
            R.id.rbtn_add_travels_food -> {
                findViewById<ViewPager>(R.id.vpg_add_travels).currentItem = 2
            }
        }
    }
}
