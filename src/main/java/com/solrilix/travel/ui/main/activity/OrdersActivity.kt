package com.solrilix.travel.ui.main.activity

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
import com.solrilix.travel.ui.main.adapterviewpager.OrdersViewpagerAdapter

import org.mym.plog.PLog

/**
 * Order list with four pages. A RadioGroup and an underline view follow the ViewPager.
 */
class OrdersActivity : BaseActivity(),View.OnClickListener,ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener{
    /**
     * The x reached by the last indicator animation, so the next one starts from there.
     */
    private var fromX: Int = 0
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_orders
    }

    override fun process(savedInstanceState: Bundle?) {
        savedInstanceState?.clear()
        findViewById<ImageView>(R.id.img_orders_back).setOnClickListener(this)
        StatusBarUtil.setColor(this, -0x1)
        StatusBarUtil.setStatusBarLightMode(this)
        findViewById<ViewPager>(R.id.vpg_orders).adapter = OrdersViewpagerAdapter(this.supportFragmentManager)
        findViewById<ViewPager>(R.id.vpg_orders).addOnPageChangeListener(this)
        findViewById<RadioGroup>(R.id.rgp_orders).setOnCheckedChangeListener(this)
    }

    /**
     * Only the back image uses this listener, so any click returns to MainActivity.
     */
    override fun onClick(v: View?) {
        ActivityUtils.startActivity(getActivity(), MainActivity::class.java)
        finish()
    }

    /**
     * Back closes this screen and also opens MainActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        ActivityUtils.startActivity(getActivity(), MainActivity::class.java)
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     * Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The indicator moves two line widths per page. With a 90px line at position 1, offset
        // 0.5: 1.5*90 = 135, so t = 270.
        val t: Int = (position + positionOffset).times(findViewById<View>(R.id.v_orders_line).width).toInt()*2
        val animation: TranslateAnimation = TranslateAnimation(fromX.toFloat(), t.toFloat(), 0F, 0F)
        animation.setDuration(200)
        // Keeps the view at t after the 200ms animation, matching fromX.
        animation.setFillAfter(true)
        fromX = t
        findViewById<View>(R.id.v_orders_line).startAnimation(animation)
    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    override fun onPageSelected(position: Int) {
        (findViewById<RadioGroup>(R.id.rgp_orders).getChildAt(position) as RadioButton).isChecked = true
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see ViewPager.SCROLL_STATE_IDLE
     *
     * @see ViewPager.SCROLL_STATE_DRAGGING
     *
     * @see ViewPager.SCROLL_STATE_SETTLING
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * <p>Called when the checked radio button has changed. When the
     * selection is cleared, checkedId is [.NO_ID].</p>
     *
     * @param group     the group in which the checked radio button has changed
     * @param checkedId the unique identifier of the newly checked radio button
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Ids map to pages 0-3 and must follow the adapter order and the RadioGroup child order
        // used by onPageSelected. Re-checking the already checked button fires no change, so the
        // listeners stop.
        when (checkedId) {
            R.id.rbtn_orders_all -> {
                findViewById<ViewPager>(R.id.vpg_orders).currentItem = 0
            }
            R.id.rbtn_orders_pending_payment -> {
                findViewById<ViewPager>(R.id.vpg_orders).currentItem = 1
            }
            R.id.rbtn_orders_tobe_delivered -> {
                findViewById<ViewPager>(R.id.vpg_orders).currentItem = 2
            }
            R.id.rbtn_orders_tobe_received -> {
                findViewById<ViewPager>(R.id.vpg_orders).currentItem = 3
            }
        }
    }
}
