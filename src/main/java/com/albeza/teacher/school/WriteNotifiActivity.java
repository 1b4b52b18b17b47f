/*
 * Builds a screen for composing and publishing a school notice: the user picks classes from a
 * server-fetched list, enters a title and content, and can attach up to three pictures, one
 * recorded voice clip and one video. The user also sets an end time and toggles SMS reminders and
 * verification for parents and students. Publishing first validates the input, then runs the
 * uploads in a fixed order: pictures, then video, then voice. Each stage's success callback starts
 * the next stage, and the last stage calls publish, which sends the server paths. The picture list
 * is one instance shared by the grid adapter, handleImage and the upload code. A successful
 * publish posts observer event 11 and closes the activity.
 */
package com.albeza.teacher.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.circle.smallvideorecord.FFmpegRecorderActivity;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.FileUploadEntry;
import com.albeza.teacher.httpresponse.school.ClassListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.livecourses.popupwindow.AppraiseRecorderPopupWindow;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.photomoreselect.AaPhotoSelectorActivity;
import framework.photomoreselect.PhotoModel;
import framework.util.BitmapUtils;
import framework.util.DateTimePickDialogUtil;
import framework.util.IDisplayUtil;
import framework.util.PicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteNotifiActivity extends BaseActivity {
    /**
     * Created anew on every tap of the add-voice view; its listener fills voicePath and
     * voicesTimes.
     */
    private AppraiseRecorderPopupWindow appraiseRecorderPopupWindow;
    private LinearLayout ll_class_container;// 班级容器
    private EditText et_notifi_title;// 标题
    private EditText et_notifi_content;// 内容
    /**
     * Hidden until a recording finishes, then shows the clip duration in seconds.
     */
    private TextView tv_voice;
    private TextView tv_add_voice; // 添加语音
    private TextView tv_add_pic;// 添加图片
    /**
     * Thumbnail grid for the picked pictures, rendered by MyAdapter over the images list.
     */
    private GridView gv_pic;
    private TextView tv_add_video;// 添加视频
    private Button bt_end_time;// 截至时间
    private Button bt_parent_remind;// 家长短信提醒
    private Button bt_student_remind;// 学生短信提醒
    private Button bt_parent_verify;// 家长验证
    private Button bt_student_verify;// 学生验证
    /**
     * Video preview surface, made visible once the recorder returns a video.
     */
    private SurfaceView svsv;
    private TextView tv_commit;
    private CheckBox cb_enable_student;// 学生
    private CheckBox cb_enable_parent;// 家长

    private Calendar calendar;
    /**
     * Formatted time of screen creation. It is the button's first text and the picker's starting
     * value. publish later parses the button text back into a date string.
     */
    private String initEndDateTime;
    private MediaPlayer mediaplayer;
    private MyAdapter picAdapter;
    /**
     * Local paths of the picked pictures. The same list instance backs picAdapter, so removals
     * from the grid are seen by checkPublish and publish. handleImage swaps each entry for a
     * compressed path before upload.
     */
    private List<String> images;
    private String currentClassId;

    /**
     * The four switches start on and are folded by publish into is_call and is_sure.
     */
    private boolean on_off_bt_parent_remind = true;// 短信.提醒家长按钮开关--默认打开
    private boolean on_off_bt_student_remind = true;// 短信.提醒.学生按钮开关--默认打开
    private boolean on_off_bt_parent_verify = true;// 验证.家长按钮开关--默认打开
    private boolean on_off_bt_student_verify = true;// 验证.学生按钮开关--默认打开
    /**
     * Upload responses, added in the order they arrive. Its size is compared with images.size() to
     * detect when every picture upload has finished.
     */
    private List<FileUploadEntry> uploadImages = new ArrayList<FileUploadEntry>();
    private String videoPath = "";
    private String videoImagePath = "";
    private String uploadVideoPath = "";// 视频上传后服务器返回地址
    private String uploadVideoImagePath = "";
    /**
     * Duration string from the recorder, sent unchanged; it stays "0" when no voice is recorded.
     */
    private String voicesTimes = "0";
    private String voicePath = "";// 语音本地地址
    private String uploadVoicePath = "";// 语音上传完毕，上传语音服务器返回地址
    /**
     * Class ids as strings, toggled by tapping class labels and comma-joined in publish.
     */
    private List<String> selectedClassIds = new ArrayList<>();
    /**
     * Nothing in this class changes it, so it is always sent as 1.
     */
    private int is_open =1;// 是否公开 0:不 1:是
    // 提醒 0:关 1:学生提醒 2:家长提醒 3:家长与学生提醒（默认）
    private int is_call =3;// 短信提醒 
    private int is_sure =3;// 验证  0:关 1:学生验证 2:家长验证 3:家长与学生验证（默认）

    /**
     * Caps the picture count both in the picker request and when picker results are merged.
     */
    private static final int MAX_PIC_NUM=3;
    /**
     * Inflates the layout, binds views, fixes the checkbox states and sets the end-time button to
     * the current time.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.ac_school_notifi_push);
        initTitleWithLeftBack("发布通知");
        // The title bar's right-hand text acts as the commit button; onClick routes R.id.right_txt
        // to checkPublish.
        tv_commit = (TextView) findViewById(R.id.right_txt);
        tv_commit.setVisibility(View.VISIBLE);

        cb_enable_student = (CheckBox) findViewById(R.id.cb_enable_student);
        cb_enable_parent = (CheckBox) findViewById(R.id.cb_enable_parent);
        // Both checkboxes are made non-clickable and non-focusable, so they only display a fixed
        // state: student checked, parent unchecked.
        cb_enable_student.setChecked(true);// 学生默认提醒
        cb_enable_student.setFocusable(false);
        cb_enable_student.setClickable(false);
        cb_enable_parent.setChecked(false);
        cb_enable_parent.setFocusable(false);
        cb_enable_parent.setClickable(false);

        ll_class_container = (LinearLayout) findViewById(R.id.ll_class_container);
        et_notifi_title = (EditText) findViewById(R.id.et_notifi_title);
        et_notifi_content = (EditText) findViewById(R.id.et_notifi_content);
        tv_add_voice = (TextView) findViewById(R.id.tv_add_voice);
        tv_add_pic = (TextView) findViewById(R.id.tv_add_pic);
        tv_add_video = (TextView) findViewById(R.id.tv_add_video);

        bt_end_time = (Button) findViewById(R.id.bt_end_time);
        bt_parent_remind = (Button) findViewById(R.id.bt_parent_remind);
        bt_student_remind = (Button) findViewById(R.id.bt_student_remind);
        bt_parent_verify = (Button) findViewById(R.id.bt_parent_verify);
        bt_student_verify = (Button) findViewById(R.id.bt_student_verify);

        tv_voice = (TextView) findViewById(R.id.tv_voice);
        svsv = (SurfaceView) findViewById(R.id.svsv);
        gv_pic = (GridView) findViewById(R.id.gv_pic);
        // The adapter and images are created in one expression, so both refer to the same list.
        gv_pic.setAdapter(picAdapter = new MyAdapter(
                this,
                images = new ArrayList<>()));

        calendar = Calendar.getInstance();
        // The month is zero-based, hence the +1. Hour and minute are not zero-padded, so five past
        // nine ends in "日9:5".
        initEndDateTime = calendar.get(Calendar.YEAR) + "年"
                + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DAY_OF_MONTH) + "日"
                + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                + calendar.get(Calendar.MINUTE);
        bt_end_time.setText(initEndDateTime);

    }

    @Override
    protected void initAction() {
        // Every registered view routes to this activity's onClick, which dispatches on the view
        // id.
        tv_commit.setOnClickListener(this);
        tv_add_voice.setOnClickListener(this);
        tv_add_pic.setOnClickListener(this);
        tv_add_video.setOnClickListener(this);
        bt_end_time.setOnClickListener(this);
        bt_parent_remind.setOnClickListener(this);
        bt_student_remind.setOnClickListener(this);
        bt_parent_verify.setOnClickListener(this);
        bt_student_verify.setOnClickListener(this);

        // These listeners do nothing; the boxes cannot be toggled anyway.
        cb_enable_student.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        cb_enable_parent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    @Override
    protected void initDataOnCreate() {
        // Shows a progress dialog, then requests the teacher's class list.
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsSchool.getMyClassListParams(),
                ClassListEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        // Status 2 means no classes (a toast only), 0 builds the selectable
                        // labels, and any other status shows a load-error toast.
                        if (result.getStatus() == 2) {
                            // 还没有班级

                            ToastUtil.showLong("您还没有班级");
                        } else if (result.getStatus() == 0) {
                            List<ClassInfoBean> datas = ((ClassListEntry) result).getData();

                            // With an empty or null list no labels are added, so checkPublish
                            // refuses to publish.
                            if (datas != null && datas.size() > 0) {
                                initSelectClass(datas);
                            }
                        } else {
                            ToastUtil.showLong("获取班级数据失败!");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {

                    }
                }, UrlSchool.class_list);
    }

    /**
     * The first loop adds one label per class, tagged with its index. The second loop attaches
     * click handlers through getChildAt(i). This pairs child i with datas[i] only while
     * ll_class_container has no other children.
     */
    private void initSelectClass(final List<ClassInfoBean> datas) {
        for (int i = 0; i < datas.size(); i++) {
            TextView tv = new TextView(this);
            tv.setTag(i);
            tv.setTextSize(13);
            tv.setBackgroundColor(getResources().getColor(R.color.bg));
            tv.setTextColor(getResources().getColor(R.color.black_50));
            tv.setPadding(IDisplayUtil.dip2px(this, 5), IDisplayUtil.dip2px(this, 5), IDisplayUtil.dip2px(this, 5), IDisplayUtil.dip2px(this, 5));
            String text = datas.get(i).getGradeName() + datas.get(i).getClassName();
            tv.setText(text);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every label except the first gets a 10dp left gap.
            if (i != 0) {
                params.leftMargin = IDisplayUtil.dip2px(this, 10);
            }
            ll_class_container.addView(tv, params);
        }
        for (int i = 0; i < datas.size(); i++) {


            TextView viewChild = (TextView) ll_class_container.getChildAt(i);
            viewChild.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag maps the label back to its class. Tapping toggles membership in
                    // selectedClassIds and switches the background: tapping class 12 once adds
                    // "12" and highlights it, and a second tap removes it.
                    int postion = (int) v.getTag();
                    currentClassId = datas.get(postion).getClassId() + "";
                    if (!selectedClassIds.contains(currentClassId)) {// 未选中
                        selectedClassIds.add(currentClassId);
                        v.setBackgroundColor(getResources().getColor(R.color.title_color));
                    } else {
                        selectedClassIds.remove(currentClassId);
                        v.setBackgroundColor(getResources().getColor(R.color.bg));
                    }
                }
            });
        }
    }


    /**
     * Validates in order (classes, title, content) and shows a toast for the first missing item.
     * Otherwise it shows a progress dialog and starts the first needed upload stage, or publishes
     * directly when nothing is attached.
     */
    private void checkPublish() {
        String title = et_notifi_title.getText().toString().trim();
        String content = et_notifi_content.getText().toString().trim();
        if (selectedClassIds == null || selectedClassIds.size() == 0) {

            ToastUtil.showShort("您还没有选择班级哦");

        } else if (TextUtils.isEmpty(title)) {
            ToastUtil.showShort("请填写标题");

        } else if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort("请填写内容");
        } else {
            DialogUtil.showRequestDialog(this, "");
            if (images.size() > 0 || !TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(voicePath)) {


                // Runs the picture stage only while uploadImages.size() differs from
                // images.size(). For example, with two pictures and two stored responses, the code
                // moves on to video, voice or publish instead.
                if (images.size() > 0 && uploadImages.size() != images.size()) {// 上传图片

                    // Compresses before uploading, so UploadPic sends the compressed paths now
                    // held in images.
                    handleImage();
                    // Every picture upload is started in this loop without waiting; the callbacks
                    // decide when all have finished.
                    for (int i = 0; i < images.size(); i++) {
                        UploadPic(images.get(i));
                    }
                } else if (!TextUtils.isEmpty(videoPath)) {

                    UploadVideo(videoPath);
                } else if (!TextUtils.isEmpty(voicePath)) {
                    UploadVice(voicePath);
                } else {
                    // Reached when every picture is already uploaded and no video or voice is
                    // attached.
                    publish();
                }
            } else {

                publish();
            }
        }
    }

    /**
     * Uploads one file under the form key "file" with parameter 5. On status 0 it deletes the
     * local file at filePath and stores the response. The response that brings the count up to
     * images.size() moves on to the next stage.
     */
    private void UploadPic(String filePath) {
        final File file = new File(filePath);
        if (file.exists()) {
            Map<String, String> files = new HashMap<>();
            files.put("file", filePath);
            HttpRequest.upload(UrlBase.FILE_UPLOAD, this, ParamsMain.getUpLoadFileParams(String.valueOf(5)), files,
                    FileUploadEntry.class, new ResponseCallBack() {
                        @Override
                        public void onRequestSucess(BaseEntry result, String jsonData) {
                            if (result.getStatus() == 0) {

                                FileUploadEntry fileUploadEntry = (FileUploadEntry) result;

                                file.delete();
                                uploadImages.add(fileUploadEntry);

                                // 图片全部上传完毕后，继续上传视频、语音或直接发布
                                if (images.size() == uploadImages.size()) {

                                    if (!TextUtils.isEmpty(videoPath)) {
                                        UploadVideo(videoPath);
                                    } else if (!TextUtils.isEmpty(voicePath)) {
                                        UploadVice(voicePath);
                                    } else {
                                        publish();
                                    }
                                }

                            } else {

                                ToastUtil.showShort("发布失败~");
                            }
                        }

                        @Override
                        public void onRequestFailed(String msg) {
                            // A transport failure shows the message and closes the progress
                            // dialog; the other uploads started in the loop still run.
                            ToastUtil.showShort(msg);
                            DialogUtil.dissmissRequestDialog();

                        }
                    });

        } else {
            ToastUtil.showShort("发布失败~");
            DialogUtil.dissmissRequestDialog();
        }


    }

    /**
     * Uploads the video to the same endpoint with the same parameter and keeps the returned max
     * path as its server address. It then goes on to voice or publish.
     */
    private void UploadVideo(String filePath) {

        final File file = new File(filePath);
        if (file.exists()) {
            Map<String, String> files = new HashMap<>();
            files.put("file", filePath);
            HttpRequest.upload(UrlBase.FILE_UPLOAD, this, ParamsMain.getUpLoadFileParams(String.valueOf(5)), files,
                    FileUploadEntry.class, new ResponseCallBack() {
                        @Override
                        public void onRequestSucess(BaseEntry result, String jsonData) {
                            if (result.getStatus() == 0) {

                                FileUploadEntry fileUploadEntry = (FileUploadEntry) result;
                                // The file upload response carries the server address in the max
                                // picture path field, which is used for the video as well.
                                uploadVideoPath = fileUploadEntry.getData().getMaxPicPath();

                                if (!TextUtils.isEmpty(voicePath)) {
                                    UploadVice(voicePath);
                                } else {
                                    publish();
                                }

                            } else {

                                ToastUtil.showShort("发布失败~");
                            }
                        }

                        @Override
                        public void onRequestFailed(String msg) {
                            ToastUtil.showShort(msg);
                            DialogUtil.dissmissRequestDialog();

                        }
                    });


        } else {
            ToastUtil.showShort("发布失败~");
            DialogUtil.dissmissRequestDialog();
        }

    }

    /**
     * Final upload stage: stores the voice's server address from the max path field and calls
     * publish.
     */
    private void UploadVice(String filePath) {

        final File file = new File(filePath);
        if (file.exists()) {
            Map<String, String> files = new HashMap<>();
            files.put("file", filePath);
            HttpRequest.upload(UrlBase.FILE_UPLOAD, this, ParamsMain.getUpLoadFileParams(String.valueOf(5)), files,
                    FileUploadEntry.class, new ResponseCallBack() {
                        @Override
                        public void onRequestSucess(BaseEntry result, String jsonData) {
                            if (result.getStatus() == 0) {

                                FileUploadEntry fileUploadEntry = (FileUploadEntry) result;
                                uploadVoicePath = fileUploadEntry.getData().getMaxPicPath();
                                publish();

                            } else {
                                ToastUtil.showShort("发布失败~");
                            }
                        }

                        @Override
                        public void onRequestFailed(String msg) {
                            ToastUtil.showShort(msg);
                            DialogUtil.dissmissRequestDialog();

                        }
                    });

        } else {
            ToastUtil.showShort("发布失败~");
            DialogUtil.dissmissRequestDialog();
        }
    }


    /**
     * Gathers the form, converts the switches and lists into request fields, and sends the notice.
     * Success posts a refresh event and closes the screen; any failure only shows a toast.
     */
    protected void publish() {

        String title = et_notifi_title.getText().toString().trim();
        String content = et_notifi_content.getText().toString().trim();
        // Turns the button text back into a date-time string. For example, "…年3月7日9:5" becomes
        // "…-3-7 9:5".
        String endTime = bt_end_time.getText().toString().replace("年", "-").replace("月", "-").replace("日", " ");

        /* 
        * @Method: publish 
        * @Description: 对短信进行拼接
        */
        if (on_off_bt_parent_remind && on_off_bt_student_remind) {
            is_call = 3;
        } else if (!on_off_bt_parent_remind && !on_off_bt_student_remind) {
            is_call = 0;
        } else if (on_off_bt_parent_remind && !on_off_bt_student_remind) {
            is_call = 2;
        } else {
            is_call = 1;
        }
        /* 
        * @Method: publish 
        * @Description: 对验证进行拼接
        */
        if (on_off_bt_parent_verify && on_off_bt_student_verify) {
            is_sure = 3;
        } else if (!on_off_bt_parent_verify && !on_off_bt_student_verify) {
            is_sure = 0;
        } else if (on_off_bt_parent_verify && !on_off_bt_student_verify) {
            is_sure = 2;
        } else {
            is_sure = 1;
        }

        // Joins ids with commas, e.g. "12" and "15" become "12,15". checkPublish has already
        // required at least one id.
        StringBuilder sbClassIds = new StringBuilder();

        for (int i = 0; i < selectedClassIds.size(); i++) {
            sbClassIds.append(selectedClassIds.get(i));
            if (i != selectedClassIds.size() - 1) {
                sbClassIds.append(",");
            }
        }

        String classIds = sbClassIds.toString();


        // Three comma lists (large, mid and small paths) built in the same index order, so their
        // entries line up. All are empty strings when no picture was uploaded.
        StringBuilder sbImagesMax = new StringBuilder();
        StringBuilder sbImagesMid = new StringBuilder();
        StringBuilder sbImagesMin = new StringBuilder();

        if (uploadImages.size() > 0) {
            for (int i = 0; i < uploadImages.size(); i++) {
                sbImagesMax.append(uploadImages.get(i).getData().getMaxPicPath());
                sbImagesMid.append(uploadImages.get(i).getData().getMidPicPath());
                sbImagesMin.append(uploadImages.get(i).getData().getMinPicPath());
                if (i != uploadImages.size() - 1) {
                    sbImagesMax.append(",");
                    sbImagesMid.append(",");
                    sbImagesMin.append(",");
                }
            }
        }

        String imagesMax = sbImagesMax.toString();
        String imagesMid = sbImagesMid.toString();
        String imagesMin = sbImagesMin.toString();
        // Voice and video addresses are empty strings when those media were not attached.
        httpRequest(ParamsSchool.getPushNotifiParams(title, content, classIds, is_open + "", is_call + "", is_sure + "", imagesMax, imagesMid, imagesMin, uploadVoicePath, uploadVideoPath, endTime, voicesTimes + ""), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    ToastUtil.showShort("发布成功~");
                    // 刷新
                    ListenerManager.getInstance().postObserver(11, null);

                    finish();
                } else {

                    ToastUtil.showShort("发布失败~");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort("发布失败~");
            }
        }, UrlSchool.push_notifi);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_txt:
                checkPublish();
                break;
            case R.id.tv_add_voice:
                // 录音
                appraiseRecorderPopupWindow = new AppraiseRecorderPopupWindow(this);
                appraiseRecorderPopupWindow.show(v);
                appraiseRecorderPopupWindow.setGetVioceInfoListener(new AppraiseRecorderPopupWindow.GetVioceInfoListener() {

                    @Override
                    public void getVioceInfoListener(
                            String voicePath, String voiceTime) {
                        Iloger.d("语音本地路径===" + voicePath + "&&&&语音时长===" + voiceTime);
                        voicesTimes = voiceTime;
                        // Qualified with the activity because the callback parameter shadows the
                        // field of the same name.
                        WriteNotifiActivity.this.voicePath = voicePath;
                        appraiseRecorderPopupWindow.dismiss();
                        tv_voice.setVisibility(View.VISIBLE);
                        tv_voice.setText("语音      " + voiceTime + "S");
                    }
                });

                break;
            case R.id.tv_add_pic:
                Intent photoIntent = new Intent(WriteNotifiActivity.this,
                        AaPhotoSelectorActivity.class);
                photoIntent.addFlags(0x00010000);
                // Asks the picker only for the remaining slots: with one picture already chosen it
                // passes 2.
                photoIntent.putExtra("photonum", MAX_PIC_NUM-images.size());
                // Pictures and video both use request code 0. onActivityResult tells them apart by
                // RESULT_OK versus result code 999999.
                startActivityForResult(photoIntent, 0);
                break;
            case R.id.tv_add_video:
                Intent intent = new Intent(this, FFmpegRecorderActivity.class);
                intent.putExtra("from_type", 2);
                startActivityForResult(intent, 0);     // 视频
                break;
            case R.id.bt_end_time:
                // Opens the date-time picker seeded with the creation time; the picker writes its
                // result into bt_end_time, which publish reads.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        this, initEndDateTime);
                dateTimePicKDialog.dateTimePicKDialog(bt_end_time);
                break;
            case R.id.bt_parent_remind:
                // Each switch flips its flag, and the background shows choice_box2 when the flag
                // is on and choice_box1 when it is off.
                on_off_bt_parent_remind = !on_off_bt_parent_remind;
                bt_parent_remind
                        .setBackgroundResource(on_off_bt_parent_remind ? R.drawable.choice_box2
                                : R.drawable.choice_box1);
                break;
            case R.id.bt_student_remind:
                on_off_bt_student_remind = !on_off_bt_student_remind;
                bt_student_remind
                        .setBackgroundResource(on_off_bt_student_remind ? R.drawable.choice_box2
                                : R.drawable.choice_box1);
                break;
            case R.id.bt_parent_verify:
                on_off_bt_parent_verify = !on_off_bt_parent_verify;
                bt_parent_verify
                        .setBackgroundResource(on_off_bt_parent_verify ? R.drawable.choice_box2
                                : R.drawable.choice_box1);
                break;
            case R.id.bt_student_verify:
                on_off_bt_student_verify = !on_off_bt_student_verify;
                bt_student_verify
                        .setBackgroundResource(on_off_bt_student_verify ? R.drawable.choice_box2
                                : R.drawable.choice_box1);
                break;
            default:
                finish();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Merges picked photos up to MAX_PIC_NUM and shows a toast for each one over the cap. For
        // example, with two pictures already held and two returned, the first is added and the
        // second triggers the toast.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {

                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
                        .getSerializable("photos");
                if (photos == null || photos.isEmpty()) {
                    return;
                }
                StringBuffer sb = new StringBuffer();

                for (PhotoModel photo : photos) {
                    sb.append(photo.getOriginalPath() + "\r\n");

                    if(images.size()<MAX_PIC_NUM){
                     
                        // Appends at the end of the list, keeping the pick order.
                        images.add(images.size(), photo.getOriginalPath());
                    }else{
                        ToastUtil.showShort("最多只能发布"+MAX_PIC_NUM +"张图片哦");
                    }
                }
                picAdapter.notifyDataSetChanged();
            }

        } else if (resultCode == 999999) {// 视频
            // The surface callback registered here reads videoPath when it runs, not at
            // registration, so assigning the path after this call still feeds the player.
            svsv.setVisibility(View.VISIBLE);
            initVideoYuLan();
            videoPath = data.getStringExtra("path");
            videoImagePath = data.getStringExtra("imagePath");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 将图片替换为压缩后的路径
    private void handleImage() {
        if (images.size() != 0) {
            for (int i = 0; i < images.size(); i++) {
                String fileStr = images.get(i);
                if (!fileStr.equals("add")) {
                    File file = new File(fileStr);
                    if (file.exists()) {
                        String newpath = BitmapUtils.getimage(fileStr);
                        images.remove(i);
                        images.add(i, newpath);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }


    /**
     * Ties a MediaPlayer to the preview surface's lifetime. The player is created, prepared and
     * started when the surface appears, and stopped and released when it is destroyed. The null
     * checks keep one player per surface.
     */
    private void initVideoYuLan() {
        svsv.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaplayer == null) {
                    return;
                }
                mediaplayer.stop();
                mediaplayer.release();
                mediaplayer = null;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaplayer != null) {
                    return;
                }
                try {
                    mediaplayer = new MediaPlayer();
                    mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaplayer.setDataSource(videoPath);
                    mediaplayer.setDisplay(svsv.getHolder());
                    // prepare is synchronous, so start follows only after the video has been
                    // loaded; any exception is printed and leaves the preview blank.
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }
        });
    }

    /**
     * Grid adapter over the shared images list. Each cell decodes a thumbnail of at most 250 by
     * 250, shows the cell index when tapped, and removes that picture when its delete icon is
     * tapped.
     */
    class MyAdapter extends SuperBaseAdapter<String> {
        public MyAdapter(Context context, List<String> data) {
            super(context, data, R.layout.item_school_notifi_pic);
        }

        @Override
        public void conver(ViewHolder holder, String item, final int position) {
            ImageView iv = (ImageView) holder.getView(R.id.iv_picpic);
            Bitmap bt = PicUtils.miniBitmap(item, 250, 250);
            BitmapDrawable bd = PicUtils.bitmap2drawable(mContext, bt);
            iv.setBackgroundDrawable(bd);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToastUtil.showShort("" + position);
                }
            });
            holder.getView(R.id.iv_delPic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at bind time; the refresh rebinds every
                    // cell, so the remaining cells get their new positions.
                    images.remove(position);
                    picAdapter.notifyDataSetChanged();
                }
            });
        }
    }


}
