/*
 * Micro-lesson player. start puts the resource id in the intent, and initDataOnCreate requests the
 * lesson details for that id. The success callback fills the name, lecturer and intro views, then
 * plays the returned video address. The media controller and error listener are set in initAction,
 * before the request. A failed request, a non-zero status or missing data shows a toast and leaves
 * the views empty.
 */
package com.albeza.teacher.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.WeikeDetailEntry;

import framework.dialog.ToastUtil;

/**
 * 播放一节微课:按资源id取微课详情(视频地址、名称、主讲人、简介)后播放
 */
public class WeikePlayActivity extends BaseActivity {

    private VideoView video_view;
    private TextView tv_video_name;
    private TextView tv_lecturer;
    private TextView tv_video_intro;

    /**
     * resourceId is the only extra this screen reads; a missing one reads as 0.
     */
    public static void start(Context context, int resourceId) {
        Intent intent = new Intent(context, WeikePlayActivity.class);
        intent.putExtra("resourceId", resourceId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_weike_play);
        initTitleWithLeftBack("微课");
        video_view = (VideoView) findViewById(R.id.video_view);
        tv_video_name = (TextView) findViewById(R.id.tv_video_name);
        tv_lecturer = (TextView) findViewById(R.id.tv_lecturer);
        tv_video_intro = (TextView) findViewById(R.id.tv_video_intro);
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
        int resourceId = getIntent().getIntExtra("resourceId", 0);
        httpRequest(ParamsSchool.acquireVideoParams(resourceId), WeikeDetailEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Any of these three cases counts as failure. The cast is reached only when result
                // is not null, because the checks run left to right.
                if (result == null || result.getStatus() != 0 || ((WeikeDetailEntry) result).getData() == null) {
                    ToastUtil.showShort("获取微课信息失败");
                    return;
                }
                WeikeDetailEntry.DataBean data = ((WeikeDetailEntry) result).getData();
                // Falls back to the knowledge point when the video name is null or empty.
                tv_video_name.setText(TextUtils.isEmpty(data.getVideoName()) ? data.getKnowledgePoint() : data.getVideoName());
                // A null lecturer shows only the prefix rather than the text null.
                tv_lecturer.setText("主讲人:" + (data.getLecturer() == null ? "" : data.getLecturer()));
                tv_video_intro.setText(data.getVideoIntro());
                // The text views are already filled at this point, so a lesson without a video
                // still shows its details.
                if (TextUtils.isEmpty(data.getVideoUrl())) {
                    ToastUtil.showShort("没有视频地址");
                    return;
                }
                video_view.setVideoURI(Uri.parse(data.getVideoUrl()));
                video_view.start();
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort("获取微课信息失败");
            }
        }, UrlSchool.acquireVideo);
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
