// Stand-in for the Boxing media picker (com.bilibili.boxing): where the picker keeps its files (crop
// output, camera shots).
package com.bilibili.boxing.utils;

import android.content.Context;

import java.io.File;

public class BoxingFileHelper {

    /**
     * The "boxing" folder in the app's external cache (the internal cache when there is no external
     * storage), created if needed; null when it can't be created.
     */
    public static String getCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "boxing");
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }
}
