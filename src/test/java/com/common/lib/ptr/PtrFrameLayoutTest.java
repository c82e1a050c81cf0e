/*
 * Tests PtrFrameLayout's pull-to-refresh with a 100px header and a content view, dragged by
 * synthetic touch events from pull. After each release the main looper is idled for 2 s so the
 * scroll animation finishes before the content's top is checked. The handler counts onRefreshBegin
 * calls, and refreshComplete must close the open header.
 */
package com.common.lib.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A pull released short of the header height springs back; released past it, it refreshes until refreshComplete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PtrFrameLayoutTest {

    @Test
    public void releasePastTheHeaderStartsARefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PtrFrameLayout frame = new PtrFrameLayout(activity);
        View header = new View(activity);
        // The header's 100px height is the distance a pull must pass to refresh.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        frame.setHeaderView(header);
        View content = new View(activity);
        frame.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An array, so the anonymous handler can increment a count the test reads.
        final int[] refreshes = {0};
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, View c, View h) {
                // Uses the default check, so the refresh only begins if the content can be pulled
                // down.
                return PtrDefaultHandler.checkContentCanBePulledDown(f, c, h);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes[0]++;
            }
        });
        // A 400 by 800 content area, with the looper idled so layout is done before the first
        // touch.
        activity.setContentView(frame, new ViewGroup.LayoutParams(400, 800));
        ShadowLooper.idleMainLooper();

        // Resistance 1.7: a 102px drag moves the content 60px, short of the 100px header.
        pull(frame, 102);
        // No refresh on a short pull, and after 2 s the content is back at 0.
        assertEquals(0, refreshes[0]);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, content.getTop());

        // 204px moves it 120px: past the header, so the release refreshes and the header stays open.
        pull(frame, 204);
        // The long pull starts exactly one refresh, and the content settles at the header's height
        // of 100.
        assertEquals(1, refreshes[0]);
        assertTrue(frame.isRefreshing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(100, content.getTop());

        // Once the refresh completes, the header closes and the content returns to top 0.
        frame.refreshComplete();
        assertFalse(frame.isRefreshing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, content.getTop());
    }

    /**
     * Presses at y = 10, makes six moves of a sixth of the distance each 10 ms apart, then
     * releases at t + 80 at the full distance; for 102 the moves reach y = 27, 44, 61, 78, 95 and
     * 112.
     */
    private static void pull(View view, float distance) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        for (int i = 1; i <= 6; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, 10 + distance * i / 6, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 200, 10 + distance, 0));
    }
}
