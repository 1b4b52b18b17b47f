/*
 * Shows one notice in detail: title, content, a photo grid, an optional voice clip and an optional
 * video. initView measures the screen to set the voice bubble's width limits, then reads the
 * NoticeBean passed as "data" and hands it to setData. setData fills each section only when its
 * path is non-empty. The video starts at once, and its overlay returns on completion so that a tap
 * replays it. The voice bubble downloads its clip and plays it with a frame animation, and tapping
 * a photo opens the photo browser on host-prefixed URLs of every photo.
 */
package com.albeza.teacher.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.message.NoticeBean;
import com.albeza.teacher.bean.mine.PhotoWallBean;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.message.voicerecord.MediaManager;

import framework.dialog.ToastUtil;
import framework.photobrowse.AaPhotoBrowseActivity;
import framework.photomoreselect.PhotoModel;
import framework.view.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotifiXiangQingActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Full video URL set in setData. It stays empty when the notice has no video, and onClick
     * replays whatever is stored here.
     */
    private String videoPath="";
    private VideoView vv_vv;
    private ImageView iv_video_pic, iv_video_pic_play;
    private ProgressBar loading;
    private View view_vioce_right;
    private View view_recorder_anim_right;
    private TextView tv_recorder_time_right;
    private TextView tv_notifi_title;
    private TextView tv_notifi_content;
    private NoScrollGridView gv_pics;
    /**
     * Bounds for the voice bubble width: the minimum is added as a base, and the maximum is spread
     * over 60 seconds of clip length.
     */
    private int mMaxItemWith;
    private int mMinItemWith;

    /**
     * Reused across photo browser launches; startPhotoBrowseActivity clears both lists before
     * refilling them.
     */
    private ArrayList<PhotoModel> selectedMax = new ArrayList<PhotoModel>();
    private ArrayList<PhotoModel> selectedMin = new ArrayList<PhotoModel>();

    @Override
    protected void initView() {
        WindowManager wManager = (WindowManager) IAppclication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(outMetrics);
        // On a 1080-pixel-wide screen this gives 723 (from 723.6 truncated), and the next line
        // gives 162.
        mMaxItemWith = (int) (outMetrics.widthPixels * 0.67f);
        mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);

        setContentView(R.layout.ac_school_notifi_details);
        initTitleWithLeftBack("通知详情");
        vv_vv = (VideoView) findViewById(R.id.vv_vv);
        iv_video_pic = (ImageView) findViewById(R.id.iv_video_pic);
        iv_video_pic_play = (ImageView) findViewById(R.id.iv_video_pic_play);
        loading = (ProgressBar) findViewById(R.id.loading);
        view_vioce_right = findViewById(R.id.view_vioce_right);
        view_recorder_anim_right = findViewById(R.id.view_recorder_anim_right);
        tv_recorder_time_right = (TextView) findViewById(R.id.tv_recorder_time_right);

        tv_notifi_title = (TextView) findViewById(R.id.tv_notifi_title);
        tv_notifi_content = (TextView) findViewById(R.id.tv_notifi_content);
        gv_pics = (NoScrollGridView) findViewById(R.id.gv_pics);

        // The notice comes from NoticeListActivity as a Serializable extra under "data".
        NoticeBean noticeBean = (NoticeBean) getIntent().getSerializableExtra("data");
        setData(noticeBean);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {

    }

    protected void setData(final NoticeBean notice) {

        tv_notifi_title.setText(notice.getTitle());
        tv_notifi_content.setText(notice.getContents());
        if (!TextUtils.isEmpty(notice.getMax_pic_path())) {
            List<PhotoWallBean> pics = new ArrayList<PhotoWallBean>();
            // Both path fields are comma-separated lists in which the same index refers to one
            // photo, as large and small versions.
            String[] picsMaxString = notice.getMax_pic_path().split(",");
            String[] picsMinString = notice.getMin_pic_path().split(",");
            // Loops over the small-path count and indexes the large paths with the same i. The
            // large list needs at least as many entries, or an ArrayIndexOutOfBoundsException is
            // thrown.
            for (int i = 0; i < picsMinString.length; i++) {
                PhotoWallBean photoWallBean = new PhotoWallBean();
                photoWallBean.setMaxPicPath(picsMaxString[i]);
                photoWallBean.setMinPicPath(picsMinString[i]);
                pics.add(photoWallBean);
            }
            gv_pics.setAdapter(new MyAdapter(this, pics));
        }

        if (!TextUtils.isEmpty(notice.getAudio_record_path())) {
            initVoiceState(notice);
        }

        if(!TextUtils.isEmpty(notice.getVideo_path())){
            // Stored paths are relative to UrlBase.IMAGE_SERVER_HOST, the same prefix used for the
            // audio clip and the browsed photos.
            videoPath = UrlBase.IMAGE_SERVER_HOST + notice.getVideo_path();
            iv_video_pic.setOnClickListener(this);
            vv_vv.setVisibility(View.VISIBLE);
            vv_vv.setOnPreparedListener(this);
            vv_vv.setOnCompletionListener(this);
            vv_vv.setOnErrorListener(this);
            vv_vv.setVideoPath(videoPath);
            // Playback starts right away, so both overlay images are hidden until onCompletion
            // shows them again.
            vv_vv.start();

            iv_video_pic.setVisibility(View.GONE);
            iv_video_pic_play.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getApplicationContext(), "该视频无法播放", Toast.LENGTH_LONG).show();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the overlay stays hidden.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Showing the preview and play icon again lets a tap on iv_video_pic restart playback
        // through onClick.
        iv_video_pic.setVisibility(View.VISIBLE);
        iv_video_pic_play.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    private void initVoiceState(final NoticeBean notice) {
        view_vioce_right.setVisibility(View.VISIBLE);
        view_recorder_anim_right.setVisibility(View.VISIBLE);
        tv_recorder_time_right.setVisibility(View.VISIBLE);

        // Shows the duration rounded to whole seconds, followed by a double-quote mark.
        tv_recorder_time_right.setText(Math.round(notice.getVoice_times()) + "\"");
        ViewGroup.LayoutParams lParams = view_vioce_right.getLayoutParams();
        // Width grows linearly with clip length. With the 1080-pixel figures, a 30-second clip
        // gives 162 + 723 / 60 * 30 = 523.5, stored as 523.
        lParams.width = (int) (mMinItemWith + mMaxItemWith / 60f * notice.getVoice_times());
        view_vioce_right.setLayoutParams(lParams);

        view_vioce_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(UrlBase.IMAGE_SERVER_HOST + notice.getAudio_record_path());
            }
        });
    }

    private void playVoice(String fileServerPath) {
        if (view_recorder_anim_right != null)
            view_recorder_anim_right.setBackgroundResource(R.drawable.adj);
        // Switching to the animated drawable and starting it marks playback as running. Both
        // completion callbacks and the download failure reset the background to R.drawable.adj.
        view_recorder_anim_right.setBackgroundResource(R.drawable.play);
        AnimationDrawable drawable = (AnimationDrawable) view_recorder_anim_right.getBackground();
        drawable.start();
        // The cache file is named after the current time in milliseconds, with an .aac extension.
        final File file = new File(IAppclication.getInstance().getCacheDir() + File.separator + System.currentTimeMillis() + ".aac");
        if (file.exists()) {
            final String voicePath = file.getAbsolutePath();
            MediaManager.playSound(voicePath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    view_recorder_anim_right.setBackgroundResource(R.drawable.adj);
                }
            });
        } else {
            Iloger.d("下载文件的路径=" + fileServerPath);
            HttpUtils httpUtils = new HttpUtils();
            // HttpUtils writes the response into that cache file, and onSuccess plays it from
            // there. onFailure shows a toast and stops the animation.
            httpUtils.download(fileServerPath, file.getAbsolutePath(), new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    MediaManager.playSound(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            view_recorder_anim_right.setBackgroundResource(R.drawable.adj);
                        }
                    });
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtil.showLong("播放失败!");
                    view_recorder_anim_right.setBackgroundResource(R.drawable.adj);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_pic://播放视频图像
                vv_vv.setVideoPath(videoPath);
                vv_vv.start();
                iv_video_pic.setVisibility(View.GONE);
                iv_video_pic_play.setVisibility(View.GONE);
                break;

            // Any view id other than the video preview closes the screen.
            default:
                finish();
                break;
        }
    }

    class MyAdapter extends SuperBaseAdapter<PhotoWallBean> {

        public MyAdapter(Context context, List<PhotoWallBean> data) {
            super(context, data, R.layout.item_mine_myphoto);
        }

        @Override
        public void conver(ViewHolder holder, PhotoWallBean item, final int position) {
            // The grid cell loads the large path as it is stored, while the browser receives
            // host-prefixed URLs.
            holder.setImageByUrl(R.id.iv_photo, item.getMaxPicPath());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> picListMin = new ArrayList<String>();
                    List<String> picListMax = new ArrayList<String>();
                    // Rebuilds both path lists from the adapter's full data set on each tap, so
                    // the browser can page through every photo, starting at the tapped position.
                    for (int i = 0; i < getData().size(); i++) {
                        picListMin.add(getData().get(i).getMinPicPath());
                        picListMax.add(getData().get(i).getMaxPicPath());
                    }
                    startPhotoBrowseActivity(picListMin, picListMax, position);
                }
            });
        }
    }

    private void startPhotoBrowseActivity(List<String> picListMin, List<String> picListMax, int position) {
        // Clearing first keeps repeated taps from piling up earlier entries in the shared lists.
        selectedMax.clear();
        selectedMin.clear();
        for (int i = 0; i < picListMin.size(); i++) {
            // Builds both lists over the same index, so the large and small versions of each photo
            // stay aligned; every model is created with false.
            selectedMax.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + picListMax.get(i), false));
            selectedMin.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + picListMin.get(i), false));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selectedMax);
        bundle.putSerializable("smallphotos", selectedMin);
        bundle.putInt("position", position);
        Intent i = new Intent(this, AaPhotoBrowseActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

}
