/*
 * Sets up process-wide services for the app. Every process gets the static instance and the toast,
 * density and screen helpers. Only the main process goes on to Hawk storage, the stored version
 * code, Umeng, PLog and Boxing image loading and cropping. handleVersionUpdate must run before
 * initUmeng, because it builds Hawk, which initUmeng reads. onCreate does not call initLocation or
 * initX5WebView; callers invoke them later.
 */
package com.solrilix.travel.app;

import android.app.ActivityManager;
import android.content.Context;

import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.common.lib.util.ToastInstance;
import com.common.lib.util.systemutil.Log;
import com.engine.sdk.app.BaseApplication;
import com.engine.sdk.utils.ScreenUtils;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.utils.BoxingGlideLoader;
import com.solrilix.travel.utils.BoxingUcrop;
import com.solrilix.travel.utils.LocationRxUtil;
import com.solrilix.travel.utils.LocationUtils;
import com.solrilix.travel.utils.ScreenDensityUtils;
import com.solrilix.travel.utils.locale.LocationUtil;
import com.orhanobut.hawk.Hawk;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import org.mym.plog.PLog;
import org.mym.plog.config.EasyLogController;
import org.mym.plog.config.PLogConfig;

public class MyApplication extends BaseApplication {

    private static final String TAG = "MyApplication";

    /**
     * Assigned in onCreate, so this field and getInstance yield null until the Application has
     * been created.
     */
    public static MyApplication myApplictaion;

    public static MyApplication getInstance() {
        return myApplictaion;
    }

    public boolean isVip = false; //默认不是vip

    @Override
    public void onCreate() {
        super.onCreate();
        myApplictaion = this;
        ToastInstance.getInstance().init(this);
        ScreenDensityUtils.initAppDensity(MyApplication.this);
        ScreenUtils.init(this);
        // Returns early in any process whose name differs from the package name. Everything below
        // runs only in the main process.
        if (!isMainProgress()) return;
        // Must stay ahead of initUmeng: it builds Hawk, and initUmeng reads its consent flag from
        // Hawk.
        handleVersionUpdate();

        initUmeng();//初始化友盟
        initLog(); //初始化日志

        // Registered once on the Boxing singletons, so Boxing screens opened later use these
        // loader and crop implementations.
        BoxingGlideLoader imageLoader = new BoxingGlideLoader();
        BoxingMediaLoader.getInstance().init(imageLoader);
        BoxingCrop.getInstance().init(new BoxingUcrop());
    }


    /**
     * 初始化定位
     */
    public void initLocation() {
        // Each of the three location helpers is initialized with the application context; onCreate
        // calls none of them.
        LocationRxUtil.getInstance().initLocation(this);
        LocationUtils.getInstance().init(this);
        LocationUtil.Companion.getInstance().init(MyApplication.this);
    }

    /**
     * 初始化X5Core
     */

    public void initX5WebView() {
        QbSdk.setDownloadWithoutWifi(true);//非wifi条件下允许下载X5内核
        // Only the result of view init is logged; the core-init callback does nothing.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                // x5内核初始化完成的回调
                PLog.e("app", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        // 初始化X5Core
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }


    /**
     * =======================================第三方SDK初始化==================================
     */

    private void initUmeng() {

        // preInit runs on every main-process start. Full init follows only when the Hawk flag is
        // true, and its default of false keeps it off until something stores true.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "Umeng");
        if (Hawk.get(PrefConstant.INSTANCE.getIS_PRIVATE_DIALOG(), false)) {
            Log.lifecycle("INSTANCE_start");
            UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();

    }


    /**
     * 初始化日志
     */

    private void initLog() {
        PLogConfig config = PLogConfig.newBuilder()
                .emptyMsg("空")
                .emptyMsgLevel(5)
                .forceConcatGlobalTag(true)
                .useAutoTag(true)
                .keepInnerClass(true)
                .keepLineNumber(true)
                .controller(new EasyLogController(false, false))
                .build();
        PLog.init(config);
    }



    /**
     * 版本更新处理
     */
    private void handleVersionUpdate() {
        // Hawk must be built before any get or put, and this is the first Hawk access reached from
        // onCreate.
        Hawk.init(this).build();
        try {
            int lastVCode = Hawk.get(PrefConstant.INSTANCE.getLAST_VCODE(), 302000012);
        } catch (Throwable ignored) {
        }
        // Overwrites the stored code with the same constant, so after any run the key holds
        // 302000012.
        Hawk.put(PrefConstant.INSTANCE.getLAST_VCODE(), 302000012);
    }

    /**
     * 判断是否主进程
     *
     * @return 当前进程是否为主进程
     */
    private boolean isMainProgress() {
        // Any exception while querying processes counts as the main process, so startup init still
        // runs. A null process list counts as not main.
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am.getRunningAppProcesses() == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                // A process matches only when its pid equals this process's pid and its name
                // equals the package name.
                if (appProcess.pid == android.os.Process.myPid()) {
                    if (appProcess.processName.equals(getPackageName())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
