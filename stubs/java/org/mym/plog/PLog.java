/*
 * Stand-in for PLog 1.x (org.mym.plog): static logging to android.util.Log with the settings given to init.
 * e(...) logs at error level; empty() logs the configured empty message at its level. Before init, defaults
 * apply (tag "PLog", no caller information).
 */
package org.mym.plog;

import android.util.Log;

import org.mym.plog.config.PLogConfig;

public final class PLog {

    private static final String DEFAULT_TAG = "PLog";

    private static volatile PLogConfig config = PLogConfig.newBuilder().build();

    private PLog() {
    }

    public static void init(PLogConfig newConfig) {
        config = newConfig;
    }

    /** Logs the object's text at error level; null or empty text logs the empty message. */
    public static void e(Object msg) {
        log(Log.ERROR, null, msg == null ? null : String.valueOf(msg));
    }

    /** Logs msg under tag at error level, formatted with params when there are any. */
    public static void e(String tag, String msg, Object... params) {
        String text = msg;
        if (msg != null && params != null && params.length > 0) {
            text = String.format(msg, params);
        }
        log(Log.ERROR, tag, text);
    }

    /** Logs the configured empty message at its level. */
    public static void empty() {
        log(Log.ERROR, null, null);
    }

    private static void log(int level, String tag, String msg) {
        PLogConfig c = config;
        if (msg == null || msg.isEmpty()) {
            msg = c.emptyMsg;
            level = c.emptyMsgLevel;
        }
        if (!c.controller.isLogEnabled(level)) {
            return;
        }
        StackTraceElement caller = findCaller();
        String defaultTag = DEFAULT_TAG;
        if (c.useAutoTag && caller != null) {
            defaultTag = classTag(caller.getClassName(), c.keepInnerClass);
        }
        String finalTag;
        if (tag == null || tag.isEmpty()) {
            finalTag = defaultTag;
        } else if (c.forceConcatGlobalTag) {
            finalTag = defaultTag + "-" + tag;
        } else {
            finalTag = tag;
        }
        if (c.keepLineNumber && caller != null) {
            msg = "(" + caller.getFileName() + ":" + caller.getLineNumber() + ") " + msg;
        }
        Log.println(level, finalTag, msg);
    }

    /** The first stack frame outside PLog. */
    private static StackTraceElement findCaller() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!element.getClassName().equals(PLog.class.getName())) {
                return element;
            }
        }
        return null;
    }

    private static String classTag(String className, boolean keepInnerClass) {
        String simple = className.substring(className.lastIndexOf('.') + 1);
        if (!keepInnerClass) {
            int dollar = simple.indexOf('$');
            if (dollar > 0) {
                simple = simple.substring(0, dollar);
            }
        }
        return simple;
    }
}
