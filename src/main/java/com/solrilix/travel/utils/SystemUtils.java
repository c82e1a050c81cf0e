/*
 * Returns the device model name as reported by Android's Build.MODEL.
 */
package com.solrilix.travel.utils;

import android.os.Build;

public class SystemUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
