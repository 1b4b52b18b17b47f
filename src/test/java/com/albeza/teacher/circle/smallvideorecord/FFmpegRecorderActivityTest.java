/*
 * Drives the recorder activity under Robolectric with a shadowed back camera. One test collects
 * the event-18 payload of cover path and mp4 path after a manual stop. One passes the circle
 * extras and lets the ten-second limit end the recording before checking the started send screen.
 * One clicks record with no permissions granted. The @Before camera setup runs before every test,
 * but permissions are granted per test through grant(), so the third test runs with both denied.
 */
package com.albeza.teacher.circle.smallvideorecord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.Button;

import com.albeza.teacher.R;
import com.albeza.teacher.circle.SendSmallVideoActivity;
import com.albeza.teacher.manager.ListenerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Recording a short video with the device's camera and microphone (Robolectric's): the publish
 * screen gets event 18 with the cover and the video; the old circle flow goes on to
 * SendSmallVideoActivity; without the permissions nothing is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class FFmpegRecorderActivityTest {

    @Before
    public void camera() {
        // Adds camera 0 as back-facing to ShadowCamera before each test, so Robolectric has a
        // camera to report when the activity opens one.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * Called before the activity is built, so CAMERA and RECORD_AUDIO are already granted when it
     * starts.
     */
    private void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void recordsForThePublishScreen() {
        grant();
        final List<Object> got = new ArrayList<>();
        // Only type 18 is kept, so got.size() counts publish events and ignores any other event
        // posted meanwhile.
        ListenerManager.UpdateListener listener = (type, obj) -> {
            if (type == 18) {
                got.add(obj);
            }
        };
        // Registered before setup and unregistered only after the final idle, so an event posted
        // while the activity finishes is still caught.
        ListenerManager.getInstance().registObserver(listener);
        ActivityController<FFmpegRecorderActivity> c = Robolectric.buildActivity(FFmpegRecorderActivity.class).setup();
        FFmpegRecorderActivity activity = c.get();
        Button record = (Button) activity.findViewById(R.id.btn_record);
        // The first click starts recording and the label switches to the stop text asserted below.
        record.performClick();
        assertEquals("结束录制", record.getText().toString());
        // Advances the main looper clock by three seconds, under the ten-second limit, so frames
        // are captured before the second click stops the recording.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListenerManager.getInstance().unregistObserver(listener);

        assertEquals(1, got.size());
        // The payload is an Object[] with the cover image path at index 0 and the video path at
        // index 1. The cover must be non-empty and the video must exist.
        Object[] paths = (Object[]) got.get(0);
        assertTrue(new File((String) paths[0]).length() > 0);
        assertTrue(((String) paths[1]).endsWith(".mp4"));
        assertTrue(new File((String) paths[1]).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oldCircleFlowGoesToSend() {
        grant();
        Intent intent = new Intent();
        // These extras put the activity on the circle path, which is checked through the intent it
        // starts rather than through a listener.
        intent.putExtra("sendTo", "2");
        intent.putExtra("circleId", "5");
        intent.putExtra("classId", "");
        intent.putExtra("content", "hello");
        FFmpegRecorderActivity activity = Robolectric.buildActivity(FFmpegRecorderActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_record).performClick();
        // ten seconds end the recording by themselves
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        // Eleven seconds is one more than the limit, so the intent is read without a second click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendSmallVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("circleId"));
        assertTrue(new File(next.getStringExtra("imagePath")).exists());
    }

    @Test
    public void nothingWithoutPermission() {
        // No grant() here, so both permissions stay denied. The label still showing the start text
        // proves the click did not begin recording.
        FFmpegRecorderActivity activity = Robolectric.buildActivity(FFmpegRecorderActivity.class).setup().get();
        activity.findViewById(R.id.btn_record).performClick();
        assertEquals("开始录制", ((Button) activity.findViewById(R.id.btn_record)).getText().toString());
    }
}
