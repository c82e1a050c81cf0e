/*
 * Puts a ClearEditText into a Robolectric activity and checks the right-hand compound drawable.
 * Setting text alone leaves it absent, and it appears after focus. A synthetic tap inside the
 * icon's area then empties the text, calls the listener and removes the icon again.
 */
package com.common.view.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The clear icon shows only with focus and text, and a tap on it empties the field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClearEditTextTest {

    @Test
    public void tapOnTheIconClearsTheText() {
        // A set-up activity gives the view a window, so requestFocus can take effect.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText editText = new ClearEditText(activity);
        // A fixed 400 by 100 size gives getWidth and getHeight real values for the tap coordinates
        // below.
        activity.setContentView(editText, new ViewGroup.LayoutParams(400, 100));
        // A one-element array lets the lambda record the call, because captured locals must be
        // effectively final.
        final boolean[] told = {false};
        editText.setListener(() -> told[0] = true);

        editText.setText("abc");
        // Index 2 of getCompoundDrawables is the right drawable (the order is left, top, right,
        // bottom).
        assertNull(editText.getCompoundDrawables()[2]);
        editText.requestFocus();
        // Runs the main-looper work queued by the focus change before checking the icon.
        ShadowLooper.idleMainLooper();
        assertNotNull(editText.getCompoundDrawables()[2]);

        // x is 400 minus the right padding minus 2, which lands just left of the padding edge and
        // inside the icon. y is the vertical middle.
        tap(editText, editText.getWidth() - editText.getPaddingRight() - 2, editText.getHeight() / 2f);
        assertEquals("", editText.getText().toString());
        assertTrue(told[0]);
        assertNull(editText.getCompoundDrawables()[2]);
    }

    /**
     * Sends a down and an up 10 ms apart at the same point with no move, so the view sees a plain
     * tap.
     */
    private static void tap(ClearEditText view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
