/*
 * Plays one sound at a time, from a file path or a URL, through a single static MediaPlayer.
 * playSound reuses that player, resetting it before each new source. On failure it calls the
 * completion listener itself, so the caller sees an end either way. release frees the player and
 * lets the next playSound build a fresh one.
 */
package com.albeza.teacher.message.voicerecord;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音播放: plays one recording (a local file or a URL) at a time; release stops it.
 */
public class MediaManager {

    private static MediaPlayer mediaPlayer;

    public static synchronized void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false after reset lets MediaPlayer go on to its completion
                    // listener, as its contract does for unhandled errors.
                    mp.reset();
                    return false;
                }
            });
        } else {
            // An existing player must be reset before setDataSource may be called again.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            // The reset leaves the player reusable by the next playSound call.
            mediaPlayer.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        }
    }

    public static synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field makes the next playSound create a new player instead of touching a
            // released one.
            mediaPlayer = null;
        }
    }
}
