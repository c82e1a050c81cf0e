/*
 * A three-tab screen where a RadioGroup and a ViewPager drive each other, and an indicator line
 * slides under the tabs as pages scroll. Checking a tab sets the pager's item, and selecting a
 * page checks the matching tab. Both callbacks share oldPosition: it is used to shrink the
 * previous tab's text back to 14sp while the current tab gets 16sp. fromX carries the indicator's
 * last offset from one scroll callback to the next.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.view.get
import androidx.viewpager.widget.ViewPager

import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.ui.main.adapterviewpager.SolrilixExpressViewpagerAdapter

import org.mym.plog.PLog

class SolrilixExpressActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The indicator line's last translation in pixels, used as the start of the next animation.
     */
    private var fromX = 0
    /**
     * Index of the tab currently enlarged. It must stay within the RadioGroup's children, since it
     * is used to look up a child.
     */
    private var oldPosition = 0

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_solrilix_express
    }

    override fun process(bundle: Bundle?) {
        findViewById<ImageView>(R.id.img_solrilix_express_back).setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        var fragment_adapter = SolrilixExpressViewpagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.vpg_solrilix_express).adapter = fragment_adapter
        // 切换监听事件
        findViewById<ViewPager>(R.id.vpg_solrilix_express).addOnPageChangeListener(this)
        // 标签切换监听
        findViewById<RadioGroup>(R.id.rgp_solrilix_express).setOnCheckedChangeListener(this)
    }

    override fun onClick(v: View?) {
        finish()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The offset is the scroll position in pages times the line width, truncated to int, then
        // doubled. For example, a 100 px line at position 1 with positionOffset 0.5 gives 150,
        // then 300 px.
        val offset = ((position + positionOffset) * findViewById<View>(R.id.v_solrilix_express_line).width).toInt() * 2
        val mTranslateAnimation = TranslateAnimation(fromX.toFloat(), offset.toFloat(), 0.toFloat(), 0.toFloat())
        mTranslateAnimation.duration = 200
        // fillAfter keeps the line at the end offset after each 200 ms animation. Each new scroll
        // callback starts its animation from that offset, held in fromX.
        mTranslateAnimation.fillAfter = true
        fromX = offset
        findViewById<View>(R.id.v_solrilix_express_line).startAnimation(mTranslateAnimation)
    }

    override fun onPageSelected(position: Int) {
        // Assumes the child index equals the page index and every child is a RadioButton. Setting
        // isChecked calls onCheckedChanged synchronously, which shrinks the old tab, so the 16sp
        // set below lands after that reset.
        val tab = findViewById<RadioGroup>(R.id.rgp_solrilix_express).getChildAt(position) as RadioButton
        tab.isChecked = true
        tab.textSize = 16f
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // 还原字体大小
        val oldTab = group?.get(oldPosition) as RadioButton
        oldTab.textSize = 14f
        // An id outside these three cases leaves oldPosition and the page unchanged.
        when (checkedId) {
            R.id.rbtn_solrilix_express_express -> {
                // 记录当前的位置
                oldPosition = 0
                findViewById<ViewPager>(R.id.vpg_solrilix_express).currentItem = 0
            }
            R.id.rbtn_solrilix_express_activity -> {
                // 记录当前的位置
                oldPosition = 1
                findViewById<ViewPager>(R.id.vpg_solrilix_express).currentItem = 1
            }
            R.id.rbtn_solrilix_express_advisory -> {
                // 记录当前的位置
                oldPosition = 2
                findViewById<ViewPager>(R.id.vpg_solrilix_express).currentItem = 2
            }
        }
    }
}
