package com.common.lib.util.systemutil;

/**
 * Logging by topic: each method writes to android.util.Log under its own tag, so one topic can be
 * filtered in logcat (for example "lifecycle").
 */
public class Log {

    private static final String TAG_LIFECYCLE = "lifecycle";
    private static final String TAG_NET_ERROR = "netError";
    private static final String TAG_NET_RESULT = "netResult";
    private static final String TAG_UNSOLVED = "unsolved";

    /**
     * Progress of screens, adapters and background work.
     */
    public static void lifecycle(String msg) {
        android.util.Log.i(TAG_LIFECYCLE, msg);
    }

    /**
     * A failed request or a response that could not be handled.
     */
    public static void netError(String msg) {
        android.util.Log.e(TAG_NET_ERROR, msg);
    }

    /**
     * The data of a response whose handling went wrong.
     */
    public static void netResultE(String msg) {
        android.util.Log.e(TAG_NET_RESULT, msg);
    }

    /**
     * A known problem that is not solved yet.
     */
    public static void unsolved(String msg) {
        android.util.Log.w(TAG_UNSOLVED, msg);
    }
}
