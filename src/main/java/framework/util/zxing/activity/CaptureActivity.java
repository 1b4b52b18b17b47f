/*
 * Scans QR codes with the legacy camera API. The camera opens only once the activity is resumed,
 * the preview surface exists and the permission is granted, so whichever of onResume,
 * surfaceCreated or the permission result comes last starts it; onPause and surfaceDestroyed
 * release it. Frames are requested one at a time by a one-shot preview callback and decoded on a
 * HandlerThread. Each result is posted back to the main thread, which either handles the text or
 * asks for the next frame, and the decoding flag keeps at most one frame in flight. Code text is
 * parsed as JSON or URL query fields, and a uuid field leads to the TV login screen.
 */
package framework.util.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.teacher.R;
import com.albeza.teacher.mine.ErweimaLoginTvActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Scans a QR code with the back camera: preview frames are decoded with zxing on a worker thread
 * until one holds a code. A TV login code (the fields uuid, skey and loginUserType, as a JSON object
 * or as URL query parameters) opens ErweimaLoginTvActivity with those fields as extras and closes
 * the scanner; any other code is shown and scanning goes on.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        View.OnClickListener {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Pause after a non-login code is shown, so the same code is not toasted again on every frame.
     */
    private static final long RESCAN_DELAY_MS = 2000;

    /**
     * Posts decode results to the UI thread, where the camera and decoding fields are read and
     * written.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in onCreate and quit in onDestroy; decodeHandler posts the decode jobs to it.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Used only on the decode thread, and reset after every frame.
     */
    private MultiFormatReader reader;

    private Camera camera;
    /**
     * The preview size actually in effect, read back after setParameters; every frame is decoded
     * with it.
     */
    private int previewWidth;
    private int previewHeight;
    private SurfaceHolder surfaceHolder;
    /**
     * Set in onResume and cleared in onPause; startCamera refuses to open the camera while it is
     * false.
     */
    private boolean resumed;
    /**
     * True from the moment a frame is taken until its result is back on the main thread; meanwhile
     * no new frame is requested and incoming frames are dropped.
     */
    private boolean decoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libs_capture);
        ((TextView) findViewById(R.id.libs_title_text)).setText("扫一扫");
        findViewById(R.id.libs_title_back).setOnClickListener(this);
        findViewById(R.id.libs_title_action).setVisibility(View.GONE);
        ((SurfaceView) findViewById(R.id.libs_capture_preview)).getHolder().addCallback(this);

        reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Restricting the reader to QR codes spares it from trying other formats on each frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // Byte-mode content is read as UTF-8, so Chinese text in a code decodes correctly.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());

        // Before API 23 the permission comes with installation; otherwise the request is made and
        // startCamera waits for its result.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.CAMERA"}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // onResume may have run before the permission was granted, so the camera is
                // started here.
                startCamera();
            } else {
                Toast.makeText(this, "没有使用相机的权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Has no effect until surfaceCreated has supplied the holder.
        startCamera();
    }

    @Override
    protected void onPause() {
        // Cleared before stopCamera so that a later surfaceCreated cannot reopen the camera while
        // paused.
        resumed = false;
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends the decode thread's looper; decode jobs queued but not yet started are dropped.
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept for setPreviewDisplay, and startCamera waits for it.
        surfaceHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The preview is stopped and the camera released while its surface still exists.
        stopCamera();
    }

    /** Opens the camera and starts the preview once the screen is resumed, allowed and has its surface. */
    private void startCamera() {
        // These guards make repeated calls harmless: an open camera is kept, and a missing
        // condition simply waits for the next caller.
        if (camera != null || !resumed || surfaceHolder == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none; the fallback then opens camera 0, whichever way it faces.
            camera = Camera.open();
            if (camera == null) {
                camera = Camera.open(0);
            }
            Camera.Parameters parameters = camera.getParameters();
            // Picked by closeness of pixel count; with no size list the default size stays.
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when supported, otherwise the default focus mode
            // remains.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            // Read back after setParameters, because decode needs the exact dimensions of the
            // frames that arrive.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            // Rotates only the on-screen preview; frame data keeps the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // Starts the frame loop that onPreviewFrame and the main-thread result keep going.
            requestFrame();
        } catch (IOException | RuntimeException e) {
            // Releases a half-opened camera and clears decoding; the screen stays open with an
            // error toast.
            stopCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    /** The supported size nearest to 1280x720, which is enough to read a code held near the camera. */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Compares areas only, so aspect ratio is ignored: among 1920x1080, 1280x720 and
            // 640x480, 1280x720 wins with difference 0. The strict < keeps the earlier of two
            // equally close sizes.
            if (best == null || Math.abs(size.width * size.height - 1280 * 720)
                    < Math.abs(best.width * best.height - 1280 * 720)) {
                best = size;
            }
        }
        return best;
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is cleared before release, so no frame is delivered for a released
            // camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Reset so a camera opened later is not blocked by a frame that was still decoding when
        // this one closed.
        decoding = false;
    }

    private void requestFrame() {
        if (camera != null && !decoding) {
            // A one-shot callback delivers one frame and then removes itself, so each decode
            // result must request the next frame explicitly.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        // Frames that arrive after stopCamera, or while another frame is decoding, are dropped.
        if (data == null || camera == null || decoding) {
            return;
        }
        decoding = true;
        // Copied into finals so the worker decodes with this frame's size even if the camera
        // restarts at another size.
        final int width = previewWidth;
        final int height = previewHeight;
        // Only the decoding runs on the worker thread; the result hops back to the main thread.
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main thread before the result is handled, so requestFrame
                        // can ask for a new frame.
                        decoding = false;
                        if (text != null) {
                            handleResult(text);
                        } else {
                            // No code was found, so the next frame is requested at once.
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /** The text of the QR code in an NV21 frame, or null when it holds none. */
    private String decode(byte[] data, int width, int height) {
        // An NV21 frame begins with width*height luminance bytes, which is all the reader uses;
        // 1280x720 needs at least 921600 bytes.
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        try {
            // The whole frame is read with no crop; the last argument means the image is not
            // mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            // decodeWithState keeps state between calls, so the reader is reset after every
            // attempt, successful or not.
            reader.reset();
        }
    }

    private void handleResult(String text) {
        Map<String, String> fields = parseFields(text);
        // Only the presence of uuid decides; a missing skey or loginUserType is passed on as a
        // null extra.
        if (fields.containsKey("uuid")) {
            Intent intent = new Intent(this, ErweimaLoginTvActivity.class);
            intent.putExtra("uuid", fields.get("uuid"));
            intent.putExtra("skey", fields.get("skey"));
            intent.putExtra("loginUserType", fields.get("loginUserType"));
            startActivity(intent);
            // Closing the scanner means back from the login screen skips past it.
            finish();
            return;
        }
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        // Scanning resumes after the delay; decoding is already false, but no frame is requested
        // in the meantime.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestFrame();
            }
        }, RESCAN_DELAY_MS);
    }

    /** The fields of a code: the members of a JSON object, or the parameters of a URL query. */
    private static Map<String, String> parseFields(String text) {
        Map<String, String> fields = new HashMap<String, String>();
        String trimmed = text.trim();
        // Text starting with "{" is handled only as JSON; if it fails to parse, the map stays
        // empty and no query parsing is tried.
        if (trimmed.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(trimmed);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns numbers and booleans into text, so a numeric loginUserType
                    // arrives as, for example, "2".
                    fields.put(key, json.optString(key));
                }
            } catch (Exception e) {
                // Not JSON after all: no fields.
            }
            return fields;
        }
        // Without "?" the whole text is read as the query, so both "uuid=a&skey=b" and
        // "x?uuid=a&skey=b" give the same fields.
        String query = trimmed.contains("?") ? trimmed.substring(trimmed.indexOf('?') + 1) : trimmed;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no "=" or an empty name; a repeated name overwrites the
            // earlier value.
            if (eq > 0) {
                try {
                    // URLDecoder turns "+" into a space and %XX sequences into UTF-8 characters.
                    fields.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    // A malformed pair is skipped.
                }
            }
        }
        return fields;
    }

    @Override
    public void onClick(View v) {
        // Only the title back view is given this listener, so a click on it closes the scanner.
        finish();
    }
}
