/*
 * Checks each dialog in this package by hosting it over a DrivingActivity, tapping one of its
 * buttons and collecting the strings posted on RxBus under that dialog's tag. The shared tap
 * helper subscribes before show and disposes after the click, so it catches only what that click
 * posts, and it also asserts that the dialog closed. Confirm buttons must post exactly one value
 * and cancel buttons none. The step tip writes a Hawk flag instead, and the two pickers post a
 * formatted month or week range.
 */
package com.solrilix.travel.ui.map.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.orhanobut.hawk.Hawk;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.constant.RxBusConstant;
import com.solrilix.travel.ui.map.activity.DrivingActivity;
import com.wtuadn.rxbus.RxBus;

import io.reactivex.disposables.Disposable;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The ui/map dialogs (nothing opens them): each one shown over a screen of the app posts
 * its tag (or stores its flag) when its button is tapped, and the other button only closes it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapDialogsJobTest {

    private DrivingActivity host;

    @Before
    public void openHost() {
        // A fully set-up DrivingActivity gives each dialog a live window to attach to, and it is
        // rebuilt before every test.
        host = Robolectric.buildActivity(DrivingActivity.class).setup().get();
    }

    @Test
    public void confirmButtonsPostTheirTagsAndCancelPostsNothing() {
        RxBusConstant tags = RxBusConstant.INSTANCE;
        // Each line builds a fresh dialog, because tap leaves the one it used dismissed.
        assertEquals(Arrays.asList("success"), tap(new CanclePickupDialog(host), R.id.tv_cancle_pickup_confirm, tags.getCOMFIRM_CANCLE_PICKUP()));
        assertEquals(Arrays.asList(), tap(new CanclePickupDialog(host), R.id.tv_cancle_pickup_cancle, tags.getCOMFIRM_CANCLE_PICKUP()));
        assertEquals(Arrays.asList("true"), tap(new PickupOvertimeDialog(host), R.id.tv_pickup_overtime_ok, tags.getCANCLE_PICKUP()));
        assertEquals(Arrays.asList("success"), tap(new SearchAddressClearDialog(host), R.id.tv_search_address_clear_continue, tags.getCLEAR_SEARCH_ADDRESS()));
        assertEquals(Arrays.asList("success"), tap(new WXPickupContinueDialog(host), R.id.tv_wxpickup_continue_continue, tags.getWXPICKUP_CONTINUE()));
        assertEquals(Arrays.asList(), tap(new WXPickupContinueDialog(host), R.id.tv_wxpickup_continue_cancle, tags.getWXPICKUP_CONTINUE()));
        assertEquals(Arrays.asList("true"), tap(new WXPickupNogpsDialog(host), R.id.tv_wxpickup_nogps_ok, tags.getOPEN_GPS()));
    }

    @Test
    public void stepTipStoresThatTheStepsWereSeen() {
        String key = PrefConstant.INSTANCE.getWXPICKUP_STEP_IS_FIRST();
        // The tag "none" has nothing posting to it; this tap is only expected to close the dialog
        // without writing the seen flag.
        tap(new WXPickupStepDialog(host), R.id.tv_wxpickup_step_readed, "none");
        assertFalse(Hawk.contains(key));
        // Only the checkbox-tip view stores true under the key; the assertFalse above shows that
        // the other button leaves the key absent.
        tap(new WXPickupStepDialog(host), R.id.tv_wxpickup_step_cbxtip, "none");
        assertTrue(Hawk.get(key, false));
    }

    @Test
    public void monthPickerPostsTheShownYearAndMonth() {
        SelectMonthDialog dialog = new SelectMonthDialog(host, 0);
        // A date set in yyyy-MM form is expected to come back unchanged when the dialog is
        // submitted.
        dialog.setDate("2019-07");
        assertEquals(Arrays.asList("2019-07"), tap(dialog, R.id.tv_select_month_submit, RxBusConstant.INSTANCE.getSELECT_MONTH()));
    }

    @Test
    public void weekPickerPostsLastWeek() {
        // previousOrSame gives this week's Monday (today itself on a Monday), and minusDays(7)
        // steps back one more week. On a Wednesday, for example, it goes back 2 days and then 7,
        // so the range spans the Monday to Sunday before the current week.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusDays(7);
        // LocalDate.toString yields ISO yyyy-MM-dd, so the expected value is two ISO dates joined
        // by a tilde.
        String lastWeek = monday + "~" + monday.plusDays(6);
        assertEquals(Arrays.asList(lastWeek),
                tap(new SelectWeekDialog(host, 0), R.id.tv_select_week_submit, RxBusConstant.INSTANCE.getSELECT_WEEK()));
    }

    /** Shows the dialog, taps the view and returns what was posted under the tag; the dialog is closed. */
    private static List<String> tap(Dialog dialog, int viewId, String tag) {
        List<String> posted = new ArrayList<>();
        // The subscription exists before show and the click, so a post made synchronously by the
        // click lands in the list.
        Disposable subscription = RxBus.observe(tag, String.class).subscribe(posted::add);
        dialog.show();
        dialog.findViewById(viewId).performClick();
        // Disposing here keeps later taps in the same test from adding to this list.
        subscription.dispose();
        // Every tapped button, whether confirm or cancel, must dismiss its dialog.
        assertFalse(dialog.isShowing());
        return posted;
    }
}
