package com.engine.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.engine.sdk.core.R;

/**
 * The one "loading" dialog shown while a request runs; showing it again replaces the previous one.
 */
public class DialogUtils {

    private static ProgressDialog progressDialog;

    /**
     * Does nothing without a Context or when the Activity is already finishing.
     */
    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.engine_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
