/*
 * Lets a teacher write one evaluation of one student, attach a voice clip, up to three pictures
 * and a video, and publish it to the school server. The evaluation kind arrives as an intent
 * extra, and only the comprehensive kind shows ten score rows, each set through a 0–10 wheel
 * dialog and summed into a total. Each attachment is uploaded as soon as it is picked, and only
 * the server paths that come back are kept in fields. publish later reads those fields, the text
 * cached by the text watchers and the student chosen on the class list screen, which arrives
 * through the observer callback. A successful publish closes the screen and posts observer id 517.
 */
package com.albeza.teacher.school.appraise;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.circle.smallvideorecord.FFmpegRecorderActivity;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.FileUploadEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.message.voicerecord.MediaManager;
import com.albeza.teacher.school.appraise.adapter.AppraiseScoreAdapter;
import com.albeza.teacher.school.appraise.constants.AppraiseConstants;
import com.albeza.teacher.school.classmanager.MyClassListActivity;
import com.albeza.teacher.school.livecourses.popupwindow.AppraiseRecorderPopupWindow;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.photomoreselect.AaPhotoSelectorActivity;
import framework.photomoreselect.PhotoModel;
import framework.util.MyTextUtil;
import framework.util.dialog.DialogManager;
import framework.view.wheel.OnWheelChangedListener;
import framework.view.wheel.OnWheelScrollListener;
import framework.view.wheel.WheelView;
import framework.view.wheel.helper.AbstractWheelTextAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发老师评价:（1.课堂评价 2.学校表现 3.学期评价 4.年度评价 5.综合素质评价）
 */
public class CreateAppraiseActivity extends BaseActivity implements ListenerManager.UpdateListener {

    /**
     * Upper bound on attached pictures: the picker request subtracts the current count from it,
     * and onActivityResult compares against it for each returned photo.
     */
    private static final int MAX_PIC_NUM = 3;
    private ImageView iv_sent2_teacher;
    private ImageView iv_sent2_parents;
    private int uploadImageNum;
    private List<FileUploadEntry> uploadImages = new ArrayList<>();
    /**
     * Local file of the recorded video. Both playback paths read it when they start a MediaPlayer,
     * and it is replaced each time a new recording returns.
     */
    private String videoPath = "";
    /**
     * Pictures shown in the grid, in selection order. The same list object is handed to MyAdapter,
     * so the grid changes by editing this list and then calling notifyDataSetChanged.
     */
    private List<PicBean> picBeenList;
    private GridView gv_pic;
    private MyAdapter picAdapter;
    private String uploadVoicePath = "";
    private String voicePath = "";
    private SurfaceView svsv;
    /**
     * Single player for the video preview. Each start path releases any previous instance first,
     * and surfaceDestroyed releases it along with the surface.
     */
    private MediaPlayer mediaplayer;
    /**
     * Makes initVideoYuLan add its surface callback only once, even after several recordings;
     * otherwise each surface creation would run the setup once for every added callback.
     */
    private boolean videoCallbackAdded;
    private String videoImagePath = "";
    /**
     * Score rows for the comprehensive kind. The list stays empty for other kinds, and then
     * getScoreData yields an empty JSON array.
     */
    private List<ScoreBean> mData = new ArrayList<>();
    private AppraiseScoreAdapter appraiseScoreAdapter;
    /**
     * Kept in a field so the confirm listener, which is created while the dialog is still being
     * built, can dismiss that dialog later.
     */
    private DialogManager wheelDialogManager;
    /**
     * Text sizes for the centred wheel item and for all other items. They are passed to
     * ScoreAdapter and applied again by setTextviewSize after each scroll.
     */
    private int maxTextSize = 24;
    private int minTextSize = 12;
    private ArrayList<String> strings;
    /**
     * Score picked in the open wheel dialog but not yet confirmed. It is reset to 5 whenever a
     * dialog opens or is confirmed, so it matches the item the wheel starts on.
     */
    private int tempScore;
    /**
     * Audience code sent with the evaluation: 2 when the parents option is checked, which is the
     * default, and 3 when the teacher option is checked.
     */
    private int sentTo = 2;
    /**
     * Server path of the uploaded video. It stays empty until upLoadVideo succeeds, and publish
     * sends it as is.
     */
    private String uploadVideoPath = "";
    /**
     * Zero until onUpdate delivers a chosen student; publish refuses to send while it is zero.
     */
    private int studentId;
    private String studentName;
    private String gradeName;
    private String className;
    private RelativeLayout rl_choose_students;
    private TextView tv_student_name;
    private EditText et_create_appraise_title;
    private EditText et_create_appraise_content;
    private LinearLayout ll_add_voice;
    private LinearLayout ll_add_pic;
    private LinearLayout ll_add_video;
    private TextView tv_create_appraise;
    /**
     * Trimmed copies of the title and content, refreshed by the text watchers on every edit.
     * publish checks and sends these copies rather than reading the edit fields.
     */
    private String appraiseTitle;
    private String appraiseContent;
    /**
     * Evaluation kind from the intent. It picks the screen title, decides whether the score
     * section appears and is sent with the evaluation.
     */
    private int appraiseType;
    private RecyclerView rv_appraise_score;
    private RelativeLayout rl_score;
    private Intent intent;
    private TextView tv_score_num;
    /**
     * Recording length string from the recorder popup. It is shown in the voice label and sent
     * with the evaluation.
     */
    private String voiceTime;
    private TextView tv_voice;
    /**
     * Server-relative path of the uploaded voice clip. It is null until upLoadVoice succeeds, and
     * the image server host is put in front of it for playback.
     */
    private String voiceUploadedPath;
    private AppraiseRecorderPopupWindow appraiseRecorderPopupWindow;
    /**
     * True while no voice clip is playing, so the next tap on the voice label starts playback.
     * False while playing, so the next tap stops it.
     */
    private boolean isVoiceDone = true;

    /**
     * Inflates the layout, looks up the views and wires the two click handlers that carry their
     * own logic: video preview on the surface and voice playback on the label.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.ac_create_appraise);
        iv_sent2_teacher = (ImageView) findViewById(R.id.iv_sent2_teacher);
        iv_sent2_parents = (ImageView) findViewById(R.id.iv_sent2_parents);
        rl_choose_students = (RelativeLayout) findViewById(R.id.rl_choose_students);
        et_create_appraise_title = (EditText) findViewById(R.id.et_create_appraise_title);
        // Caps the title at 20 characters; the content gets a 100 character cap in initAction.
        MyTextUtil.countLimitSimple(et_create_appraise_title, 20, false);
        et_create_appraise_content = (EditText) findViewById(R.id.et_create_appraise_content);
        ll_add_voice = (LinearLayout) findViewById(R.id.ll_add_voice);
        ll_add_pic = (LinearLayout) findViewById(R.id.ll_add_pic);
        ll_add_video = (LinearLayout) findViewById(R.id.ll_add_video);
        tv_create_appraise = (TextView) findViewById(R.id.tv_create_appraise);
        tv_student_name = (TextView) findViewById(R.id.tv_student_name);
        tv_score_num = (TextView) findViewById(R.id.tv_score_num);
        gv_pic = (GridView) findViewById(R.id.gv_pic);
        // Creates the empty picture list and the grid adapter over that same list in one step, so
        // later edits to picBeenList appear after notifyDataSetChanged.
        gv_pic.setAdapter(picAdapter = new MyAdapter(this, (picBeenList = new ArrayList<PicBean>())));
        svsv = (SurfaceView) findViewById(R.id.svsv);

        svsv.setOnClickListener(new View.OnClickListener() {
            // videoPath:播放地址
            @Override
            public void onClick(View view) {
                // A tap restarts the preview from the beginning. The old player is stopped and
                // released before a new one is built, so only one player holds the surface.
                if (mediaplayer != null) {
                    mediaplayer.stop();
                    mediaplayer.release();
                    mediaplayer = null;
                }
                // 进行初始化
                try {
                    mediaplayer = new MediaPlayer();
                    // 音乐媒体文件
                    mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // 指定播放的路径
                    mediaplayer.setDataSource(videoPath);
                    // Binds video output to the preview surface. This has to happen before prepare
                    // and start for frames to appear.
                    mediaplayer.setDisplay(svsv.getHolder());
                    // prepare runs synchronously, so a bad path or unreadable file throws here and
                    // lands in the catch, and the new player is never started.
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {//发生异常
                    e.printStackTrace();
                }
            }
        });
        // Draws the preview surface on top of the window so the video shows over the other views.
        svsv.setZOrderOnTop(true);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        tv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: it starts playback when idle and otherwise stops it. playVoice
                // clears the flag only once playback actually begins.
                if (isVoiceDone) {
                    // The uploaded path is relative, so the server host is put in front of it to
                    // form the full download URL.
                    String localAddress = UrlBase.IMAGE_SERVER_HOST + voiceUploadedPath;
                    playVoice(localAddress);
                    Drawable drawable = getResources().getDrawable(R.drawable.playing_voice);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(-50, 0, drawable.getMinimumWidth() - 60, drawable.getMinimumHeight() - 10);
                    tv_voice.setCompoundDrawables(null, null, drawable, null);
                } else {
                    stopVoice();
                }
            }
        });
    }

    /**
     * 在线播放语音
     */
    private void playVoice(String localAddress) {
        L.e("语音地址:" + localAddress);
        // Cache file named after the current time in milliseconds, with an .aac extension; it is
        // the download target for the clip.
        File file = new File(IAppclication.getInstance().getCacheDir() + File.separator + System.currentTimeMillis() + ".aac");
        // If that file already exists, the clip plays from disk and no download happens.
        if (file.exists()) {
            String voiceLocalPath = file.getAbsolutePath();
            isVoiceDone = false;
            // The completion listener clears the playing icon and sets the flag back, so the next
            // tap starts playback again.
            MediaManager.playSound(voiceLocalPath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    tv_voice.setCompoundDrawables(null, null, null, null);
                    isVoiceDone = true;
                }
            });
            return;
        }

        Iloger.d("下载文件的路径=" + localAddress);
        HttpUtils httpUtils = new HttpUtils();
        // Downloads into the cache file and plays it on success. On failure a toast appears, the
        // playing icon is cleared and isVoiceDone stays as it was.
        httpUtils.download(localAddress, file.getAbsolutePath(),
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The flag flips only after the download succeeds, so a tap during the
                        // download still takes the start branch.
                        isVoiceDone = false;
                        MediaManager.playSound(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                tv_voice.setCompoundDrawables(null, null, null, null);
                                isVoiceDone = true;
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtil.showLong("播放失败!");
                        tv_voice.setCompoundDrawables(null, null, null, null);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }

    /**
     * Clears the playing icon, releases the media manager's player and marks playback as idle, so
     * the next tap on the label starts again.
     */
    private void stopVoice() {
        if (tv_voice != null) {
            tv_voice.setCompoundDrawables(null, null, null, null);
        }
        MediaManager.release();
        isVoiceDone = true;
    }


    @Override
    protected void initAction() {
        // Registers this screen as an observer, so the student picked on the class list screen
        // comes back through onUpdate; onDestroy unregisters it.
        ListenerManager.getInstance().registObserver(this);
        // The option labels take the taps, not the icons. onClick swaps both icons and sentTo
        // together.
        findViewById(R.id.tv_sent2_parents).setOnClickListener(this);
        findViewById(R.id.tv_sent2_teacher).setOnClickListener(this);
        rl_choose_students.setOnClickListener(this);
        et_create_appraise_title.setOnClickListener(this);
        et_create_appraise_content.setOnClickListener(this);
        ll_add_voice.setOnClickListener(this);
        ll_add_pic.setOnClickListener(this);
        ll_add_video.setOnClickListener(this);
        tv_create_appraise.setOnClickListener(this);

        // Each edit re-reads the whole field and stores the trimmed text. appraiseTitle is null
        // before the first edit. For example, "  Good  " is stored as "Good", and input made only
        // of spaces is stored as an empty string, which publish rejects.
        et_create_appraise_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                appraiseTitle = et_create_appraise_title.getText().toString().trim();
            }
        });

        // Same pattern for the content, stored in appraiseContent.
        et_create_appraise_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                appraiseContent = et_create_appraise_content.getText().toString().trim();
            }
        });
        MyTextUtil.countLimitSimple(et_create_appraise_content, 100, false);
    }

    /**
     * If the type extra is absent, it falls back to APPRAISE_TYEP_COURSE. A type that matches no
     * case gets a blank title.
     */
    @Override
    protected void initDataOnCreate() {
        intent = getIntent();
        appraiseType = intent.getIntExtra("intent_key_appraise_type", AppraiseConstants.APPRAISE_TYEP_COURSE);
        String attribute = "";
        switch (appraiseType) {
            case AppraiseConstants.APPRAISE_TYEP_COURSE:
                attribute = "课堂评价";
                break;
            case AppraiseConstants.APPRAISE_TYEP_SCHOOL:
                attribute = "学校表现";
                break;
            case AppraiseConstants.APPRAISE_TYEP_XUEQI:
                attribute = "学期评价";
                break;
            case AppraiseConstants.APPRAISE_TYEP_NIANDU:
                attribute = "年度评价";
                break;
            case AppraiseConstants.APPRAISE_TYEP_TOTAL:
                attribute = "综合素质评价";
                break;

        }
        initTitleWithLeftBack(attribute);
        // Only the comprehensive kind has scores. For other kinds the score section keeps its
        // layout visibility and mData stays empty.
        if (appraiseType == AppraiseConstants.APPRAISE_TYEP_TOTAL) {//有评分
            findViewById(R.id.rl_score).setVisibility(View.VISIBLE);
            rv_appraise_score = (RecyclerView) findViewById(R.id.rv_appraise_score);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_appraise_score.setLayoutManager(linearLayoutManager);
            // Nested scrolling is turned off so the score list scrolls with the outer page instead
            // of on its own.
            rv_appraise_score.setNestedScrollingEnabled(false);

            // The second argument is the category id, sent as "type" by getScoreData, numbered 0
            // to 9 in this order. Every row starts at score 0, so the total starts at 0.
            mData.add(new ScoreBean("知识水平", 0, 0));
            mData.add(new ScoreBean("价值观念", 1, 0));
            mData.add(new ScoreBean("道德品质", 2, 0));
            mData.add(new ScoreBean("公民素质", 3, 0));
            mData.add(new ScoreBean("学习能力", 4, 0));
            mData.add(new ScoreBean("交流合作", 5, 0));
            mData.add(new ScoreBean("实践创新", 6, 0));
            mData.add(new ScoreBean("运动与健康", 7, 0));
            mData.add(new ScoreBean("审美与表现", 8, 0));
            mData.add(new ScoreBean("修习课程与学业成绩", 9, 0));

            appraiseScoreAdapter = new AppraiseScoreAdapter(mData);
            rv_appraise_score.setAdapter(appraiseScoreAdapter);

            appraiseScoreAdapter.setChildListener(new AppraiseScoreAdapter.ChildClickListener() {
                @Override
                public void childClick(final int adapterPosition) {
                    // Row read by position when the dialog opens, used for the dialog heading. The
                    // confirm handler looks the row up again by the same position.
                    final ScoreBean scoreBean = mData.get(adapterPosition);
                    // Confirming dismisses the dialog, writes tempScore into the row, recomputes
                    // the total, refreshes the list and resets tempScore.
                    wheelDialogManager = DialogManager.newDialog(CreateAppraiseActivity.this, R.layout.dialog_score_wheel).show(true).setCallBack(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            wheelDialogManager.dismiss();
                            // Example: the wheel is moved to item 8, so tempScore is 8, this row's
                            // score becomes 8, and getTotalScore adds it to the other nine rows.
                            mData.get(adapterPosition).setScore(tempScore);
                            getTotalScore();
                            appraiseScoreAdapter.notifyDataSetChanged();
                            tempScore = 5;
                        }
                    }, R.id.tv_confirm);

                    wheelDialogManager.setText(R.id.tv_pingfen_name, scoreBean.getName());
                    WheelView wv_score = (WheelView) wheelDialogManager.getViewById(R.id.wv_score);
                    wv_score.offsetTopAndBottom(1);
                    // Wheel items are the strings "0" to "10", so an item's index equals its score
                    // value. This lets onChanged store the index directly as the score.
                    strings = new ArrayList<>();
                    strings.add("0");
                    strings.add("1");
                    strings.add("2");
                    strings.add("3");
                    strings.add("4");
                    strings.add("5");
                    strings.add("6");
                    strings.add("7");
                    strings.add("8");
                    strings.add("9");
                    strings.add("10");
                    wv_score.setVisibleItems(5);
                    // The 5 passed here and to setCurrentItem makes the wheel start on "5",
                    // centred among five visible items.
                    final ScoreAdapter scoreAdapter = new ScoreAdapter(IAppclication.getInstance(), strings, 5, maxTextSize, minTextSize);
                    wv_score.setViewAdapter(scoreAdapter);
                    wv_score.setCurrentItem(5);

                    wv_score.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue, int newValue) {
                            Log.e("wheel", "oldValue = " + oldValue + ",newValue = " + newValue);
                            // newValue is the item index, which equals the score because item i
                            // shows i.
                            tempScore = newValue;
                        }
                    });

                    wv_score.addScrollingListener(new OnWheelScrollListener() {
                        @Override
                        public void onScrollingStarted(WheelView wheel) {
                        }

                        @Override
                        public void onScrollingFinished(WheelView wheel) {
                            // When scrolling stops, the centred item's text is used to resize the
                            // wheel labels so that only that label is large.
                            String curriteItemText = (String) scoreAdapter.getItemText(wheel.getCurrentItem());
                            setTextviewSize(curriteItemText, scoreAdapter);
                        }
                    });

                    // This runs after the listeners are added, so confirming without touching the
                    // wheel stores 5, the item shown at start.
                    tempScore = 5;
                }
            });
        }
    }

    /**
     * Sets every cached item view whose text equals the centred text to maxTextSize and all others
     * to minTextSize. Because the labels "0" to "10" are all different, at most one value is
     * enlarged.
     */
    public void setTextviewSize(String curriteItemText, ScoreAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    /**
     * Adds up all row scores and writes the sum to the total label. With ten rows of 0 to 10 each,
     * the total lies between 0 and 100.
     */
    private void getTotalScore() {
        int totalScore = 0;
        for (ScoreBean scoreBean :
                mData) {
            totalScore += scoreBean.getScore();
        }
        tv_score_num.setText("" + totalScore);
    }


    /**
     * One handler for every click registered in initAction, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_appraise:
                publish();
                break;
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.tv_sent2_parents:
                iv_sent2_teacher.setImageResource(R.drawable.icon_check_false);
                iv_sent2_parents.setImageResource(R.drawable.icon_check_true);
                // 2 and 3 are the audience codes that publish sends. The icons are swapped so that
                // only one option appears checked.
                sentTo = 2;
                break;
            case R.id.tv_sent2_teacher:
                iv_sent2_teacher.setImageResource(R.drawable.icon_check_true);
                iv_sent2_parents.setImageResource(R.drawable.icon_check_false);
                sentTo = 3;
                break;
            case R.id.rl_choose_students:
                // Opens the class list screen with type 2. The chosen student comes back later
                // through onUpdate with id 513, not through onActivityResult.
                Intent intent = new Intent(this, MyClassListActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.ll_add_voice:
                // A new popup is built on each tap. Its listener uploads the recording, and the
                // popup is dismissed only after that upload succeeds.
                appraiseRecorderPopupWindow = new AppraiseRecorderPopupWindow(this);
                appraiseRecorderPopupWindow.show(v);
                appraiseRecorderPopupWindow.setGetVioceInfoListener(new AppraiseRecorderPopupWindow.GetVioceInfoListener() {
                    @Override
                    public void getVioceInfoListener(String path, String time) {
                        Iloger.d("语音本地路径===" + path + "&&&&语音时长===" + time);
                        voiceTime = time;
                        upLoadVoice(path);
                    }
                });
                break;
            case R.id.ll_add_pic://跳转到图片选择界面
                Intent intent1 = new Intent(this, AaPhotoSelectorActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Asks the picker only for the free slots. For example, with 1 picture already
                // attached, it may return at most 2.
                int maxPic = MAX_PIC_NUM - picBeenList.size();
                intent1.putExtra("photonum", maxPic);
                intent1.putExtra("forAppraise", true);
                // The picture picker and the video recorder both use request code 0.
                // onActivityResult tells their results apart by resultCode: RESULT_OK for photos,
                // 999999 for video.
                startActivityForResult(intent1, 0);
                break;
            case R.id.ll_add_video:
                Intent intent2 = new Intent(this, FFmpegRecorderActivity.class);
                intent2.putExtra("from_type", 2);// 表示从哪个界面跳转
                startActivityForResult(intent2, 0);
                break;
        }
    }

    @Override
    public void onUpdate(int id, Object params) {
        switch (id) {
            // 513 carries the chosen student as a string map; Integer.parseInt throws
            // NumberFormatException if the id is not numeric.
            case 513:
                HashMap<String, String> hashMap = (HashMap) params;
                studentId = Integer.parseInt(hashMap.get("student_id"));
                studentName = hashMap.get("stuendt_name");
                gradeName = hashMap.get("grade_name");
                className = hashMap.get("class_name");
                tv_student_name.setText(studentName);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
        // Releases any voice playback so it does not keep running after the screen is gone.
        MediaManager.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photos come back under request code 0 with RESULT_OK.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable(
                        "photos");
                // If no photos come back, nothing is added and the grid stays as it was.
                if (photos == null || photos.isEmpty()) {
                    return;
                }
                StringBuffer sb = new StringBuffer();
                for (PhotoModel photo : photos) {
                    sb.append(photo.getOriginalPath() + "\r\n");
                    // Each photo is appended and its upload starts at once. The size check runs
                    // for every photo, so the list never grows past MAX_PIC_NUM. For example, with
                    // 2 attached and 3 returned, the first is added and the other two each show
                    // the toast.
                    if (picBeenList.size() < MAX_PIC_NUM) {
                        PicBean picBean = new PicBean();
                        String localPath = photo.getOriginalPath();
                        picBean.setLocalPath(localPath);
                        picBeenList.add(picBeenList.size(), picBean);
                        upLoadImage(picBeenList.get(picBeenList.size() - 1));
                    } else {
                        ToastUtil.showShort("最多只能发布3张图片哦");
                    }
                }
                // One refresh after the loop covers all the pictures just added.
                picAdapter.notifyDataSetChanged();
            }

        } else if (resultCode == 999999) {
            // Making the surface visible lets it be created, which fires the preview callback
            // registered next.
            svsv.setVisibility(View.VISIBLE);
            initVideoYuLan();
            // The callback reads videoPath when it fires, not when it is added, so it uses the
            // path current at that moment.
            videoPath = data.getStringExtra("path");
            videoImagePath = data.getStringExtra("imagePath");
            upLoadVideo(videoPath);
        }
        // super.onActivityResult is called for every result, whether handled above or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds a surface callback that starts preview playback when the surface appears and releases
     * the player when the surface goes away.
     */
    private void initVideoYuLan() {
        if (videoCallbackAdded) {
            return;
        }
        videoCallbackAdded = true;
        svsv.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Once the surface is gone the player has no display, so it is freed; a later
                // surfaceCreated or tap builds a fresh one.
                if (mediaplayer != null) {
                    mediaplayer.stop();
                    mediaplayer.release();
                    mediaplayer = null;
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // 进行初始化
                try {
                    mediaplayer = new MediaPlayer();
                    // 音乐媒体文件
                    mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // 指定播放的路径
                    mediaplayer.setDataSource(videoPath);
                    mediaplayer.setDisplay(svsv.getHolder());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {//发生异常
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
    }

    /**
     * 上传语音
     *
     * @param filePath
     */
    public void upLoadVoice(String filePath) {
        // Shows a progress dialog and uploads the file under the form field "file". On status 0 it
        // stores the returned path and shows the voice label with its duration. Any other status
        // only dismisses the dialog and keeps the earlier voice path. On failure the server
        // message is shown as a toast.
        DialogUtil.showRequestDialog(this, null);
        Map<String, String> files = new HashMap<>();
        files.put("file", filePath);
        HttpRequest.upload(UrlBase.FILE_UPLOAD, this, ParamsMain.getUpLoadFileParams(String.valueOf(5)), files, FileUploadEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DialogUtil.dissmissRequestDialog();
                if (result.getStatus() == 0) {
                    FileUploadEntry fileUploadEntry = (FileUploadEntry) result;
                    // The voice path is read from the same max-size path field that the picture
                    // upload uses.
                    voiceUploadedPath = fileUploadEntry.getData().getMaxPicPath();
                    tv_voice.setVisibility(View.VISIBLE);
                    tv_voice.setText("语音               " + voiceTime + "\"");
                    ToastUtil.showShort("语音上传成功");
                    if (appraiseRecorderPopupWindow != null) {
                        appraiseRecorderPopupWindow.dismiss();
                    }
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort(msg);
                DialogUtil.dissmissRequestDialog();
            }
        });
    }

    /**
     * Builds a JSON array with one object per score row, both values written as strings. For
     * example, row 0 with score 8 gives {"type":"0","totle":"8"}. With no rows it returns an empty
     * array.
     */
    private String getScoreData() {
        String scoreJson = "";
        if (mData != null) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mData.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "" + mData.get(i).getId());
                    jsonObject.put("totle", "" + mData.get(i).getScore());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
            scoreJson = jsonArray.toString();
        }
        return scoreJson;
    }

    /**
     * 上传视频
     *
     * @param filePath
     */
    public void upLoadVideo(String filePath) {
        // Same upload flow as upLoadVoice. On status 0 the returned path is kept for publish;
        // otherwise the earlier path stays.
        DialogUtil.showRequestDialog(this, null);
        Map<String, String> files = new HashMap<>();
        files.put("file", filePath);
        HttpRequest.upload(UrlBase.FILE_UPLOAD, this, ParamsMain.getUpLoadFileParams(String.valueOf(5)), files, FileUploadEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DialogUtil.dissmissRequestDialog();
                if (result.getStatus() == 0) {
                    FileUploadEntry fileUploadEntry = (FileUploadEntry) result;
                    uploadVideoPath = fileUploadEntry.getData().getMaxPicPath();
                    ToastUtil.showShort("视频上传成功");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort(msg);
                DialogUtil.dissmissRequestDialog();
            }
        });
    }


    /**
     * 上传图片
     *
     * @param picBean
     */
    public void upLoadImage(final PicBean picBean) {
        // Uploads one picture and, on status 0, writes all three returned size paths into that
        // same PicBean and marks it uploaded. The bean is held by reference, so it is updated even
        // if it has been removed from the grid in the meantime.
        DialogUtil.showRequestDialog(this, null);
        Map<String, String> files = new HashMap<>();
        files.put("file", picBean.getLocalPath());
        HttpRequest.upload(UrlBase.FILE_UPLOAD, this, ParamsMain.getUpLoadFileParams(String.valueOf(5)), files, FileUploadEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DialogUtil.dissmissRequestDialog();
                if (result.getStatus() == 0) {
                    FileUploadEntry fileUploadEntry = (FileUploadEntry) result;
                    picBean.setMaxPicUploadPath(fileUploadEntry.getData().getMaxPicPath());
                    picBean.setMidPicUploadPath(fileUploadEntry.getData().getMidPicPath());
                    picBean.setMinPicUploadPath(fileUploadEntry.getData().getMinPicPath());
                    // publish checks this flag. A picture whose upload failed or is still pending
                    // stays in the grid but is left out of the request.
                    picBean.setUploaded(true);
                    ToastUtil.showShort("图片上传成功");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort(msg);
                DialogUtil.dissmissRequestDialog();
            }
        });
    }

    /**
     * 点击发布
     */
    private void publish() {
        boolean voiceUploaded = !TextUtils.isEmpty(voiceUploadedPath);
        boolean videoUploaded = !TextUtils.isEmpty(uploadVideoPath);
        // A non-empty list is enough here; the per-picture upload flag is checked inside the loop.
        boolean picUploaded = picBeenList != null && picBeenList.size() > 0;
        // Checks run in this order and stop at the first failure, so only one toast shows: student
        // first, then title, then content.
        if (studentId == 0) {
            ToastUtil.showShort("请选择你要评价的学生");
        } else if (TextUtils.isEmpty(appraiseTitle)) {
            ToastUtil.showShort("请填写评价标题");
        } else if (TextUtils.isEmpty(appraiseContent)) {
            ToastUtil.showShort("请填写评价内容");
        } else {

            String maxPicUpload = "";
            String midPicUpload = "";
            String minPicUpload = "";
            if (picUploaded) {//有图片上传
                for (int i = 0; i < picBeenList.size(); i++) {
                    PicBean picBean = picBeenList.get(i);
                    boolean uploaded = picBean.isUploaded();
                    if (uploaded) {
                        // Joins the paths with a comma only between entries. For example, uploaded
                        // pictures a and b give "a,b", and a pending picture between them is
                        // skipped.
                        maxPicUpload += (TextUtils.isEmpty(maxPicUpload) ? "" : ",") + picBean.getMaxPicUploadPath();
                        midPicUpload += (TextUtils.isEmpty(midPicUpload) ? "" : ",") + picBean.getMidPicUploadPath();
                        minPicUpload += (TextUtils.isEmpty(minPicUpload) ? "" : ",") + picBean.getMinPicUploadPath();
                    }
                }
            }

            // For every kind other than comprehensive this is an empty JSON array, because mData
            // has no rows.
            String data = getScoreData();
            Log.e("data", data);
            DialogUtil.showRequestDialog(CreateAppraiseActivity.this, "");
            httpRequest(ParamsSchool.createAppraiseParams(appraiseTitle, appraiseContent, appraiseType, sentTo, studentId, gradeName, className, data, maxPicUpload, midPicUpload, minPicUpload, voiceUploadedPath, uploadVideoPath, "", "" + voiceTime),
                    BaseEntry.class, new ResponseCallBack() {
                        @Override
                        public void onRequestSucess(BaseEntry result, String jsonData) {
                            if (result != null && result.getStatus() == 0) {
                                ToastUtil.showShort("评价成功");
                                // finish runs before 517 is posted, so observers are notified
                                // while this screen is finishing.
                                finish();
                                ListenerManager.getInstance().postObserver(517, null);
                            } else {
                                ToastUtil.showShort("评价失败");
                            }
                        }

                        @Override
                        public void onRequestFailed(String msg) {
                            ToastUtil.showShort("评价失败");
                        }
                    }, UrlSchool.createAssess);
        }
    }


    /**
     * One score row: the display name, the category id sent as the JSON "type", and the current
     * score of 0 to 10 set from the wheel.
     */
    public class ScoreBean {
        @Override
        public String toString() {
            return "ScoreBean{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    ", score=" + score +
                    '}';
        }

        private String name;
        private int id;
        private int score;

        public ScoreBean(String name, int id, int score) {
            this.name = name;
            this.id = id;
            this.score = score;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }


    /**
     * Grid adapter over picBeenList. It shows each picture from its local file rather than from
     * the uploaded copy.
     */
    class MyAdapter extends SuperBaseAdapter<PicBean> {
        public MyAdapter(Context context, List<PicBean> data) {
            super(context, data, R.layout.item_school_notifi_pic);
        }

        @Override
        public void conver(ViewHolder holder, final PicBean item, final int position) {
            AutoUtils.autoSize(holder.getConvertView());
            ImageView iv = (ImageView) holder.getView(R.id.iv_picpic);
            ImageloadManager.getInstance().display(iv, "file://" + item.getLocalPath());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.e("点击了被选中的图片");
                }
            });

            holder.getView(R.id.iv_delPic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at bind time; the refresh rebinds every
                    // item so positions match the list again. Removing does not touch an upload
                    // that has finished or is still running.
                    picBeenList.remove(position);
                    picAdapter.notifyDataSetChanged();
                }
            });
            // Long presses are consumed and do nothing.
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    /**
     * Wheel adapter over the score strings. The base class inflates item_score and puts
     * getItemText into its tempValue text view.
     */
    private class ScoreAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected ScoreAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_score, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        /**
         * The index must lie in 0 to list.size() - 1; for the score wheel that is 0 to 10.
         */
        @Override
        protected CharSequence getItemText(int index) {
            return "" + (String) list.get(index);
        }
    }

    /**
     * One attached picture: its local file for display, three server paths filled only after its
     * upload succeeds, and the flag that publish filters on.
     */
    class PicBean {
        private String localPath;
        private String maxPicUploadPath;
        private String midPicUploadPath;
        private String minPicUploadPath;
        private boolean isUploaded;

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public boolean isUploaded() {
            return isUploaded;
        }

        public void setUploaded(boolean uploaded) {
            isUploaded = uploaded;
        }

        public String getMaxPicUploadPath() {
            return maxPicUploadPath;
        }

        public void setMaxPicUploadPath(String maxPicUploadPath) {
            this.maxPicUploadPath = maxPicUploadPath;
        }

        public String getMidPicUploadPath() {
            return midPicUploadPath;
        }

        public void setMidPicUploadPath(String midPicUploadPath) {
            this.midPicUploadPath = midPicUploadPath;
        }

        public String getMinPicUploadPath() {
            return minPicUploadPath;
        }

        public void setMinPicUploadPath(String minPicUploadPath) {
            this.minPicUploadPath = minPicUploadPath;
        }
    }
}
