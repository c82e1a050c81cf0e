package com.engine.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens by class, with the extras in an optional bundle.
 */
public class ActivityUtils {

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, null, cls);
    }

    /**
     * A Context that is not an Activity starts the screen in a new task, as Android requires.
     */
    public static void startActivity(Context context, Bundle bundle, Class<?> cls) {
        Intent intent = intentOf(context, bundle, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, int requestCode, Class<?> cls) {
        startActivityForResult(activity, requestCode, null, cls);
    }

    public static void startActivityForResult(Activity activity, int requestCode, Bundle bundle, Class<?> cls) {
        activity.startActivityForResult(intentOf(activity, bundle, cls), requestCode);
    }

    private static Intent intentOf(Context context, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
