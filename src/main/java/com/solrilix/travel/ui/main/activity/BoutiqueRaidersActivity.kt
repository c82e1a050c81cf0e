/*
 * Keeps a ViewPager of strategy pages, a row of radio buttons and a sliding indicator line in
 * step. Swiping moves the line in onPageScrolled and checks the matching button in onPageSelected.
 * Checking a button, by swipe or by tap, runs onCheckedChanged, which shrinks the previously
 * selected button's text, records the new index in oldPosition and moves the pager. fromX and
 * oldPosition carry state between these callbacks.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.get
import androidx.viewpager.widget.ViewPager
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.ui.main.adapterviewpager.BoutiqueRaidersViewpagerAdapter
import kotlinx.android.synthetic.main.activity_boutique_raiders.*
import org.mym.plog.PLog

/**
 * 精品攻略
 */
class BoutiqueRaidersActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {


    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_boutique_raiders
    }

    /**
     * Child index in the radio group of the button whose text was last enlarged; it starts at 0.
     */
    private var oldPosition: Int = 0 //记录上一次点的位置

    override fun process(savedInstanceState: Bundle?) {

        img_boutique_raiders_back.setOnClickListener(this)

        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)


        val adapter = BoutiqueRaidersViewpagerAdapter(supportFragmentManager)
        vpg_boutique_raiders.adapter = adapter
        vpg_boutique_raiders.addOnPageChangeListener(this)

        rgp_boutique_raiders.setOnCheckedChangeListener(this)

    }


    override fun onClick(v: View?) {
        finish()
    }


    /**
     * Last target x of the indicator, used as the next animation's start so each animation
     * continues from where the previous one ended.
     */
    private var fromX: Int = 0//指示线滚动的起始位置

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++滚动直线开始++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        //利用偏移量和位置计算出x轴的坐标值
        val toX = ((position + positionOffset) * v_boutique_raiders_line.width).toInt() * 2
        //fromX slideView 默认在x轴上的起始位置 toX 需要移动的距离
        val animation = TranslateAnimation(fromX.toFloat(), toX.toFloat(), 0f, 0f)
        //设置动画执行的时间
        animation.duration = 200
        //设置动画执行完毕后，view保留执行完毕后的状态位置，不回到初始位置
        animation.fillAfter = true
        //记录slideView上一次滑动后所在位置
        fromX = toX
        // Because fillAfter is set, the line stays at toX after the 200 ms animation.
        v_boutique_raiders_line.startAnimation(animation)
        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++滚动直线结束++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Checking the button fires onCheckedChanged before the next lines run, so the old button is
     * reset to 14 first and this one then gets 16.
     */
    override fun onPageSelected(position: Int) {
        val rb = rgp_boutique_raiders.getChildAt(position) as RadioButton
        rb.isChecked = true
        rb.textSize = 16f
    }


    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

        // Resets the text of the button recorded last time; get throws if oldPosition is outside
        // the group's children.
        val rb = group!!.get(oldPosition) as RadioButton
        rb.textSize = 14f

        // Button ids map to pager indexes: study 0, industry 1, photography 2, culture 3,
        // selfdriving 4. oldPosition reuses that number as a child index, so the group's child
        // order must follow this mapping.
        when (checkedId) {
            R.id.rbtn_boutique_raiders_industry -> {
                oldPosition = 1
                vpg_boutique_raiders.currentItem = 1

            }
            R.id.rbtn_boutique_raiders_photography -> {
                oldPosition = 2
                vpg_boutique_raiders.currentItem = 2
            }
            R.id.rbtn_boutique_raiders_culture -> {
                oldPosition = 3
                vpg_boutique_raiders.currentItem = 3

            }
            R.id.rbtn_boutique_raiders_selfdriving -> {
                oldPosition = 4
                vpg_boutique_raiders.currentItem = 4

            }
            R.id.rbtn_boutique_raiders_study -> {
                oldPosition = 0
                vpg_boutique_raiders.currentItem = 0
            }
        }
    }

}
