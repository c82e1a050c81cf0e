package com.solrilix.travel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class ApkUtils {

    /**
     * Returns true only on an exact package name match. If the package manager gives a null list,
     * nothing counts as installed. Flag 0 asks for no extra package detail.
     */
    public static boolean isAvilible(Context context, String packageName) {

        final PackageManager packageManager = context.getPackageManager();// There may be some risks when obtaining all apps
        // Obtain all packages installed in the phone
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        // Add the obtained package name into the pName list
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // If the pName list contains the target package name, the target application is installed.
        return pName.contains(packageName);
    }
}
