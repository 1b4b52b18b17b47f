/*
 * Shows the details of one school notice. initView reads the notice and class ids from the
 * launching intent, works out the voice bar's width bounds from the screen width, and binds the
 * views. initDataOnCreate then requests the notice details, and on status 0 setData fills in the
 * title and text. setData also adds a picture grid, a voice bar and a video preview, each only
 * when that notice's path is non-empty. Tapping the preview plays the video from videoPath, and
 * the MediaPlayer callbacks on this activity hide the spinner or bring the preview back. Tapping
 * the voice bar fetches the audio into the cache dir and plays it while a frame animation runs.
 * Tapping a picture opens the photo browser with every picture's full and small URLs.
 */
package com.albeza.teacher.school;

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
import com.albeza.teacher.bean.mine.PhotoWallBean;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.NotifiDetailsEntry;
import com.albeza.teacher.message.voicerecord.MediaManager;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.photobrowse.AaPhotoBrowseActivity;
import framework.photomoreselect.PhotoModel;
import framework.view.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotifiDetailsActivity extends BaseActivity implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private VideoView vv_vv;
    private ImageView iv_video_pic;
    private ImageView iv_video_pic_play;
    private ProgressBar loading;
    /**
     * Stays empty unless the notice has a video; setData stores the full URL here and the preview
     * click plays from it.
     */
    private String videoPath = "";
    private View view_vioce_right;
    private View view_recorder_anim_right;
    private TextView tv_recorder_time_right;
    private int mMaxItemWith;// 录音按钮的最大宽度
    private int mMinItemWith;// 录音按钮的最小宽度
    private TextView tv_notifi_title;
    private TextView tv_notifi_content;
    private String notifiId;
    private String classId;
    private NoScrollGridView gv_pics;
    /**
     * Rebuilt on each photo-browser launch; it holds the full-size models sent as "photos", while
     * selectedMin holds the small ones sent as "smallphotos".
     */
    private ArrayList<PhotoModel> selectedMax = new ArrayList<PhotoModel>();
    private ArrayList<PhotoModel> selectedMin = new ArrayList<PhotoModel>();

    @Override
    protected void initView() {
        notifiId = getIntent().getStringExtra("notifiId");
        classId = getIntent().getStringExtra("classId");

        WindowManager wManager = (WindowManager)IAppclication.getInstance().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(outMetrics);
        // Example: on a 1080 px wide screen the max width is (int)723.6 = 723 and the min width is
        // (int)162.0 = 162.
        mMaxItemWith = (int)(outMetrics.widthPixels * 0.67f);
        mMinItemWith = (int)(outMetrics.widthPixels * 0.15f);

        setContentView(R.layout.ac_school_notifi_details);
        initTitleWithLeftBack("通知详情");
        vv_vv = (VideoView)findViewById(R.id.vv_vv);
        iv_video_pic = (ImageView)findViewById(R.id.iv_video_pic);
        iv_video_pic_play = (ImageView)findViewById(R.id.iv_video_pic_play);
        loading = (ProgressBar)findViewById(R.id.loading);
        view_vioce_right = findViewById(R.id.view_vioce_right);
        view_recorder_anim_right = findViewById(R.id.view_recorder_anim_right);
        tv_recorder_time_right = (TextView)findViewById(R.id.tv_recorder_time_right);
        tv_notifi_title = (TextView)findViewById(R.id.tv_notifi_title);
        tv_notifi_content = (TextView)findViewById(R.id.tv_notifi_content);
        gv_pics = (NoScrollGridView)findViewById(R.id.gv_pics);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {
        // A request dialog is shown while the details are fetched.
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsSchool.getNotifiDetailsParams(notifiId, classId), NotifiDetailsEntry.class,
                new ResponseCallBack() {

                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        // Only status 0 fills the views; any other status just shows a toast, and
                        // onRequestFailed does nothing.
                        if (result.getStatus() == 0) {
                            NotifiDetailsEntry notifiDetailsEntry = (NotifiDetailsEntry)result;
                            setData(notifiDetailsEntry.getData().getNotice());
                        } else {
                            ToastUtil.showShort("加载数据失败");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                    }

                }, UrlSchool.get_notifi_details);
    }

    protected void setData(NotifiDetailsEntry.Notice notice) {
        tv_notifi_title.setText(notice.getTitle());
        tv_notifi_content.setText(notice.getContents());

        if (!TextUtils.isEmpty(notice.getMax_pic_path())) {
            List<PhotoWallBean> pics = new ArrayList<PhotoWallBean>();
            // Full and small paths are comma-separated lists paired by index. The loop runs over
            // the small-path count, so the full-size list needs at least that many entries. For
            // example, "a.jpg,b.jpg" gives two beans.
            String[] picsMaxString = notice.getMax_pic_path().split(",");
            String[] picsMinString = notice.getMin_pic_path().split(",");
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
        if (!TextUtils.isEmpty(notice.getVideo_path())) {
            // The stored video path is relative, so the image server host is put in front of it.
            videoPath = UrlBase.IMAGE_SERVER_HOST + notice.getVideo_path();
            iv_video_pic.setOnClickListener(this);
            // The spinner stays hidden until a tap on the preview starts playback.
            loading.setVisibility(View.GONE);
            vv_vv.setVisibility(View.VISIBLE);
            // 监听视频播放完的代码
            vv_vv.setOnPreparedListener(this);
            vv_vv.setOnCompletionListener(this);
            vv_vv.setOnErrorListener(this);

            iv_video_pic.setVisibility(View.VISIBLE);
            iv_video_pic_play.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getApplicationContext(), "该视频无法播放", Toast.LENGTH_LONG).show();
        loading.setVisibility(View.GONE);
        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not called as well.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The preview and play icon come back so the user can tap again to replay.
        iv_video_pic.setVisibility(View.VISIBLE);
        iv_video_pic_play.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loading.setVisibility(View.GONE);
    }

    private void initVoiceState(final NotifiDetailsEntry.Notice notice) {
        view_vioce_right.setVisibility(View.VISIBLE);
        view_recorder_anim_right.setVisibility(View.VISIBLE);
        tv_recorder_time_right.setVisibility(View.VISIBLE);
        // voice_times is parsed as whole seconds and shown like 12". A non-numeric value throws
        // NumberFormatException.
        tv_recorder_time_right.setText(Math.round(Integer.parseInt(notice.getVoice_times())) + "\"");

        ViewGroup.LayoutParams lParams = view_vioce_right.getLayoutParams();
        // The bar grows from the min width by one sixtieth of the max width per second. With 723
        // and 162 px, 30 s gives 162 + 723/60f*30 = 523.5, which becomes 523 px.
        lParams.width = (int)(mMinItemWith + mMaxItemWith / 60f * Integer.parseInt(notice.getVoice_times()));
        view_vioce_right.setLayoutParams(lParams);
        view_vioce_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audio path is relative too, so the host is added before download.
                playVoice(UrlBase.IMAGE_SERVER_HOST + notice.getAudio_record_path());
            }
        });
    }

    /**
     * @Description: 播放声音
     */

    private void playVoice(String fileServerPath) {

        if (view_recorder_anim_right != null) {
            view_recorder_anim_right.setBackgroundResource(R.drawable.adj);
        }
        // R.drawable.play must be an AnimationDrawable, or the cast below fails.
        view_recorder_anim_right.setBackgroundResource(R.drawable.play);
        final AnimationDrawable drawable = (AnimationDrawable)view_recorder_anim_right.getBackground();
        drawable.start();

        // The cache file name comes from the current time in milliseconds, with an .aac suffix.
        final File file = new File(IAppclication.getInstance().getCacheDir() + File.separator
                + System.currentTimeMillis() + ".aac");
        // A local file is played directly; otherwise it is downloaded to that path first.
        if (file.exists()) {
            String path = file.getAbsolutePath();
            MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Setting the static background again ends the frame animation when playback
                    // finishes.
                    view_recorder_anim_right.setBackgroundResource(R.drawable.adj);
                }
            });
        } else {
            Iloger.d("下载文件的路径=" + fileServerPath);
            HttpUtils httpUtils = new HttpUtils();
            // xUtils writes the download to the cache file, and onSuccess plays it from there.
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
                public void onFailure(HttpException exception, String message) {
                    ToastUtil.showLong("播放失败!");
                    drawable.stop();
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
        // Only the video preview is handled here; any other view routed to this listener finishes
        // the activity.
        switch (v.getId()) {
            case R.id.iv_video_pic:
                // The path is set on every tap, so each tap starts the video from its URL again.
                vv_vv.setVideoPath(videoPath);
                vv_vv.start();
                iv_video_pic.setVisibility(View.GONE);
                iv_video_pic_play.setVisibility(View.GONE);
                // The spinner stays visible until onPrepared or onError hides it.
                loading.setVisibility(View.VISIBLE);
                break;

            default:
                finish();
                break;
        }
    }

    /**
     * Grid of notice pictures that loads each item's full-size path into the thumbnail.
     */
    class MyAdapter extends SuperBaseAdapter<PhotoWallBean> {

        public MyAdapter(Context context, List<PhotoWallBean> data) {
            super(context, data, R.layout.item_mine_myphoto);
        }

        @Override
        public void conver(ViewHolder holder, PhotoWallBean item, final int position) {
            holder.setImageByUrl(R.id.iv_photo, item.getMaxPicPath());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> picListMin = new ArrayList<String>();
                    List<String> picListMax = new ArrayList<String>();
                    // Paths of all items are collected, so the browser can page through the whole
                    // set starting at the tapped position.
                    for (int i = 0; i < getData().size(); i++) {
                        picListMin.add(getData().get(i).getMinPicPath());
                        picListMax.add(getData().get(i).getMaxPicPath());
                    }
                    startPhotoBrowseActivity(picListMin, picListMax, position);
                }
            });

        }

    }

    /**
     * Puts the image host in front of each path, wraps it as an unselected PhotoModel, and passes
     * both lists and the start index in a bundle. The loop runs over the small list, so the full
     * list must be at least as long.
     */
    private void startPhotoBrowseActivity(List<String> picListMin, List<String> picListMax, int position) {
        // Cleared first so repeated taps do not pile up duplicates from earlier launches.
        selectedMax.clear();
        selectedMin.clear();
        for (int i = 0; i < picListMin.size(); i++) {
            selectedMax.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + picListMax.get(i), false));
            selectedMin.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + picListMin.get(i), false));
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selectedMax);
        bundle.putSerializable("smallphotos", selectedMin);
        bundle.putInt("position", position);
        Intent i = new Intent(NotifiDetailsActivity.this, AaPhotoBrowseActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

}
