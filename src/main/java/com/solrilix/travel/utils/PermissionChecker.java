package com.solrilix.travel.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.engine.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for a screen: ask for the missing ones, then read the user's answer.
 */
public class PermissionChecker {

    /**
     * True when all permissions are held. Otherwise asks for the missing ones (the answer comes
     * to the activity's onRequestPermissionsResult with requestCode) and returns false; if the
     * user refused before, messageRes is shown first to say why they are needed.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode, int messageRes) {
        List<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (explain) {
            ToastUtils.show(messageRes);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * @param showNeverAskMessage whether to show messageRes when a permission was refused with
     *                            "don't ask again", so the user knows to grant it in settings
     * @return [0] all permissions granted; [1] a refused permission may still be asked for again
     */
    public static boolean[] onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults,
                                                       boolean showNeverAskMessage, int messageRes) {
        // An interrupted request gives empty results: nothing was granted, nothing refused for good.
        boolean granted = grantResults.length > 0;
        boolean mayAskAgain = grantResults.length == 0;
        boolean refusedForGood = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    mayAskAgain = true;
                } else {
                    refusedForGood = true;
                }
            }
        }
        if (refusedForGood && showNeverAskMessage) {
            ToastUtils.show(messageRes);
        }
        return new boolean[]{granted, mayAskAgain};
    }
}
