package com.common.lib.util.viewutil;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a Context.
 */
public class ActivityUtil {

    /**
     * Unwraps ContextWrappers (themed view contexts and the like) until an Activity is found;
     * null if there is none, as for the application context.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
