/*
 * Replay screen with two tabs sharing one container. initView adds the related and comment
 * fragments and shows related; initAction plays video_url with a media controller. showTab
 * switches the fragment and the selected state of both tab labels together. Key events go first to
 * the comment fragment while it is current. Playback pauses in onPause and stops in onDestroy.
 */
package com.albeza.teacher.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragmentActivity;
import com.albeza.teacher.school.livecourses.fragment.VideoCommentFragment;
import com.albeza.teacher.school.livecourses.fragment.VideoXiangguanFragment;

import framework.dialog.ToastUtil;

/**
 * 直播回看:播放回看视频(video_url),下面是"相关"(简介、习题)和"评论"两页
 */
public class VideoPlayActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG_XIANGGUAN = "xiangguan";
    private static final String TAG_COMMENT = "comment";

    private VideoView video_view;
    private TextView tv_tab_xiangguan;
    private TextView tv_tab_comment;
    private VideoCommentFragment commentFragment;
    private int liveId;
    private int status;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_video_play);
        liveId = getIntent().getIntExtra("liveID", 0);
        // status reads as 0 when the extra is missing.
        status = getIntent().getIntExtra("status", 0);
        ((TextView) findViewById(R.id.title_txt)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.btn_left_back).setOnClickListener(this);
        video_view = (VideoView) findViewById(R.id.video_view);
        tv_tab_xiangguan = (TextView) findViewById(R.id.tv_tab_xiangguan);
        tv_tab_comment = (TextView) findViewById(R.id.tv_tab_comment);
        tv_tab_xiangguan.setOnClickListener(this);
        tv_tab_comment.setOnClickListener(this);

        // Kept in a field so onKeyDown can hand keys to the same instance that was added.
        commentFragment = new VideoCommentFragment();
        // getVideoId reads liveId, so this must come after liveId is set above.
        addFragment(R.id.fl_video_tabs, VideoXiangguanFragment.newInstance(getVideoId(), getIntent().getStringExtra("video_introduce")), TAG_XIANGGUAN);
        addFragment(R.id.fl_video_tabs, commentFragment, TAG_COMMENT);
        commit();
        // Without this call neither tab label would be marked selected at start.
        showTab(TAG_XIANGGUAN);
    }

    @Override
    protected void initAction() {
        String url = getIntent().getStringExtra("video_url");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort("没有回看视频");
            return;
        }
        video_view.setMediaController(new MediaController(this));
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showShort("视频播放失败");
                return true;
            }
        });
        video_view.setVideoURI(Uri.parse(url));
        video_view.start();
    }

    /**
     * Keeps the labels in step with the shown fragment: exactly one label is selected for either
     * known tag, and an unknown tag selects neither.
     */
    private void showTab(String tag) {
        setCurrentFramentByTag(tag);
        tv_tab_xiangguan.setSelected(TAG_XIANGGUAN.equals(tag));
        tv_tab_comment.setSelected(TAG_COMMENT.equals(tag));
    }

    /**
     * 直播id,评论页据此取评论
     */
    public String getVideoId() {
        // liveId 0 from a missing extra gives "0".
        return String.valueOf(liveId);
    }

    /**
     * 直播状态,评论页据此取评论
     */
    public String getStatus() {
        return String.valueOf(status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.tv_tab_xiangguan:
                showTab(TAG_XIANGGUAN);
                break;
            case R.id.tv_tab_comment:
                showTab(TAG_COMMENT);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The comment fragment sees keys only while its tab is current. If it returns true the key
        // is consumed; otherwise normal handling, such as back, runs.
        if (TAG_COMMENT.equals(getCurrentFragmentTag()) && commentFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the video from playing while the screen is hidden.
        video_view.pause();
    }

    @Override
    protected void onDestroy() {
        video_view.stopPlayback();
        super.onDestroy();
    }
}
