/*
 * Static soft keyboard helpers: a height check that guesses whether the keyboard is showing, one
 * call that hides it for an activity's focused view, and one that shows it for a given view. The
 * check caches the decor view height and the bottom button bar height in static fields that all
 * activities share.
 */
package com.common.lib.util.viewutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtil {
    /**
     * 在 activity 中，获取屏幕高度（不含虚拟按键：底部和顶部虚拟按键栏）
     */
    private static int SCREENHEIGHT = 0;
    /**
     * 在 activity 中，获取底部虚拟按键栏的高度
     */
    private static int BUTTONSBARHEIGHT = 0;

    public static boolean isSoftShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Read again on every call, as rotation or another activity changes it; a zero read before
        // layout keeps the last height.
        if (activity.getWindow().getDecorView().getHeight() != 0) {
            //获取屏幕的高度
            SCREENHEIGHT = activity.getWindow().getDecorView().getHeight();
        }
        //获取屏幕的可见区域高度
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int visibleBottom = rect.bottom;
        int buttonsBarHeight = BUTTONSBARHEIGHT;
        // Only a nonzero bar height is cached. On a display without a bar, the value stays zero
        // and the display is queried again on each call.
        if (buttonsBarHeight == 0) {
            buttonsBarHeight = getSoftButtonsBarHeight(activity);
            BUTTONSBARHEIGHT = buttonsBarHeight;
        }
        // The keyboard counts as showing when the visible frame's bottom plus the bar height is
        // below two thirds of the decor height. For example, decor 1920, bar 0 and visible bottom
        // 1000 give 1280 > 1000, so true.
        return (SCREENHEIGHT*2/3)>(visibleBottom +buttonsBarHeight);
    }

    /**
     * 底部虚拟按键栏的高度
     *
     * @return
     */
    private static int getSoftButtonsBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        int realHeight = usableHeight;
        //获取当前屏幕的真实高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            realHeight = metrics.heightPixels;
        }
        // The bar height is the real display height minus the usable one. Below API 17 both values
        // are the usable height, so the result is 0.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }


    public static void hideKeyboard(Context context)
    {
        try
        {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                InputMethodManager v = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (v != null)
                {
                    // Any exception is caught and ignored, including one when the activity has no
                    // focused view, so the call then does nothing.
                    v.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            0);   // 获得输入法管理器后,在回收输入法的时候调用
                }
            }
        }
        catch (Exception e){}
    }


    public static void openKeyboard(View view){
        InputMethodManager v = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(v != null){
            // Focus is requested before showSoftInput so the keyboard attaches to this view.
            view.requestFocus();
            v.showSoftInput(view, 0);
        }
    }

}
