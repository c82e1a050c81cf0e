/*
 * Reads the app's distribution channel in two ways: from a string entry in the manifest's
 * application meta-data, and from a fixed table that turns a channel key into a display label. The
 * two methods share no state and can be called in any order.
 */
package com.solrilix.travel.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Obtain AppMeta
 */
public class AppMetaDataUtils {

    /**
     * 读取清单中的 UMENG_CHANNEL 渠道标识
     */
    public static String getAppMetaData(Context context) {
        // A null context gives null rather than an exception.
        if (context == null) {
            return null;
        }
        String appMetaDataString = null;
        try {
            ApplicationInfo applicationInfo = null;
            PackageManager packageManager = context.getPackageManager();
            if (null != packageManager) {
                applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
            }
            // Null is also returned when the manifest has no meta-data bundle or no string under
            // that key.
            if (applicationInfo != null && applicationInfo.metaData != null) {
                appMetaDataString = applicationInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appMetaDataString;
    }

    /**
     * 通过代码获得渠道相关信息
     */
    public static String getAppMetaData(String channelName) {
        String appMetaData = "";
        // Switching on a null channelName throws NullPointerException, and any key outside the
        // seven cases leaves the empty string.
        switch (channelName) {
            case "vivo":
                appMetaData = "vivo";
                break;
            case "xiaomi":
                appMetaData = "小米";
                break;
            case "meizu":
                appMetaData = "魅族";
                break;
            case "huawei":
                appMetaData = "华为";
                break;
            case "yingyongbao":
                appMetaData = "应用宝";
                break;
            case "baidu":
                appMetaData = "百度";
                break;
            case "wandoujia":
                appMetaData = "阿里";
                break;
        }
        return appMetaData;
    }
}
