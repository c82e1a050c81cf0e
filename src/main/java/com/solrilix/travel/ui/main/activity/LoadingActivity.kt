/*
 * Applies the saved language, then either shows the privacy agreement dialog or, once agreed,
 * waits 1.5 s. After the wait it opens MainActivity, starts location and X5 WebView setup, and
 * finishes. checkPermission requests six runtime permissions and then runs the same
 * navigate-and-initialize steps. All delayed work is bound to this activity's lifecycle through
 * RxUtils.
 */
package com.solrilix.travel.ui.main.activity

import android.Manifest
import android.os.Bundle

import com.engine.sdk.utils.ActivityUtils
import com.solrilix.travel.R
import com.solrilix.travel.app.MyApplication
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.ui.main.widget.dialog.AgreementNewDialog
import com.solrilix.travel.utils.LanguageUtil
import com.orhanobut.hawk.Hawk
import com.tbruyelle.rxpermissions2.RxPermissions
import com.wtuadn.rxbus.RxUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.mym.plog.PLog

class LoadingActivity : BaseActivity() {
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_loading
    }

    override fun process(savedInstanceState: Bundle?) {
        // The preference defaults to true, so with nothing stored the first branch runs. The flag
        // passed to setLanguage is always the inverse of the stored value.
        if (Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)) {
            LanguageUtil.setLanguage(activity, false)
        } else {
            LanguageUtil.setLanguage(activity, true)
        }
        // 隐私协议检测
        if (Hawk.get(PrefConstant.IS_PRIVATE_DIALOG, false) != true) {
            // 协议弹框
            val privateDialog = AgreementNewDialog(activity, R.style.dl_center)
            // On this path process neither navigates nor starts location or X5 setup. The activity
            // stays on the loading layout with the dialog shown.
            privateDialog.show()
        } else {
            // The second observeOn overrides the first, so the subscriber runs on the main thread,
            // where starting an activity and finishing happen. The lifecycle binding stops the
            // timer from firing after the bound event.
            Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).`as`(RxUtils.bindLifecycle(this)).subscribe {
                ActivityUtils.startActivity(activity, MainActivity::class.java)
                // 初始化定位SDK
                MyApplication.getInstance().initLocation()
                // 初始化腾讯浏览器
                MyApplication.getInstance().initX5WebView()
                finish()
            }
        }
    }

    /*
     * 校验权限
     */
    fun checkPermission() {
        // The emitted result is not checked, so navigation happens whether or not permissions are
        // granted. The success path waits 1.5 s; the error path navigates at once. Both run
        // location and X5 init.
        RxPermissions(this)
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.READ_PHONE_STATE
                        , Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.ACCESS_FINE_LOCATION)
                .`as`(RxUtils.bindLifecycle(this)).subscribe({
                    // RxPermissions emits one combined result for the whole request, and this
                    // timer starts on that emission.
                    Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).`as`(RxUtils.bindLifecycle(this)).subscribe {
                        ActivityUtils.startActivity(activity, MainActivity::class.java)
                        // 初始化定位SDK
                        MyApplication.getInstance().initLocation()
                        // 初始化腾讯浏览器
                        MyApplication.getInstance().initX5WebView()
                        finish()
                    }
                }, {
                    ActivityUtils.startActivity(activity, MainActivity::class.java)
                    MyApplication.getInstance().initLocation()
                    MyApplication.getInstance().initX5WebView()
                    finish()
                })
    }
}
