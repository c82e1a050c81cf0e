package com.solrilix.travel.utils;

import android.app.Activity;
import android.content.Intent;

import com.solrilix.travel.ui.main.activity.SolrilixExpressActivity;

/**
 * Jumps from the home screen's entries to the screens they open.
 */
public class OperationUtil {

    /**
     * Opens the Solrilix express screen (activities, advisories and express news).
     */
    public static void jumpSolriLix(Activity activity) {
        activity.startActivity(new Intent(activity, SolrilixExpressActivity.class));
    }
}
