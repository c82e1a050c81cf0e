/*
 * Base fragment that inflates the subclass layout, binds ButterKnife views once the host activity
 * exists, then calls process. It keeps a BaseActivity reference for the dp conversions and
 * analytics calls, set on attach and view creation and cleared when the view is destroyed.
 */
package com.solrilix.travel.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.umeng.analytics.MobclickAgent

abstract class BaseFragment : Fragment() {

    // Kotlin screens call getBaseActivity(): the property's own getter keeps another JVM name
    @get:JvmName("baseActivity")
    var baseActivity: BaseActivity? = null

    fun getBaseActivity(): BaseActivity? = baseActivity
    var baseMainView: View? = null
    private var unbinder: Unbinder? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast throws if the host is not a BaseActivity.
        baseActivity = activity as BaseActivity?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view can be recreated without a new onAttach, so restore the reference here.
        baseActivity = activity as BaseActivity?
        baseMainView = inflater.inflate(loadContentLayout(), null)
        // Inflated with a null parent, so the root's layout params are not taken from the
        // container.
        return baseMainView
    }

    protected abstract fun loadContentLayout(): Int

    /**
     * Rounds to the nearest integer by adding 0.5 before truncating: 90 px at density 3.0 gives
     * 30. Needs baseActivity set, between onCreateView and onDestroyView.
     */
    fun px2dip(pxValue: Float): Int {
        val scale = baseActivity!!.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    fun dip2px(dipValue: Float): Int {
        val scale = baseActivity!!.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Binding needs the view from onCreateView; process runs after it so bound fields are
        // ready.
        unbinder = ButterKnife.bind(this, view!!)
        process(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(baseActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(baseActivity)
    }


    protected abstract fun process(savedInstanceState: Bundle?)


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Relies on onActivityCreated having set unbinder for this view.
        unbinder!!.unbind()
        baseActivity = null
    }

}
