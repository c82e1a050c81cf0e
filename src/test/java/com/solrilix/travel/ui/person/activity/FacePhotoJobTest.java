/*
 * Covers the face photo flow of FaceSettingActivity end to end under Robolectric. openPicker taps
 * the visitor row's button, chooses the album in the dialog that appears, and waits for the
 * BoxingActivity intent started for a result. picked builds a result intent carrying a temp PNG,
 * and receiveResult feeds it back. The tests then wait for the row to show "重新上传" and check the
 * visitor record on the server. The second test recreates the activity while the picker is open,
 * so the upload must work on the new instance.
 */
package com.solrilix.travel.ui.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A visitor's face photo - the row's button opens the camera dialog, the album choice opens the picker, the
 * picked image (handed back as the picker's result) is uploaded, the stand-in keeps it and the row shows the new
 * status.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FacePhotoJobTest {

    @Test
    public void uploadsAPickedFacePhotoForAVisitor() throws Exception {
        visitorWithPermissions();

        FaceSettingActivity face = Robolectric.buildActivity(FaceSettingActivity.class).setup().get();
        View root = face.getWindow().getDecorView();
        Intent picker = openPicker(face);
        // The app's launcher icon supplies real PNG bytes, read by a path relative to the module
        // directory the tests run from.
        byte[] png = Files.readAllBytes(new File("src/main/res/mipmap-xxhdpi/icon_logo.png").toPath());
        // receiveResult delivers RESULT_OK and the picked media to the screen as if BoxingActivity
        // had answered the captured request intent.
        shadowOf(face).receiveResult(picker, Activity.RESULT_OK, picked(png));

        AppDriver.waitFor("the new face status", 20_000, () -> TicketFlows.findText(root, "重新上传") != null);
        // Index 0 is the single visitor added in visitorWithPermissions.
        JSONObject visitor = VisitorsJobTest.visitors().getJSONObject(0);
        assertEquals("1", visitor.getString("faceStatus"));
        // The stored image is downloaded and compared byte for byte, which shows the file arrived
        // unchanged.
        try (InputStream in = new URL(visitor.getString("faceImageUrl")).openStream()) {
            assertTrue(java.util.Arrays.equals(png, readAll(in)));
        }
    }

    @Test
    public void uploadsThePickedPhotoAfterTheScreenWasRecreatedDuringThePicker() throws Exception {
        visitorWithPermissions();

        org.robolectric.android.controller.ActivityController<FaceSettingActivity> screen =
                Robolectric.buildActivity(FaceSettingActivity.class).setup();
        FaceSettingActivity face = screen.get();
        Intent picker = openPicker(face);

        // recreate replaces the activity with a new instance while the picker is pending, so the
        // result goes to that instance together with the intent captured from the old one.
        screen.recreate();
        FaceSettingActivity again = screen.get();
        byte[] png = Files.readAllBytes(new File("src/main/res/mipmap-xxhdpi/icon_logo.png").toPath());
        shadowOf(again).receiveResult(picker, Activity.RESULT_OK, picked(png));

        AppDriver.waitFor("the new face status", 20_000,
                () -> TicketFlows.findText(again.getWindow().getDecorView(), "重新上传") != null);
        assertEquals("1", VisitorsJobTest.visitors().getJSONObject(0).getString("faceStatus"));
    }

    /** A logged-in user with one visitor, 张三, and the camera and storage permissions granted. */
    private static void visitorWithPermissions() throws Exception {
        TicketFlows.login();
        TicketFlows.addVisitor("张三", "110101199001011234", "13800000001");
        // Granting these on the application's shadow lets the screen's permission checks pass with
        // no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps 张三's face button and the album choice; returns the image picker the screen started. */
    private static Intent openPicker(FaceSettingActivity face) {
        TicketFlows.inRow(face.getWindow().getDecorView(), "张三", R.id.tv_face_setting_edit).performClick();
        // This polls because, in PAUSED looper mode, the dialog may appear only after queued
        // main-thread work has run.
        AppDriver.waitFor("the camera dialog", 10_000, () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera_for_head_album).performClick();
        // A one-element array lets the lambda hand the intent out, since captured locals must be
        // effectively final.
        Intent[] picker = new Intent[1];
        AppDriver.waitFor("the picker", 10_000, () -> {
            // peekNextStartedActivityForResult leaves the entry in place, so every poll sees the
            // same intent, and any intent that is not for BoxingActivity keeps the wait going.
            Intent next = shadowOf(face).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(face).peekNextStartedActivityForResult().intent;
            picker[0] = next;
            return next != null && BoxingActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return picker[0];
    }

    /** The picker's answer: one picked image file holding these bytes. */
    private static Intent picked(byte[] png) throws Exception {
        // BaseMedia carries only a path, so the bytes must exist on disk at that path.
        File picked = File.createTempFile("face", ".png");
        Files.write(picked.toPath(), png);
        ArrayList<BaseMedia> media = new ArrayList<>();
        media.add(new BaseMedia(picked.getPath()));
        return new Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, media);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The stream is copied in 8 KB chunks until read reports no more bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
