/*
 * Shows one of two fragment pages inside a single container, switched by a two-button radio group
 * and chosen at start from the launching intent. process wires the back button, styles the status
 * bar, registers the group listener and then opens page 0 or 1. Every later switch goes from
 * onCheckedChanged into pageTo. The two fragment fields are the shared state: each is created and
 * added on its first visit, and afterwards it is only hidden or shown, so a page keeps its
 * instance across switches.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.ui.main.fragment.BestshootingPositionFragment
import com.solrilix.travel.ui.main.fragment.MustvisitAttractionsFragment
import kotlinx.android.synthetic.main.activity_attractions_overview.*
import org.mym.plog.PLog

/**
 * 景点总览
 */
class AttractionsOverviewActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_attractions_overview
    }

    private var mustvisitAttractionsFragment: MustvisitAttractionsFragment? = null//必去景点
    private var bestshootingPositionFragment: BestshootingPositionFragment? = null//最佳拍摄位置


    override fun process(savedInstanceState: Bundle?) {

        savedInstanceState?.clear()

        img_attractions_overview_back.setOnClickListener(this)

        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)

        rgp_attractions_overview.setOnCheckedChangeListener(this)

        // A missing or empty "flag" extra opens page 0, and any non-empty value opens page 1.
        if (TextUtils.isEmpty(intent.getStringExtra("flag"))) {
            pageTo(0)
        } else {
            pageTo(1)
        }

    }

    /**
     * Hides whichever fragments already exist, then adds or shows the requested one and checks its
     * radio button, all in one transaction; values other than 0 or 1 leave nothing committed.
     */
    private fun pageTo(pageFlag: Int) {

        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()

        //首先隐藏掉所有的fragment
        if (mustvisitAttractionsFragment != null) {
            transaction.hide(mustvisitAttractionsFragment!!)
        }
        if (bestshootingPositionFragment != null) {
            transaction.hide(bestshootingPositionFragment!!)
        }


        // The button is picked by child index, so the group's first two children must be in the
        // same order as pages 0 and 1.
        val rbtn: RadioButton
        when (pageFlag) {
            0 -> {
                rbtn = rgp_attractions_overview.getChildAt(0) as RadioButton
                rbtn.isChecked = true
                // The fragment is created on its first visit, and later visits reuse the same
                // instance through show.
                if (mustvisitAttractionsFragment == null) {
                    mustvisitAttractionsFragment = MustvisitAttractionsFragment()
                    transaction.add(R.id.fl_attractions_overview, mustvisitAttractionsFragment!!)
                } else {
                    transaction.show(mustvisitAttractionsFragment!!)
                }
                transaction.commit()
            }

            1 -> {
                rbtn = rgp_attractions_overview.getChildAt(1) as RadioButton
                rbtn.isChecked = true

                if (bestshootingPositionFragment == null) {
                    bestshootingPositionFragment = BestshootingPositionFragment()
                    transaction.add(R.id.fl_attractions_overview, bestshootingPositionFragment!!)
                } else {
                    transaction.show(bestshootingPositionFragment!!)
                }
                transaction.commit()
            }

        }

    }


    /**
     * Maps the two radio ids onto page indexes and ignores any other id.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbtn_mustvisit_attractions -> pageTo(0)
            R.id.rbtn_bestshooting_position -> pageTo(1)

        }
    }

    /**
     * Only the back image is registered, so any click closes the screen.
     */
    override fun onClick(v: View?) {
        finish()
    }
}
