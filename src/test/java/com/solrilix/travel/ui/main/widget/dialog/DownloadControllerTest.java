/*
 * Drives DownloadController through its four states on a real TextView under Robolectric and
 * records which Callback method each click on that view triggers. The controller is built around
 * the view and its click handler is registered once. Each setState call is then followed by a
 * performClick, so the recorded order pins down which action each state asks for.
 */
package com.solrilix.travel.ui.main.widget.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tap on the download status asks for the step its state allows: start, pause, resume, install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadControllerTest {

    @Test
    public void tapDoesTheStepOfTheState() {
        // Each callback appends a fixed word, so the list's toString gives the whole call order as
        // one comparable string.
        final List<String> steps = new ArrayList<>();
        TextView status = new TextView(RuntimeEnvironment.getApplication());
        DownloadController controller = new DownloadController(status);
        controller.handleClick(new DownloadController.Callback() {
            @Override
            public void startDownload() {
                steps.add("start");
            }

            @Override
            public void pauseDownload() {
                steps.add("pause");
            }

            @Override
            public void install() {
                steps.add("install");
            }

            @Override
            public void cancelDownload() {
                steps.add("cancel");
            }
        });

        controller.setState(new DownloadController.Normal());
        status.performClick();
        controller.setState(new DownloadController.Started());
        status.performClick();
        // Resuming from Paused is expected to call startDownload again, which is why the expected
        // list has start twice and never cancel.
        controller.setState(new DownloadController.Paused());
        status.performClick();
        controller.setState(new DownloadController.Completed());
        status.performClick();

        assertEquals("[start, pause, start, install]", steps.toString());
        // Only the last label is checked, because Completed is the last state set before the
        // assertion.
        assertEquals("下载完成，点击安装", status.getText().toString());
    }
}
