// Stand-in for Umeng analytics (com.umeng.umsdk:analytics): the served jar fails Robolectric's bytecode
// verification, and its server can't be reached here. Page sessions are written to the log instead.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onResume(Context context) {
        Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
    }
}
