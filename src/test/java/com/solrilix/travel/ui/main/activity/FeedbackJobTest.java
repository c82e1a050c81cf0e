/*
 * Drives the feedback screen through one refused and one accepted submission. Text of only spaces
 * and a newline must give the enter-feedback toast and leave the screen open. Real text with
 * padding around it is sent, and the screen then finishes with the success toast.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Feedback - blank content is refused before any request; real content reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FeedbackJobTest {

    @Test
    public void blankFeedbackIsRefusedAndRealFeedbackIsSent() {
        AppDriver.server();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edt_feedback_content)).setText("  \n ");
        feedback.findViewById(R.id.btn_feedback_commit).performClick();
        assertEquals(feedback.getString(R.string.string_please_enter_feedback), ShadowToast.getTextOfLatestToast());
        // A refused submission must not close the screen, so the same activity can take the
        // second, valid attempt below.
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.edt_feedback_content)).setText(" 商城的图片加载很慢 ");
        feedback.findViewById(R.id.btn_feedback_commit).performClick();
        // The send is asynchronous, so the test polls for up to 10,000 ms until the screen
        // finishes, and only then reads the latest toast.
        AppDriver.waitFor("the stand-in's answer", 10_000, feedback::isFinishing);
        assertEquals(feedback.getString(R.string.string_feedback_success), ShadowToast.getTextOfLatestToast());
    }
}
