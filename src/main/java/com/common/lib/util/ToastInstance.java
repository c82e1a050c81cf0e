package com.common.lib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * App-wide toasts: init once with a Context (the application's is kept), then show messages from
 * anywhere through getInstance().
 */
public class ToastInstance {

    private static final ToastInstance INSTANCE = new ToastInstance();

    private Context mContext;

    private ToastInstance() {
    }

    public static ToastInstance getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public void showShortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows nothing before init.
     */
    private void show(String text, int duration) {
        if (mContext != null) {
            Toast.makeText(mContext, text, duration).show();
        }
    }
}
