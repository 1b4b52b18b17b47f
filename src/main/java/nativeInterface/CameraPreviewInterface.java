/*
 * Bridges the Java side of a live-streaming pipeline to native code that captures the camera and
 * microphone, encodes them and pushes them to a URL. init wires a main-thread handler, creates the
 * native instance and calls onPrepared, which sizes and creates the audio and video streams and
 * then takes the native capturer's Camera. That Camera drives the preview, torch and focus. The
 * native side reports connection state through JNI_Callback, and only the connect-ok and timeout
 * codes reach the NetInfoListener. The methods share the camera index id and the capturer, and
 * switchCamera tears the streams down and rebuilds them around the next index.
 */
package nativeInterface;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nordarex.live.util.CameraPreferences;

import java.io.IOException;
import java.util.List;

import org.webrtc.VideoCapturerAndroid;

public class CameraPreviewInterface {

    private SurfaceView mSurfaceView;

    // 推流状态变更
    public final static int NOTIFY_CONNECT_OK = 1;
    public final static int NOTIFY_CONNECT_TIMEOUT = 2;
    public final static int NOTIFY_SEND_OK = 3;
    public final static int NOTIFY_SEND_PENDING = 4;

    private static final String TAG = "LIVE";
    /**
     * Set true only once doStartPreview has shown the preview; unPrepared, doDestroy and unnit
     * reset it.
     */
    public boolean isPreviewing = false;

    /**
     * Camera index into both Camera.open and the capturer's device-name list; switchCamera keeps
     * it in the range 0 to the camera count minus one.
     */
    int id = 0;//0后置  1前置
    private int orientation = 0;

    public final static int PIC_ORIENTATION_0 = 0;
    public final static int PIC_ORIENTATION_90 = 90;
    public final static int PIC_ORIENTATION_180 = 180;
    public final static int PIC_ORIENTATION_270 = 270;

    // library initialization
    public static native boolean initializeAndroidGlobals(Object that);

    // phone related native methods
    public native int nativeCreateInstance();

    public native void nativeSetup(String camParams);

    public native void nativeReleaseInstance();

    public native void nativeStart(String liveURL, int pictureOrientation);

    public native void nativeStop();

    public native int nativeGetUploadSpeed();

    public native void nativeReleaseStream();

    public native int nativeCreateAudioStream(int sampleRate, int channels, int bitrate);

    public native int nativeCreateVideoStream(int hdWidth, int hdHeight, int bps, int hdBps);

    public native void nativeSetAudioMute(int isMute);

    public native org.webrtc.VideoCapturerAndroid nativeGetCaptureObject();

    private org.webrtc.VideoCapturerAndroid capturer;

    /**
     * Shared instance returned by getInstance; unnit clears it, so the next getInstance builds a
     * new one around the context it is given.
     */
    private static CameraPreviewInterface mInterface = null;

    private Context mContext;

    private NetInfoListener netInfoListener;

    private int mInstance;

    public interface NetInfoListener {
        public abstract void onInfo(int state);
    }

    private CameraPreferences cameraPreferences;
    private Handler handler;

    public CameraPreviewInterface(Context c) {
        mContext = c;
        cameraPreferences = CameraPreferences.getInstance(mContext);
    }

    /**
     * Lazily creates the single instance; later calls ignore their context argument and return the
     * first instance.
     */
    public synchronized static CameraPreviewInterface getInstance(
            Context mContext) {
        if (mInterface == null) {
            mInterface = new CameraPreviewInterface(mContext);
        }
        return mInterface;
    }

    public void setNetInfoListener(NetInfoListener netInfoListener) {
        this.netInfoListener = netInfoListener;
    }

    /**
     * The Handler is built with no looper argument, so it is tied to the looper of the thread
     * calling init, and JNI_Callback messages are delivered on that thread. It must exist before
     * any callback arrives.
     */
    public void init(SurfaceView surfaceview) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NOTIFY_CONNECT_OK:
                        if (netInfoListener != null)
                            netInfoListener.onInfo(NOTIFY_CONNECT_OK);
                        break;
                    case NOTIFY_CONNECT_TIMEOUT:
                        if (netInfoListener != null)
                            netInfoListener.onInfo(NOTIFY_CONNECT_TIMEOUT);
                        break;
                }
            }
        };
        initializeAndroidGlobals(mContext);
        mSurfaceView = surfaceview;
        nativeCreateInstance();
        onPrepared();
    }

    /**
     * Posts the status code to the handler from init, so calling this before init fails on a null
     * handler. Codes 3 and 4 match no case and are dropped.
     */
    public void JNI_Callback(int num) {
        Log.e("LIVEMSG", "start返回信息" + num);
        Message msg = new Message();
        msg.what = num;
        handler.sendMessage(msg);
    }

    public void unnit() {
        mInterface = null;
        mContext = null;
        mSurfaceView = null;
        capturer = null;
        isPreviewing = false;
    }

    /**
     * Video must be created before nativeSetup so that the size chosen by getSupportedFormats is
     * used. Audio is fixed at 16000 Hz, one channel and a bitrate argument of 20. The capturer
     * taken at the end is what the preview and light methods act on.
     */
    public void onPrepared() {
        int capturewidth, captureheight, fps, kbps;

        capturewidth = cameraPreferences.getCapturewidth();
        captureheight = cameraPreferences.getCaptureHeight();
        fps = cameraPreferences.getCurrentFPS();
        kbps = cameraPreferences.getCurrentKBPS();

        Log.d(TAG, "w=" + capturewidth + ",h" + captureheight + ",fps=" + fps + ",kbps=" + kbps);
        createVideoStream(capturewidth, captureheight, fps, kbps);
        createAudioStream(16000, 1, 20);

        String[] devicelist = org.webrtc.VideoCapturerAndroid.getDeviceNames();
        nativeSetup(devicelist[id]);
        capturer = nativeGetCaptureObject();
    }

    public void unPrepared() {
        isPreviewing = false;
        nativeStop();
        nativeReleaseStream();
    }

    public void createVideoStream(int capturewidth, int captureheight, int fps, int kbps) {
        Log.d(TAG, "createVideoStream'W=" + capturewidth + ",createVideoStream'H=" + captureheight);
        // Fills the width and height fields that the next line passes to native code.
        getSupportedFormats(id, capturewidth, captureheight);
        nativeCreateVideoStream(width, height, fps, kbps);
    }

    private int width;
    private int height;

    /**
     * Briefly opens camera cameraid only to read its picture sizes, then releases it so the native
     * capturer can open it. If opening fails or no size is found, the second catch logs the error
     * and width and height keep their previous values, zero on first use.
     */
    private void getSupportedFormats(int cameraid, int w, int h) {
        Camera camera = null;
        try {
            Log.d(TAG, "Opening camera " + cameraid);
            camera = Camera.open(cameraid);
        } catch (Exception e) {
            Log.e(TAG, "Open camera failed on id " + cameraid, e);
        }

        try {
            Camera.Parameters cameraParameters = camera.getParameters();
            Size s = getPictureSize(cameraParameters, w, h);
            this.width = s.width;
            this.height = s.height;
        } catch (Exception e) {
            Log.e(TAG, "getSupportedFormats failed on id " + cameraid, e);
        }

        if (camera != null) {
            camera.release();
        }
    }

    /**
     * Picks the supported picture size whose area is nearest to w times h. For 1280x720 (921600),
     * 1920x1080 differs by 1152000 and 1280x960 by 307200, so 1280x960 wins. The strict less-than
     * keeps the earliest size on a tie, and an empty list yields null.
     */
    private static Size getPictureSize(Camera.Parameters param, int w, int h) {
        int result = Integer.MAX_VALUE;
        Size list = null;
        for (Size match : param.getSupportedPictureSizes()) // 面积最接近原始宽高
        {
            int newdiff;

            newdiff = Math.abs(w * h - match.width * match.height);

            if (newdiff < result) {
                result = newdiff;
                list = match;
            }
        }
        return list;
    }

    public void createAudioStream(int sample, int channel, int bit) {

        nativeCreateAudioStream(sample, channel, bit);
    }

    /**
     * When the index modulo the camera count is 1, the front camera by the id comment, the
     * orientation is mirrored: 90 becomes 270 and 0 becomes 360. Mute is applied after the start
     * call, as 1 for no-voice and 0 otherwise.
     */
    public void start(String path_s, int pictureorientation) {
        if ((id % Camera.getNumberOfCameras()) == 1) {
            nativeStart(path_s, 360 - pictureorientation);
        } else {
            nativeStart(path_s, pictureorientation);
        }
        nativeSetAudioMute(cameraPreferences.isNoVoice() == true ? 1 : 0);
    }

    public void stop() {
        nativeStop();
    }

    /**
     * Stops and releases the streams, then the native instance, then clears the Java references
     * and the shared instance. After this a new getInstance and init are needed.
     */
    public void doDestroy() {
        isPreviewing = false;
        nativeStop();
        nativeReleaseStream();
        nativeReleaseInstance();
        unnit();
    }

    private SwitchCameraListener mSwitchCameraListener;

    public interface SwitchCameraListener {
        public abstract void doAfterSwitch();

        public abstract void switchCamera();
    }

    /**
     * Advances to the next camera index: with two cameras index 1 becomes 2 % 2 = 0. With one
     * camera the index stays 0 and the listener is not called, but the streams are still rebuilt.
     * The listener is stored so the next doStartPreview can call doAfterSwitch.
     */
    public void switchCamera(SwitchCameraListener listener) {
        int last_id;
        boolean swit = false;
        last_id = id;
        id++;
        id = id % Camera.getNumberOfCameras();
        if (last_id != id)
            swit = true;

        unPrepared();
        onPrepared();
        if (swit) {
            if (listener != null) {
                listener.switchCamera();
                mSwitchCameraListener = listener;
            }
        }
    }

    public void setOrientation(int Orientation) {
        this.orientation = Orientation;
    }

    /**
     * Does nothing until onPrepared has supplied a capturer with an open camera. The torch is set
     * only when the camera lists it, while turning off always sets FLASH_MODE_OFF. Continuous
     * video focus is reapplied because the whole parameter set is written back.
     */
    public void openLight(boolean isopen) {
        if ((capturer != null) && (capturer.getCamera() != null)) {
            Camera.Parameters mParams = capturer.getCamera().getParameters();
            List<String> supportedFlashModes = mParams.getSupportedFlashModes();
            if (isopen) {
                if (supportedFlashModes != null
                        && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    mParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
            } else {
                mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            List<String> flashModes = mParams.getSupportedFocusModes();
            if (flashModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            capturer.getCamera().setParameters(mParams);
        }
    }

    /**
     * Polls every 10 ms until the surface is valid before attaching the holder, so it blocks the
     * calling thread until the surface exists. An interrupt restores the thread's interrupt flag
     * and gives up.
     */
    public void doStartPreview() {
        Log.i(TAG, "doStartPreview...");
        if (capturer.getCamera() != null) {
            try {
                capturer.getCamera().setDisplayOrientation(orientation);
                SurfaceHolder holder = mSurfaceView.getHolder();
                while (!holder.getSurface().isValid()) {
                    Thread.sleep(10);
                    Log.e("zf_camera", "holder is unValid and wait 10ms");
                }
                capturer.getCamera().setPreviewDisplay(holder);
                capturer.getCamera().startPreview();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            } finally {
                // Fires the switch callback once per switch, then clears it, also when the
                // preview failed, so the switch button comes back.
                if (mSwitchCameraListener != null) {
                    mSwitchCameraListener.doAfterSwitch();
                    mSwitchCameraListener = null;
                }
            }
            // Reached only when the preview started; an IOException or interrupt returns earlier
            // and leaves the flag false.
            isPreviewing = true;
            Camera.Parameters mParams = capturer.getCamera().getParameters();
            List<String> flashModes = mParams.getSupportedFocusModes();
            if (flashModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            capturer.getCamera().setParameters(mParams);

            Log.i(TAG, "最终设置:PreviewSize--With = " + mParams.getPreviewSize().width + "Height = "
                    + mParams.getPreviewSize().height);
            Log.i(TAG, "最终设置:PictureSize--With = " + mParams.getPictureSize().width + "Height = "
                    + mParams.getPictureSize().height);

        }
    }

    static {
        // Loaded when the class is loaded, so the native methods are bound before any instance
        // calls them.
        System.loadLibrary("FraunhoferAAC");
        System.loadLibrary("rtmp");
        System.loadLibrary("videoLive");
    }
}
