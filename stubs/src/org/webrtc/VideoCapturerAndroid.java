/*
 * Stand-in for org.webrtc.VideoCapturerAndroid (the WebRTC camera capturer bundled with the live
 * push library), written from this project's callers: getDeviceNames() names the device's cameras
 * from android.hardware.Camera, and a capturer holds the opened camera that getCamera() returns.
 * create() and dispose() are what the stand-in of the push library's native side uses to make and
 * free the capturer that nativeGetCaptureObject() hands out.
 */
package org.webrtc;

import android.hardware.Camera;

public class VideoCapturerAndroid {

    private Camera camera;

    private VideoCapturerAndroid(Camera camera) {
        this.camera = camera;
    }

    /** One name per camera, in id order, e.g. "Camera 0, Facing back, Orientation 90". */
    public static String[] getDeviceNames() {
        int count = Camera.getNumberOfCameras();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = getDeviceName(i);
        }
        return names;
    }

    private static String getDeviceName(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
        return "Camera " + index + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    /** Opens the camera getDeviceNames() gave this name; null when there is none or it can't open. */
    public static VideoCapturerAndroid create(String deviceName) {
        String[] names = getDeviceNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(deviceName)) {
                try {
                    return new VideoCapturerAndroid(Camera.open(i));
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public Camera getCamera() {
        return camera;
    }

    /** Stops the preview and frees the camera, so it can be opened again. */
    public void dispose() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
