/*
 * Covers the My tab while logged out, and the invite-code QR entry on the login screen. The first
 * test taps eight hub entries and expects each tap to queue a LoginActivity start. It then opens
 * customer service and checks that tapping the number queues an ACTION_DIAL intent for that number
 * and closes the dialog. The second test checks that the QR button starts QrActivity for a result.
 * It then feeds back a scan-result intent and expects the invite field to be filled. Screens are
 * registered with LoginJobs.track and closed in tearDown.
 */
package com.solrilix.travel.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.activity.LoginActivity;
import com.solrilix.travel.ui.main.activity.LoginJobs;
import com.solrilix.travel.ui.main.activity.MainActivity;
import com.solrilix.travel.ui2.other.QrActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The My hub logged out: entries behind login, customer service, and the QR invite code. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyHubJobTest {

    @Before
    public void setUp() {
        AppDriver.server();
    }

    @After
    public void tearDown() {
        LoginJobs.closeScreens();
    }

    @Test
    public void loggedOutEntriesLeadToLoginAndServiceOffersTheNumber() {
        MainActivity main = LoginJobs.track(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((RadioGroup) main.findViewById(R.id.rgp_main)).getChildAt(3).performClick();
        AppDriver.settle(200);
        int[] entries = {R.id.tv_my_booking, R.id.tv_my_orders, R.id.tv_my_collects, R.id.tv_my_tickets,
                R.id.tv_my_addresses, R.id.tv_my_trip, R.id.tv_my_coupon, R.id.tv_my_name};
        // Each tap is followed by exactly one getNextStartedActivity, which consumes that tap's
        // start. A later entry therefore cannot pass on an earlier entry's intent.
        for (int entry : entries) {
            main.findViewById(entry).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // The entry's resource name is the failure message, so a null intent names the entry
            // that started nothing.
            assertNotNull(main.getResources().getResourceEntryName(entry), next);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }

        main.findViewById(R.id.tv_my_service).performClick();
        // The dialog is read after the main looper has been let run.
        AppDriver.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView phone = dialog.findViewById(R.id.tv_call_phone);
        // The number is read from the dialog rather than written into the test, so the dial check
        // follows whatever the dialog shows.
        String number = phone.getText().toString();
        phone.performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // For example, a shown number "4001234" must produce the data "tel:4001234".
        assertEquals("tel:" + number, dial.getData().toString());
        // The dialog must be dismissed by the same tap that starts the dialer.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scannedInviteCodeFillsTheInviteField() {
        LoginActivity login = LoginJobs.track(Robolectric.buildActivity(LoginActivity.class).setup().get());
        login.findViewById(R.id.tv_qr).performClick();
        // Starts made for a result are queued apart from plain starts, so they are read with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(QrActivity.class.getName(), scan.intent.getComponent().getClassName());
        // receiveResult below matches scan.intent to find this request code again, so the login
        // screen gets the result under IntentIntegrator's code.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);

        // The camera is a device: the capture screen's result intent is what the scan gives back.
        Intent result = new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "INV8001");
        // The result is delivered with RESULT_OK, and the invite code is carried in
        // Intents.Scan.RESULT.
        shadowOf(login).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals("INV8001",
                ((EditText) login.findViewById(R.id.cedt_login_invitation_code)).getText().toString());
    }
}
