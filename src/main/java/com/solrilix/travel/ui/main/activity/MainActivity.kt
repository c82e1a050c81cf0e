/*
 * Hosts four tab pages in the R.id.fl_main container and switches them from the rgp_main radio
 * group. Each page fragment is created and added the first time its tab is chosen; later switches
 * only hide and show the kept instances, so pages keep their state. Two bus events are observed
 * until ON_DESTROY: a logout marks the user logged out and opens the login screen, and a mall
 * request jumps to tab 2. Back must be pressed twice within three seconds to leave.
 */
package com.solrilix.travel.ui.main.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle

import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.ToastUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.ui.main.fragment.HomeFragment
import com.solrilix.travel.ui.main.fragment.SolrilixImpressionFragment
import com.solrilix.travel.ui.main.fragment.MallFragment
import com.solrilix.travel.ui.main.fragment.MyFragment
import com.orhanobut.hawk.Hawk
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import kotlinx.android.synthetic.main.activity_main.*

import org.mym.plog.PLog

/**
 * @Description:  主界面。
 */
class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {

    /**
     * Each page holder stays null until its tab is first chosen, then the same instance is reused;
     * a recreate() starts them all at null again.
     */
    private var homeFragment: HomeFragment? = null
    private var solrilixImpressionFragment: SolrilixImpressionFragment? = null
    private var mallFragment: MallFragment? = null
    private var myFragment: MyFragment? = null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_main
    }

    /**
     * Saved state is cleared before anything reads it, so a recreate() restores no old tabs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.clear()
        super.onCreate(savedInstanceState)
    }

    /**
     * Tab 0 is always opened first.
     */
    override fun process(savedInstanceState: Bundle?) {
        // The listener is registered before pageTo(0), so checking the first button inside pageTo
        // can also reach onCheckedChanged.
        rgp_main.setOnCheckedChangeListener(this@MainActivity)
        pageTo(0)
        initObserve()
    }

    /**
     * 初始化观察
     */
    private fun initObserve() {
        // On logout the login flag in Hawk is set to false before LoginActivity is started; this
        // activity itself is not finished here.
        RxBus.observe(
            RxBusConstant.LOGOUT,
            String::class.java
        ).`as`(
            RxUtils.bindLifecycle<String>(
                this,
                Lifecycle.Event.ON_DESTROY
            )
        ).subscribe { s ->
            Hawk.put<Boolean>(PrefConstant.IS_LOGIN, false)
            ActivityUtils.startActivity(activity, LoginActivity::class.java)
        }

        // Any GOTO_MALL event, whatever its string, switches to tab 2, the mall page.
        RxBus.observe(
            RxBusConstant.GOTO_MALL,
            String::class.java
        ).`as`(
            RxUtils.bindLifecycle<String>(
                this,
                Lifecycle.Event.ON_DESTROY
            )
        ).subscribe { pageTo(2) }
    }

    /**
     * 页面跳转
     * @param pageFlag
     */
    private fun pageTo(pageFlag: Int) {
        // Every existing page is hidden in this one transaction, then only the chosen page is
        // added or shown, so at most one page is visible after commit. Example: on Home with Mall
        // already created, pageTo(2) hides Home and Mall, then shows Mall again.
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        homeFragment?.run {
            fragmentTransaction.hide(this)
        }

        solrilixImpressionFragment?.run {
            fragmentTransaction.hide(this)
        }

        mallFragment?.run {
            fragmentTransaction.hide(this)
        }

        myFragment?.run {
            fragmentTransaction.hide(this)
        }

        // Checking the button at pageFlag keeps the tab bar in step with changes made from code;
        // the group's children must be RadioButtons in page-index order.
        val radioButton = rgp_main.getChildAt(pageFlag) as RadioButton
        radioButton.isChecked = true
        when (pageFlag) {
            0 -> {
                when (homeFragment == null) {
                    true -> {
                        homeFragment = HomeFragment()
                        // add() rather than replace() keeps earlier pages attached and merely
                        // hidden.
                        fragmentTransaction.add(R.id.fl_main, homeFragment!!)
                    }
                    false -> fragmentTransaction.show(homeFragment!!)
                }
                fragmentTransaction.commit()
            }
            1 -> {
                when (solrilixImpressionFragment == null) {
                    true -> {
                        solrilixImpressionFragment = SolrilixImpressionFragment()
                        fragmentTransaction.add(R.id.fl_main, solrilixImpressionFragment!!)
                    }
                    false -> fragmentTransaction.show(solrilixImpressionFragment!!)
                }
                fragmentTransaction.commit()
            }
            2 -> {
                when (mallFragment == null) {
                    true -> {
                        mallFragment = MallFragment()
                        fragmentTransaction.add(R.id.fl_main, mallFragment!!)
                    }
                    false -> fragmentTransaction.show(mallFragment!!)
                }
                fragmentTransaction.commit()
            }
            3 -> {
                when (myFragment == null) {
                    true -> {
                        myFragment = MyFragment()
                        fragmentTransaction.add(R.id.fl_main, myFragment!!)
                    }
                    false -> fragmentTransaction.show(myFragment!!)
                }
                fragmentTransaction.commit()
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rbtn_main_home -> pageTo(0)
            R.id.rbtn_main_solrilix_impression -> pageTo(1)
            R.id.rbtn_main_mall -> pageTo(2)
            R.id.rbtn_main_my -> pageTo(3)
        }
    }

    /**
     * 在事务中执行 func，并默认调用 .commit()
     */
    fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) = beginTransaction().func().commit()

    /**
     * 添加/显示/替换 Fragment
     * @param frameId
     * @param fragment
     * @return
     */

    fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int) = supportFragmentManager.inTransaction { add(frameId, fragment) }

    /**
     * These are member extensions, usable only within MainActivity's scope; each runs one
     * operation in its own committed transaction through inTransaction.
     */
    fun AppCompatActivity.showFragment(fragment: Fragment) = supportFragmentManager.inTransaction { show(fragment) }

    fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int) = supportFragmentManager.inTransaction { replace(frameId, fragment) }

    /**
     * Milliseconds of the last back press that showed the exit hint; -1 means none yet.
     */
    private var backBtnClickTime: Long = -1

    /**
     * The first press, a press 3000 ms or more after the hint, or one not later than the stored
     * time shows the hint and restarts the window. Example: hint at 10000, press at 12500 gives
     * 2500 < 3000 and exits through super; a press at 14000 gives 4000, shows the hint and stores
     * 14000.
     */
    override fun onBackPressed() {
        val t = System.currentTimeMillis()
        when {
            backBtnClickTime > 0 -> {
                when {
                    t > backBtnClickTime -> {
                        when {
                            t - backBtnClickTime < 3 * 1000 -> super.onBackPressed()
                            else -> {
                                ToastUtils.show(getString(R.string.string_main_signout))
                                backBtnClickTime = t
                            }
                        }
                    }
                    else -> {
                        ToastUtils.show(getString(R.string.string_main_signout))
                        backBtnClickTime = t
                    }
                }
            }
            else -> {
                ToastUtils.show(getString(R.string.string_main_signout))
                backBtnClickTime = t
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code for request 200 triggers recreate(); since onCreate clears saved state,
        // the screen restarts at tab 0 with new pages.
        when (requestCode) {
            200 -> {
                recreate()
            }
            else -> {

            }
        }
    }
}
