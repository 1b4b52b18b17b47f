/*
 * Live viewing screen. initView reads the live id and title from the intent and adds the single
 * related fragment. initAction then starts the VideoView on the playAddress extra. onDestroy stops
 * playback and sends the leave request for the same id. If playAddress is empty nothing is played,
 * but the leave request is still sent when the screen is destroyed.
 */
package com.albeza.teacher.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragmentActivity;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.school.livecourses.fragment.WatchLiveXiangguanFragment;

import framework.dialog.ToastUtil;

/**
 * 观看直播:播放直播的拉流地址(playAddress),下面是"相关"(简介、习题)。离开时告诉服务器观看人数减一
 */
public class LivePlayActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG_XIANGGUAN = "xiangguan";

    private VideoView video_view;
    private int liveId;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_live_play);
        // A missing liveID reads as 0, and that 0 is still passed to the fragment and to the leave
        // request.
        liveId = getIntent().getIntExtra("liveID", 0);
        ((TextView) findViewById(R.id.title_txt)).setText(getIntent().getStringExtra("liveTitle"));
        findViewById(R.id.btn_left_back).setOnClickListener(this);
        video_view = (VideoView) findViewById(R.id.video_view);
        // The id goes to the fragment as a string, e.g. 42 becomes "42".
        addFragment(R.id.fl_video_tabs, WatchLiveXiangguanFragment.newInstance("" + liveId, getIntent().getStringExtra("video_introduce")), TAG_XIANGGUAN);
        commit();
        setCurrentFramentByTag(TAG_XIANGGUAN);
    }

    @Override
    protected void initAction() {
        String playAddress = getIntent().getStringExtra("playAddress");
        if (TextUtils.isEmpty(playAddress)) {
            ToastUtil.showShort("直播地址为空");
            return;
        }
        // Returning true marks the error as handled, so only the toast is shown and VideoView
        // shows no error dialog of its own.
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showShort("直播暂时无法播放");
                return true;
            }
        });
        video_view.setVideoURI(Uri.parse(playAddress));
        video_view.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the leave request and before super.onDestroy. Both callbacks
        // are empty, so the outcome of the request is ignored.
        video_view.stopPlayback();
        HttpRequest.getInstance().request(ParamsSchool.outWatchLiveParams("" + liveId), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, UrlSchool.outWatchLive);
        super.onDestroy();
    }
}
