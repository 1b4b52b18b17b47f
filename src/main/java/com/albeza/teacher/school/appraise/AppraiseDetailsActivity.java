/*
 * Shows one appraisal of a student, which arrives as a JSON string in the intent extra
 * "appraise_info". initView reads that extra and the screen width and binds the views;
 * initDataOnCreate then parses the JSON with Gson, fills the header, picture grid, voice clip and
 * video through setData, and for type 5 builds a list of score rows with a total. Tapping a
 * picture opens a photo browser with thumbnail and large URLs paired by index. The voice clip is
 * downloaded into the cache directory and played through MediaManager, with isVoiceDone switching
 * a tap between play and stop. The video plays inline, with the activity as its prepared,
 * completion and error listener. initView must run before initDataOnCreate, which reads
 * appraise_info and the bound views.
 */
package com.albeza.teacher.school.appraise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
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
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httpresponse.school.AppraiseDetailEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.message.voicerecord.MediaManager;
import com.albeza.teacher.school.appraise.bean.ScoreBean;

import framework.dialog.ToastUtil;
import framework.photobrowse.AaPhotoBrowseActivity;
import framework.photomoreselect.PhotoModel;
import framework.util.CommonUtil;
import framework.view.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppraiseDetailsActivity extends BaseActivity implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private VideoView vv_vv;
    private ImageView iv_video_pic;
    private ImageView iv_video_pic_play;
    private ProgressBar loading;
    private String videoPath = "";
    /**
     * Large-image models for the photo browser, rebuilt on each picture tap; they share their
     * index with selectedMin.
     */
    private ArrayList<PhotoModel> selectedMax = new ArrayList<>();
    private ArrayList<PhotoModel> selectedMin = new ArrayList<>();
    private String appraise_info;
    private View view_vioce_right;
    private TextView tv_recorder_time_right;
    private View view_recorder_anim_right;
    /**
     * True while no voice playback is running, so a tap on the voice bubble starts playback; false
     * while a clip plays, so a tap stops it.
     */
    private boolean isVoiceDone = true;

    private TextView tv_grade_class;
    private TextView tv_content;
    private TextView tv_name;
    private ImageView iv_head;
    private NoScrollGridView gv_pics;

    private AppraiseDetailEntry appraiseDetailsEntry;
    private String classId;
    private String notifiId;

    private RelativeLayout rl_score;

    /**
     * Pixel widths used to size the voice bubble: 67% and 15% of the screen width, set in initView
     * before any data is shown.
     */
    private int mMaxItemWith;
    private int mMinItemWith;

    @Override
    protected void initView() {
        // Read before setContentView so that initDataOnCreate can parse the raw JSON later; a
        // missing extra leaves this null.
        appraise_info = getIntent().getStringExtra("appraise_info");

        WindowManager wManager = ((WindowManager) IAppclication.getInstance().getSystemService("window"));
        DisplayMetrics outMetrics = new DisplayMetrics();

        wManager.getDefaultDisplay().getMetrics(outMetrics);
        // Example: on a 1080px-wide screen the max width is (int) 723.6 = 723 and the min width is
        // (int) 162.0 = 162.
        mMaxItemWith = (int) (outMetrics.widthPixels * 0.67f);
        mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);

        setContentView(R.layout.ac_school_appraise_details);
        String title=getIntent().getStringExtra("title");
        // A missing or empty "title" extra falls back to the default heading text.
        if (TextUtils.isEmpty(title)){
            title="评价详情";
        }
        initTitleWithLeftBack(title);
        vv_vv = (VideoView) findViewById(R.id.vv_vv);
        // Places the video surface above the window's other surfaces so that it shows inside the
        // scrolling layout.
        vv_vv.setZOrderOnTop(true);

        iv_video_pic = (ImageView) findViewById(R.id.iv_video_pic);
        iv_video_pic_play = (ImageView) findViewById(R.id.iv_video_pic_play);
        loading = (ProgressBar) findViewById(R.id.loading);

        view_vioce_right = findViewById(R.id.view_vioce_right);
        view_recorder_anim_right = findViewById(R.id.view_recorder_anim_right);
        tv_recorder_time_right = (TextView) findViewById(R.id.tv_recorder_time_right);

        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_grade_class = (TextView) findViewById(R.id.tv_grade_class);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_name = (TextView) findViewById(R.id.tv_name);
        gv_pics = (NoScrollGridView) findViewById(R.id.gv_pics);
        rl_score= (RelativeLayout) findViewById(R.id.rl_score);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {
        // Parses the whole entry, then fills the common fields first; the score section below is
        // added only for type 5.
        appraiseDetailsEntry = new Gson().fromJson(appraise_info, AppraiseDetailEntry.class);
        setData(appraiseDetailsEntry.getData());

        //评分项目
        int types = appraiseDetailsEntry.getData().getTypes();
        // Only type 5 (scoring) reveals rl_score and builds the score list; every other type keeps
        // the layout as it was after setData.
        switch (types)
        {
            case 5://评分
                rl_score.setVisibility(View.VISIBLE);
                int totalScore=0;
                RecyclerView rv_appraise_score= (RecyclerView) findViewById(R.id.rv_appraise_score);
                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
                rv_appraise_score.setLayoutManager(linearLayoutManager);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                // Nested scrolling is turned off so the list scrolls with the outer page instead
                // of on its own.
                rv_appraise_score.setNestedScrollingEnabled(false);
                // The "data" field holds a JSON array as a string, with each element carrying a
                // "type" and a "totle" string.
                String data=appraiseDetailsEntry.getData().getData();
                ArrayList<ScoreBean> scoreBeenList=new ArrayList<>();
                try
                {
                    JSONArray jsonArray=new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        ScoreBean scoreBean=new ScoreBean();
                        scoreBean.setType(jsonObject.getString("type"));
                        scoreBean.setTotle(jsonObject.getString("totle"));
                        scoreBeenList.add(scoreBean);
                        // Empty totals count as zero. Example: totals "3", "4" and "" give 7. A
                        // missing key throws JSONException, which ends the loop and leaves the
                        // total text unset, while rows added before it still reach the adapter.
                        if (!TextUtils.isEmpty(jsonObject.getString("totle")))
                        {
                            totalScore+= Integer.parseInt(jsonObject.getString("totle"));
                        }
                    }
                    ((TextView) findViewById(R.id.tv_score_num)).setText(""+totalScore);
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // The adapter gets every row parsed before any exception, so the list can be shown
                // even when the total is not.
                ScoreAdapter adapter=new ScoreAdapter(R.layout.item_appraise_score,scoreBeenList);
                rv_appraise_score.setAdapter(adapter);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the header, picture grid, voice bubble and video from one data bean; each media block
     * is shown only when its path is non-empty.
     */
    protected void setData(final AppraiseDetailEntry.DataBean appraise) {
        String headPath = appraise.getStudentLogo();
        if (!TextUtils.isEmpty(headPath)) {
            ImageloadManager.display(iv_head, headPath);
        }
        // Grade and class names are joined with no separator.
        tv_grade_class.setText(appraise.getGradeName() + appraise.getClassName());
        tv_name.setText(appraise.getStudentName());
        // The four leading spaces act as a paragraph indent for the content text.
        tv_content.setText("    "+appraise.getContents());


        // The two comma lists are paired by index: the loop runs over the thumbnail list and reads
        // the large list at the same index, so the large list must have at least as many entries.
        if (!TextUtils.isEmpty(appraise.getMaxPicPath()))  {
            List<PhotoWallBean> pics = new ArrayList<>();
            String[] picsMaxString = appraise.getMaxPicPath().split(",");
            String[] picsMinString = appraise.getMinPicPath().split(",");
            for (int i = 0; i < picsMinString.length; i++) {
                PhotoWallBean photoWallBean = new PhotoWallBean();
                photoWallBean.setMaxPicPath(picsMaxString[i]);
                photoWallBean.setMinPicPath(picsMinString[i]);
                pics.add(photoWallBean);
            }
            gv_pics.setAdapter(new MyAdapter(this, pics));
        }


        // The voice bubble is set up only when an audio path exists.
        if (!TextUtils.isEmpty(appraise.getAudioRecordPath())) {
            initVoiceState(appraise);
        }
        if (!TextUtils.isEmpty(appraise.getVideoPath())) {
            // The server host is put in front of the relative path; the same full URL is reused by
            // onCompletion and by the cover tap in onClick.
            videoPath = UrlBase.IMAGE_SERVER_HOST + appraise.getVideoPath();
            iv_video_pic.setOnClickListener(this);
            loading.setVisibility(View.VISIBLE);
            vv_vv.setVisibility(View.VISIBLE);
            vv_vv.setOnPreparedListener(this);
            vv_vv.setOnCompletionListener(this);
            vv_vv.setOnErrorListener(this);
            vv_vv.setVideoPath(videoPath);
            vv_vv.start();
            // Takes a frame at the player's current position (milliseconds times 1000) as the
            // cover image; right after start this is normally near the beginning.
            Bitmap bitmap = CommonUtil.getVideoFrameBitmap(videoPath, vv_vv.getCurrentPosition() * 1000);
            if (bitmap != null) {
                iv_video_pic.setImageBitmap(bitmap);
            }
            // The cover and play icon stay hidden during autoplay and come back in onCompletion.
            iv_video_pic.setVisibility(View.GONE);
            iv_video_pic_play.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getApplicationContext(), "该视频无法播放", Toast.LENGTH_LONG).show();
        loading.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        iv_video_pic.setVisibility(View.VISIBLE);
        iv_video_pic_play.setVisibility(View.VISIBLE);
        Bitmap bitmap = CommonUtil.getVideoFrameBitmap(videoPath, vv_vv.getDuration() * 1000);
        if (bitmap != null) {
            iv_video_pic.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loading.setVisibility(View.GONE);
    }

    /**
     * Shows the voice bubble with its length in seconds and a width that grows with that length,
     * and attaches the play/stop toggle.
     */
    private void initVoiceState(final AppraiseDetailEntry.DataBean appraise) {

        view_vioce_right.setVisibility(View.VISIBLE);
        view_recorder_anim_right.setVisibility(View.VISIBLE);
        tv_recorder_time_right.setVisibility(View.VISIBLE);

        // Example: a voice time of "9.6" is rounded to 10 and shown as 10". A non-numeric value
        // throws NumberFormatException.
        tv_recorder_time_right.setText(Math.round(Float.parseFloat(appraise.getVoiceTimes())) + "\"");
        ViewGroup.LayoutParams lParams = view_vioce_right.getLayoutParams();
        // Width = min + (max/60) * seconds. Example, using the 1080px figures: 162 + (723/60) * 10
        // = 282.5, which becomes 282px, so a 60-second clip adds the full max width.
        lParams.width = (int) (mMinItemWith + (mMaxItemWith / 60f) * Float.parseFloat(appraise.getVoiceTimes()));
        view_vioce_right.setLayoutParams(lParams);
        view_vioce_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the shared flag, so its state must match the playback started
                // or ended in playVoice and stopVoice.
                if (isVoiceDone) {
                    playVoice(UrlBase.IMAGE_SERVER_HOST + appraise.getAudioRecordPath());
                } else {
                    stopVoice();
                }

            }
        });
    }

    /**
     * Starts the bubble's frame animation, then plays the clip from a cache file, first
     * downloading it into that file if it does not exist yet.
     */
    private void playVoice(String fileServerPath) {
        if (view_recorder_anim_right != null) {
            view_recorder_anim_right.setBackgroundResource(R.drawable.adj);
        }
        view_recorder_anim_right.setBackgroundResource(R.drawable.play);
        AnimationDrawable drawable = (AnimationDrawable) view_recorder_anim_right.getBackground();
        drawable.start();
        // The cache file name comes from the current time in milliseconds, so each tap gets its
        // own file path.
        final File file = new File(IAppclication.getInstance().getCacheDir() + File.separator + System.currentTimeMillis()+ ".aac");

        if (file.exists()) {
            String voicePath = file.getAbsolutePath();
            isVoiceDone = false;
            // The completion callback puts back the static bubble background and sets the flag to
            // idle.
            MediaManager.playSound(voicePath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    view_recorder_anim_right.setBackgroundResource(R.drawable.adj);
                    isVoiceDone = true;
                }
            });
        } else {//进行下载

            Iloger.d("下载文件的路径=" + fileServerPath);
            HttpUtils httpUtils = new HttpUtils();
            // The xUtils download writes the URL to the cache path and plays it on success; the
            // flag turns busy only once playback starts, not while the download runs.
            httpUtils.download(fileServerPath, file.getAbsolutePath(), new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> response) {
                    isVoiceDone = false;
                    MediaManager.playSound(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            view_recorder_anim_right.setBackgroundResource(R.drawable.adj);
                            isVoiceDone = true;
                        }
                    });
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On failure the animation is replaced by the static background, and
                    // isVoiceDone stays true, so the next tap tries to play again.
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

    /**
     * Stops playback by releasing MediaManager and puts the bubble back to its idle look, so the
     * next tap plays again.
     */
    private void stopVoice() {
        if (view_recorder_anim_right != null) {
            view_recorder_anim_right.setBackgroundResource(R.drawable.adj);
        }
        MediaManager.release();
        isVoiceDone = true;
    }


    @Override
    public void onClick(View v) {
        // The cover tap restarts the video from its path and shows the spinner until onPrepared;
        // any other id closes the activity.
        switch (v.getId()) {
            case R.id.iv_video_pic:
                vv_vv.setVideoPath(videoPath);
                vv_vv.start();
                iv_video_pic.setVisibility(View.GONE);
                iv_video_pic_play.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Builds the photo-browser lists from relative paths by adding the server host; the loop runs
     * over the thumbnail list, so both lists must be the same length, as MyAdapter builds them.
     */
    private void startPhotoBrowseActivity(List<String> picListMin, List<String> picListMax, int position) {
        selectedMax.clear();
        selectedMin.clear();
        for (int i = 0; i < picListMin.size(); i++) {
            selectedMax.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + picListMax.get(i), false));
            selectedMin.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + picListMin.get(i), false));
        }
        Bundle bundle = new Bundle();
        // The browser receives the large images under "photos", the thumbnails under "smallphotos"
        // and the tapped index under "position".
        bundle.putSerializable("photos", selectedMax);
        bundle.putSerializable("smallphotos", selectedMin);
        bundle.putInt("position", position);
        Intent i = new Intent(AppraiseDetailsActivity.this, AaPhotoBrowseActivity.class);
        i.putExtras(bundle);
        AppraiseDetailsActivity.this.startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player so that a voice clip does not keep playing after the screen
        // closes.
        MediaManager.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the cover's visibility depends only on whether a video path
        // exists; this needs appraiseDetailsEntry to be parsed already.
        iv_video_pic.setVisibility(TextUtils.isEmpty(appraiseDetailsEntry.getData().getVideoPath())? View.GONE : View.VISIBLE);
    }

    /**
     * Grid adapter for the appraisal pictures; each cell shows its large image, and a tap opens
     * the browser at that cell's position.
     */
    class MyAdapter extends SuperBaseAdapter<PhotoWallBean> {
        public MyAdapter(Context context, List<PhotoWallBean> data) {
            super(context, data, R.layout.item_mine_myphoto_new);
        }

        @Override
        public void conver(ViewHolder holder, PhotoWallBean item, final int position) {
            holder.setImageByUrl(R.id.iv_photo, item.getMaxPicPath());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //大图跳转预览
                    List<String> picListMin = new ArrayList<>();
                    List<String> picListMax = new ArrayList<>();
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
     * Shows one row per score item: the item's total and a category label chosen by its numeric
     * type.
     */
    class ScoreAdapter extends BaseQuickAdapter<ScoreBean> {

        public ScoreAdapter(int layoutResId, ArrayList<ScoreBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ScoreBean data) {
            int type=0;
            String typeStr=data.getType();
            // An empty type string counts as 0, the first category; a non-numeric one throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(typeStr)) {
                type = Integer.parseInt(typeStr);
            }
            String totle=data.getTotle();
            baseViewHolder.setText(R.id.tv_score_num,totle);

            String str="";
            // Types 0 to 9 each map to a fixed category label; any other value leaves the label
            // empty.
            switch (type)
            {
                case 0:
                    str="知识水平";
                    break;
                case 1:
                    str="价值观念";
                    break;
                case 2:
                    str="道德品质";
                    break;
                case 3:
                    str="公民素质";
                    break;
                case 4:
                    str="学习能力";
                    break;
                case 5:
                    str="交流合作";
                    break;
                case 6:
                    str="实践创新";
                    break;
                case 7:
                    str="运动与健康";
                    break;
                case 8:
                    str="审美与表现";
                    break;
                case 9:
                    str="修习课程与学业成绩";
                    break;
            }
            baseViewHolder.setText(R.id.tv_score_name,str);
        }
    }

}
