/*
 * Base screen that sets its content from the subclass layout id, can adjust for a navigation bar,
 * then hands control to process. It reports resume and pause to MobclickAgent and builds swipe
 * delete menus for lists. Its companion holds a density adaptation that scales display metrics so
 * a fixed dp width fills the screen, caching the original densities once.
 */
package com.solrilix.travel.base

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.engine.sdk.utils.DipUtil
import com.engine.sdk.utils.ScreenUtils
import com.solrilix.travel.R
import com.solrilix.travel.ui.main.utils.AndroidWorkaround
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

abstract class BaseActivity : AppCompatActivity() {

    // Kotlin screens call getActivity(): the property's own getter keeps another JVM name
    @get:JvmName("activity")
    var activity: BaseActivity? = null

    fun getActivity(): BaseActivity? = activity

    /**
     * Order matters: activity is set and the content view exists before the navigation bar lookup
     * of android.R.id.content and before the subclass's process touches views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        setContentView(loadContentLayout())
        if(isNavigationBar()){
            if (AndroidWorkaround.checkDeviceHasNavigationBar(this))
                AndroidWorkaround.assistActivity(findViewById(android.R.id.content))
        }
        process(savedInstanceState)
    }

    protected abstract fun loadContentLayout(): Int

    /**
     * Subclasses return false to skip the adjustment; it runs only when this is true and the
     * device reports a navigation bar.
     */
    protected open fun isNavigationBar(): Boolean {
        return true
    }

    protected abstract fun process(savedInstanceState: Bundle?)


    /**
     * 创建菜单
     */
    fun createSwipeMenuCreator(list: List<Map<String, String>>): SwipeMenuCreator {


        // The creator is asked once per row and builds a fresh red, full-height, 80 dp wide delete
        // item with white text each time; the list is read only for its size.
        val swipeMenuCreator = object : SwipeMenuCreator {
            override fun onCreateMenu(swipeLeftMenu: SwipeMenu,
                                      swipeRightMenu: SwipeMenu, position: Int) {

                //侧滑中的‘删除’菜单
                val deleteItem = SwipeMenuItem(activity)
                deleteItem.setWidth(DipUtil.dipToPixels(activity, 80)).setBackground(android.R.color.holo_red_dark).height = ViewGroup.LayoutParams.MATCH_PARENT
                deleteItem.setText(getString(R.string.string_delete)).setTextColor(Color.WHITE)
                // With three entries, positions 1 to 3 get the delete item, while position 0 and
                // positions above 3 get no right menu.
                if (position in 1..list.size) {
                    swipeRightMenu.addMenuItem(deleteItem)//创建菜单
                }

            }
        }
        return swipeMenuCreator
    }

    override fun finish() {
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Pairs with the call in onPause so the analytics SDK sees each screen's visible span.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    companion object {

        /**
         * Original system density, captured once; 0 means not yet captured, which is how the first
         * call knows to record it.
         */
        private var sNoncompatDensity: Float = 0.toFloat()

        /**
         * Scales this activity's metrics so widthDp dp span the app's screen width. Example:
         * widthPixels 1080 with widthDp 360 gives density 3.0 and densityDpi 480; the scaled
         * density keeps the original font ratio, so an original scaledDensity 3.3 over density
         * 2.75 gives 3.0 × 1.2 = 3.6.
         */
        private fun setCustomDensity(activity: Activity, application: Application, widthDp: Int) {
            val appDisplayMetrics = application.resources.displayMetrics
            if (sNoncompatDensity == 0f) {
                sNoncompatDensity = appDisplayMetrics.density
                sNoncompatScaledDensity = appDisplayMetrics.scaledDensity
                // Registered only on the first call; it refreshes the cached scaled density when
                // the font scale changes, so later calls scale text to the user's new setting.
                application.registerComponentCallbacks(object : ComponentCallbacks {
                    override fun onConfigurationChanged(newConfig: Configuration?) {
                        if (newConfig != null && newConfig.fontScale > 0) {
                            sNoncompatScaledDensity = application.resources.displayMetrics.scaledDensity
                        }
                    }

                    override fun onLowMemory() {

                    }

                })
            }

            val targetDensity = appDisplayMetrics.widthPixels.toFloat() / widthDp

            val targetScaleDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity)
            // ScreenUtils receives the same values so its conversions match the activity metrics
            // set below.
            ScreenUtils.setDensity(targetDensity.toFloat())
            ScreenUtils.setScaledDensity(targetScaleDensity.toFloat())
            // 160 is the baseline dpi for density 1.0.
            val targetDensityDpi = (160 * targetDensity).toInt()
            val activityDisplayMetrics = activity.resources.displayMetrics
            activityDisplayMetrics.density = targetDensity.toFloat()
            activityDisplayMetrics.scaledDensity = targetScaleDensity.toFloat()
            activityDisplayMetrics.densityDpi = targetDensityDpi
        }

        /**
         * Written on first capture and by the font scale callback; used as the numerator of the
         * text scale ratio.
         */
        internal var sNoncompatScaledDensity: Float = 0.toFloat()
    }
}
