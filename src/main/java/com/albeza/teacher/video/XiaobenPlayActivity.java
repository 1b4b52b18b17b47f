/*
 * Plays the video_url extra in a VideoView with a media controller, under a title taken from the
 * name extra. initAction sets the controller and the error toast, and initDataOnCreate sets the
 * address and starts playback. Playback pauses in onPause and stops in onDestroy.
 */
package com.albeza.teacher.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;

import framework.dialog.ToastUtil;

/**
 * 在线播放资源库中的视频(video_url),标题为 name
 */
public class XiaobenPlayActivity extends BaseActivity {

    private VideoView video_view;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_xiaoben_play);
        initTitleWithLeftBack(getIntent().getStringExtra("name"));
        video_view = (VideoView) findViewById(R.id.video_view);
    }

    @Override
    protected void initAction() {
        video_view.setMediaController(new MediaController(this));
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showShort("视频播放失败");
                return true;
            }
        });
    }

    @Override
    protected void initDataOnCreate() {
        // Relies on initAction having already set the error listener, so a stream that cannot be
        // played shows the toast.
        video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        video_view.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        video_view.pause();
    }

    @Override
    protected void onDestroy() {
        video_view.stopPlayback();
        super.onDestroy();
    }
}
