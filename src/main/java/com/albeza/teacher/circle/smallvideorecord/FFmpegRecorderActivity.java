/*
 * Drives a camera preview and one MediaRecorder session at a time: the button toggles
 * startRecording and stopRecording, and the tick runnable on the main handler counts seconds and
 * stops at the limit. The camera is opened in onResume and released in onPause, with any recording
 * stopped first. After a stop, the recorder is released before the cover is read from the finished
 * file. The clip is then handed on by one of three routes, chosen from the starting intent.
 */
package com.albeza.teacher.circle.smallvideorecord;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.circle.SendSmallVideoActivity;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录小视频: 用手机摄像头和麦克风(MediaRecorder)录最长 10 秒, 再点一次结束. 录好后取第一帧作封面.
 * 从发帖页来(无 extras)时以通知 18 交回 Object[]{封面路径, 视频路径}; 从旧版圈子发动态来
 * (extras sendTo, circleId, classId, content)时转到 SendSmallVideoActivity 发送; 从评价和通知来
 * (from_type 2)时以结果码 999999 交回 path, imagePath.
 */
public class FFmpegRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * The limit is enforced twice: by tick in whole seconds and by setMaxDuration in milliseconds
     * (10 × 1000 = 10000).
     */
    private static final int MAX_SECONDS = 10;
    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    private SurfaceView sv_preview;
    private TextView tv_record_time;
    private Button btn_record;
    private Camera camera;
    private MediaRecorder recorder;
    private FileOutputStream videoOut;
    private File videoFile;
    /**
     * True only between a successful recorder.start and stopRecording; tick, onClick and onPause
     * all read it.
     */
    private boolean recording;
    private int seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Once recording is false, a tick that still runs does nothing and does not post
            // itself again.
            if (!recording) {
                return;
            }
            // On the tenth run seconds becomes 10, the label shows "10 / 10 秒", and stopRecording
            // is called instead of posting another tick.
            seconds++;
            tv_record_time.setText(seconds + " / " + MAX_SECONDS + " 秒");
            if (seconds >= MAX_SECONDS) {
                stopRecording();
            } else {
                // Ticks are about a second apart, so the count follows handler delays rather than
                // the recorder's exact time.
                IAppclication.getMainHandler().postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.ac_circle_video_recorder);
        initTitleWithLeftBack("录制小视频");
        sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        btn_record = (Button) findViewById(R.id.btn_record);
    }

    @Override
    protected void initAction() {
        btn_record.setOnClickListener(this);
        sv_preview.getHolder().addCallback(this);
    }

    @Override
    protected void initDataOnCreate() {
        // This only asks for the permissions. openCamera skips while either one is missing, so no
        // camera call runs before both are granted.
        if (!hasPermissions()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    REQUEST_PERMISSIONS);
        }
    }

    private boolean hasPermissions() {
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // hasPermissions needs both permissions, so refusing either one closes the screen.
        if (requestCode == REQUEST_PERMISSIONS && !hasPermissions()) {
            ToastUtil.showShort("没有摄像头或麦克风权限");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopRecording also hands the clip on and finishes, just as a normal stop does. It runs
        // before releaseCamera because the recorder is still using the unlocked camera.
        if (recording) {
            stopRecording();
        }
        releaseCamera();
    }

    private void openCamera() {
        // Returns early when the camera is already open, so onResume and startRecording do not
        // open it twice.
        if (camera != null || !hasPermissions()) {
            return;
        }
        try {
            camera = Camera.open();
            // The surface may not exist yet when onResume runs; in that case surfaceCreated
            // attaches the preview later.
            if (sv_preview.getHolder().getSurface() != null && sv_preview.getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(sv_preview.getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            // camera stays null so that a later onResume or startRecording tries to open it again.
            camera = null;
            ToastUtil.showShort("无法打开摄像头");
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers the case where openCamera ran before the surface existed and so started the
        // preview without a display.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                ToastUtil.showShort("无法预览");
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.btn_record:
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
                break;
            default:
                break;
        }
    }

    private void startRecording() {
        // Opens the camera on demand if onResume's attempt failed. If it still fails, the method
        // returns quietly; openCamera has already shown a toast, unless permissions are missing.
        if (camera == null) {
            openCamera();
            if (camera == null) {
                return;
            }
        }
        try {
            // getExternalFilesDir returns null when external storage is unavailable, and internal
            // storage is used in that case.
            File dir = getExternalFilesDir("video");
            if (dir == null) {
                dir = getFilesDir();
            }
            dir.mkdirs();
            // Each take gets its own file named by the current millisecond time, so takes do not
            // overwrite one another.
            videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
            videoOut = new FileOutputStream(videoFile);
            // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks
            // it again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder expects sources first, then the output format, then the encoders and
            // other settings, then the output file, prepare and start. Calling these out of order
            // throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The black fallback cover in saveCover uses the same 640×480, so change both
            // together.
            recorder.setVideoSize(640, 480);
            recorder.setMaxDuration(MAX_SECONDS * 1000);
            // The recorder writes through the stream's descriptor, so videoOut must stay open
            // until the recorder is released; releaseRecorder closes it after release.
            recorder.setOutputFile(videoOut.getFD());
            recorder.setPreviewDisplay(sv_preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            // Set only after start succeeds, so a failed start leaves recording false and the
            // button text unchanged.
            recording = true;
            seconds = 0;
            btn_record.setText("结束录制");
            tv_record_time.setText("0 / " + MAX_SECONDS + " 秒");
            IAppclication.getMainHandler().postDelayed(tick, 1000);
        } catch (Exception e) {
            // Undoes any partial setup: it releases the recorder, closes the stream and locks the
            // camera again.
            releaseRecorder();
            ToastUtil.showShort("无法录制");
        }
    }

    private void stopRecording() {
        // Cleared first so that tick and the onPause check treat the session as over even if stop
        // then fails.
        recording = false;
        IAppclication.getMainHandler().removeCallbacks(tick);
        btn_record.setText("开始录制");
        try {
            // stop throws RuntimeException when no valid data was recorded, for example after a
            // tap right after start; the catch deletes the partial file and keeps the screen open.
            recorder.stop();
        } catch (RuntimeException e) {
            // 录制时间太短, 没有数据
            releaseRecorder();
            videoFile.delete();
            ToastUtil.showShort("录制时间太短");
            return;
        }
        // The recorder must be released and the stream closed before saveCover reads the file.
        releaseRecorder();
        String coverPath = saveCover();
        if (coverPath == null) {
            ToastUtil.showShort("封面保存失败");
            return;
        }
        String videoPath = videoFile.getAbsolutePath();
        // The route is chosen in this order: the sendTo extra first, then from_type 2, and
        // otherwise the observer post. An intent carrying both sendTo and from_type 2 therefore
        // goes to SendSmallVideoActivity.
        if (getIntent().hasExtra("sendTo")) {
            Intent i = new Intent(this, SendSmallVideoActivity.class);
            i.putExtra("path", videoPath);
            i.putExtra("imagePath", coverPath);
            i.putExtra("sendTo", getIntent().getStringExtra("sendTo"));
            i.putExtra("circleId", getIntent().getStringExtra("circleId"));
            i.putExtra("classId", getIntent().getStringExtra("classId"));
            i.putExtra("content", getIntent().getStringExtra("content"));
            startActivity(i);
        } else if (getIntent().getIntExtra("from_type", 0) == 2) {
            Intent result = new Intent();
            result.putExtra("path", videoPath);
            result.putExtra("imagePath", coverPath);
            // The caller must check for this exact result code.
            setResult(999999, result);
        } else {
            // Index 0 is the cover and index 1 the video; observers of 18 read them in that order.
            ListenerManager.getInstance().postObserver(18, new Object[]{coverPath, videoPath});
        }
        // Reached on every successful route. The early returns above leave the screen open so the
        // user can record again.
        finish();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // reset returns the recorder to its idle state before release frees it.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        try {
            if (videoOut != null) {
                videoOut.close();
            }
        } catch (IOException e) {
            // 已关闭
        }
        videoOut = null;
        // Locks the camera again so it can be used for preview and released later, matching the
        // unlock in startRecording.
        if (camera != null) {
            camera.lock();
        }
    }

    /**
     * 封面: 视频的第一帧; 取不到帧(视频没有画面)时为与视频同尺寸的黑色图.
     */
    private String saveCover() {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The recorder has already been released and the stream closed, so the retriever reads
            // a finished file.
            retriever.setDataSource(videoFile.getAbsolutePath());
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            frame = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // 已释放
            }
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
        }
        // Puts the cover beside the video with the extension swapped, so video_123.mp4 gives
        // video_123.jpg.
        File cover = new File(videoFile.getParentFile(), videoFile.getName().replace(".mp4", ".jpg"));
        try {
            FileOutputStream out = new FileOutputStream(cover);
            try {
                // JPEG quality is 85 of 100, and the stream is closed in finally even if compress
                // throws.
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } finally {
                out.close();
            }
            return cover.getAbsolutePath();
        } catch (IOException e) {
            // A write failure returns null. stopRecording reports that with a toast, does not
            // finish, and leaves the video file in place.
            return null;
        }
    }
}
