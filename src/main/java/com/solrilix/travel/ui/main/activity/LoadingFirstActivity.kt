/*
 * Shows the loading layout for 2 seconds, then opens LoadingActivity and finishes itself, so back
 * navigation does not return here.
 */
package com.solrilix.travel.ui.main.activity

import android.os.Bundle

import com.engine.sdk.utils.ActivityUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.wtuadn.rxbus.RxUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.mym.plog.PLog

class LoadingFirstActivity : BaseActivity() {
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_loading
    }

    override fun process(bundle: Bundle?) {
        // The final observeOn runs the callback on the main thread. The lifecycle binding stops it
        // once the bound event passes.
        Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).`as`(RxUtils.bindLifecycle(this)).subscribe {
            ActivityUtils.startActivity(activity, LoadingActivity::class.java)
            finish()
        }
    }
}
