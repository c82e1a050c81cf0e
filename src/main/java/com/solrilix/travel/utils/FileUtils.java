package com.solrilix.travel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class FileUtils {

    /**
     * The app's cache folder on external storage when it is mounted, else the internal one.
     */
    public static File getDiskCacheDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalCacheDir();
            if (external != null) {
                return external;
            }
        }
        return context.getCacheDir();
    }
}
