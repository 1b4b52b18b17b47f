package com.albeza.teacher.message.voicerecord;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 录音: records the microphone into a new file of the given folder; the listener hears when the
 * recording has begun. release ends it and keeps the file, cancel throws it away.
 */
public class AudioManager {

    private static AudioManager instance;

    private final String dir;
    private MediaRecorder mediaRecorder;
    private String currentFilePath;
    private AudioStageListener listener;

    private AudioManager(String dir) {
        this.dir = dir;
    }

    public static synchronized AudioManager getInstance(String dir) {
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new AudioManager(dir);
        }
        return instance;
    }

    public interface AudioStageListener {
        void wellPrepared();
    }

    public void setOnAudioStageListener(AudioStageListener listener) {
        this.listener = listener;
    }

    public void prepareAudio() {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, UUID.randomUUID().toString() + ".amr");
        currentFilePath = file.getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(currentFilePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            mediaRecorder = null;
            currentFilePath = null;
            return;
        }
        if (listener != null) {
            listener.wellPrepared();
        }
    }

    /** 结束录音, the file stays. */
    public void release() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any sound was taken: the file holds nothing
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /** 取消录音, the file is deleted. */
    public void cancel() {
        release();
        if (currentFilePath != null) {
            new File(currentFilePath).delete();
            currentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return currentFilePath;
    }
}
