/*
 * Lets the user compose a post from text alone, up to nine photos, or one recorded video, with an
 * optional school and location, then uploads any files and sends the post. The photo grid is
 * backed by picDongtaiImagelist, where the "add" entry marks the tile that opens the picker.
 * onActivityResult, the broadcast receiver, long presses and delete icons all edit that shared
 * list. Video and address choices arrive as ListenerManager updates handled by MyListener.
 * publishA picks a route by list size and upload state, and every route ends in publishB, which
 * sends the form and finishes the screen on status 0.
 */
package com.albeza.teacher.circle.xuexiquan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.circle.smallvideorecord.FFmpegRecorderActivity;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsCircle;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlCircle;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.FileUploadEntry;
import com.albeza.teacher.httpresponse.circle.MySchoolDataEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import com.albeza.teacher.circle.SelectClassDialog;
import framework.dialog.ToastUtil;
import framework.photomoreselect.AaPhotoSelectorActivity;
import framework.photomoreselect.BasePhotoPreviewForDeleteActivity;
import framework.photomoreselect.PhotoModel;
import framework.util.BitmapUtils;
import framework.util.PicUtils;
import framework.view.NoScrollGridView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Photos and video exclude each other: onClick refuses one while the other is chosen, and publishA
 * picks exactly one of text, photo or video handling.
 */
public class PushDongTaiActivity extends BaseActivity {
    private TextView tv_send;
    private View layout_address;
    private View layout_schoolJigou;
    private NoScrollGridView gv_selectdPics;
    private View layout_toGetVideo;
    private View layout_toGetPics;
    /**
     * Upload responses for photos, appended in the order their success callbacks run; publishB
     * joins their paths in that order.
     */
    private ArrayList<FileUploadEntry> alist = new ArrayList<FileUploadEntry>();
    private ImageAdapter imageadapter;
    /**
     * Chosen photo paths followed by the "add" entry while fewer than nine are chosen; with the
     * entry present, size minus one is the photo count. The ImageAdapter holds this same instance.
     */
    private ArrayList<String> picDongtaiImagelist = new ArrayList<String>();
    /**
     * Rebuilt from picDongtaiImagelist, without the "add" entry, on each preview tap.
     */
    private ArrayList<PhotoModel> picDongTaiSelectedPics = new ArrayList<PhotoModel>();
    private View layout_picVideo;
    private EditText et_editDongtai;
    private View layout_titleBar;
    private SurfaceView sv;
    private View layoutVideo;
    private ImageView iv_delVideo;
    private MediaPlayer mediaplayer;
    /**
     * A non-empty videoPath marks a chosen video; onStart, onClick and publishA branch on it.
     */
    private String videoPath = "";//视频地址
    private String videoPicPath = "";//视频第一帧图片地址
    private TextView tv_address, tv_delete_address, tv_address_jiantou, tv_schoolName;
    private String picsMax = "";
    private String picsMid = "";
    private String picsMin = "";
    /**
     * Post kind sent by publishB: 1 for text, 2 for photos, 3 for video, set by publishA before
     * each send.
     */
    private int msgType = 1;
    /**
     * Stays 0 until a school row is tapped in the dropdown.
     */
    private int schoolId =  0;
    private String imgSize = "";
    private String location = "";
    private String locLon = "";
    private String locLat = "";
    private String videoUrl = "";
    private String videoPicUrl = "";
    private int maxPicNum = 9;
    /**
     * Holds the video URL at index 0, then the cover URL at index 1, because the cover upload
     * starts only after the video upload succeeds.
     */
    private List<String> videoMsgListUploaded = new ArrayList<String>();
    private List<MySchoolDataEntry.MySchoolDataBean> schoolDatas;
    private MyListener myListener;
    private SelectClassDialog selectClassDialog;
    private SelectMySchoolAdapter selectMySchoolAdapter;
    /**
     * Guards a single registerReceiver call across repeated onResume calls.
     */
    private boolean receiverRegistered = false;
    /**
     * Guards a single SurfaceHolder callback even when several videos are returned.
     */
    private boolean svCallbackAdded = false;


    @Override
    protected void initView() {
        setContentView(R.layout.ac_circle_pushdongtai);
        initTitleWithLeftBack("发布动态");
        tv_send = (TextView) findViewById(R.id.right_txt);
        tv_send.setVisibility(View.VISIBLE);
        tv_send.setText("发布");
        layout_address = findViewById(R.id.layout_address);
        layout_schoolJigou = findViewById(R.id.layout_schoolJigou);
        tv_schoolName = (TextView) findViewById(R.id.tv_schoolName);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_delete_address = (TextView) findViewById(R.id.tv_delete_address);
        tv_address_jiantou = (TextView) findViewById(R.id.tv_address_jiantou);
        layout_toGetVideo = findViewById(R.id.layout_toGetVideo);
        layout_toGetPics = findViewById(R.id.layout_toGetPics);
        layout_picVideo = findViewById(R.id.layout_picVideo);
        gv_selectdPics = (NoScrollGridView) findViewById(R.id.gv_selectdPics);
        et_editDongtai = (EditText) findViewById(R.id.et_editDongtai);
        layout_titleBar = findViewById(R.id.layout_titleBar);

        sv = (SurfaceView) findViewById(R.id.sv);
        layoutVideo = findViewById(R.id.layoutVideo);
        iv_delVideo = (ImageView) findViewById(R.id.iv_delVideo);
        // Seeds the list with only the "add" entry; getCount then reports 0, so the grid is empty
        // and the photo/video picker row stays visible.
        picDongtaiImagelist.add("add");
        gv_selectdPics.setSelector(new ColorDrawable(0));
        // The adapter shares this list, so any later change shows after notifyDataSetChanged.
        imageadapter = new ImageAdapter(this, picDongtaiImagelist);
        gv_selectdPics.setAdapter(imageadapter);
        selectClassDialog=new SelectClassDialog(this);

        // Starts empty so the size check in onClick works before the school request returns.
        schoolDatas=new ArrayList<MySchoolDataEntry.MySchoolDataBean>();
    }

    @Override
    protected void initDataOnCreate() {
        // Fetches the user's schools once. On status 0 they are appended to schoolDatas. A failure
        // leaves the list empty, and tapping the school row then shows a toast.
        httpRequest(ParamsCircle.getMySchoolParams(), MySchoolDataEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    MySchoolDataEntry mySchoolDataEntry=(MySchoolDataEntry)result;
                    List<MySchoolDataEntry.MySchoolDataBean> datas= mySchoolDataEntry.getData();
                    schoolDatas.addAll(datas);
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlCircle.getMySchool);
    }

    @Override
    protected void initAction() {
        // Registered here and removed in onDestroy; it delivers the recorded video (type 18) and
        // the picked address (type 19).
        ListenerManager.getInstance().registObserver(myListener=new MyListener());
        tv_send.setOnClickListener(this);
        layout_address.setOnClickListener(this);
        layout_schoolJigou.setOnClickListener(this);
        layout_toGetVideo.setOnClickListener(this);
        layout_toGetPics.setOnClickListener(this);
        tv_delete_address.setOnClickListener(this);
        iv_delVideo.setOnClickListener(this);
        gv_selectdPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on "add" opens the picker only below maxPicNum photos and passes the count
                // already chosen; for example, three photos plus "add" give size 4 and photonum 3.
                if (picDongtaiImagelist.get(position).equals("add")
                        && picDongtaiImagelist.size() - 1 < maxPicNum) {
                    Intent i = new Intent(PushDongTaiActivity.this, AaPhotoSelectorActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("photonum", picDongtaiImagelist.size() - 1);
                    startActivityForResult(i, 0);
                } else if (position < maxPicNum) {
                    picDongTaiSelectedPics.clear();
                    for (int i = 0; i < picDongtaiImagelist.size(); i++) {
                        if (!picDongtaiImagelist.get(i).equals("add")) {
                            picDongTaiSelectedPics.add(new PhotoModel(picDongtaiImagelist.get(i), false));
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photos", picDongTaiSelectedPics);
                    bundle.putInt("position", position);// 设置起始显示图片位置
                    Intent intent = new Intent(PushDongTaiActivity.this, BasePhotoPreviewForDeleteActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        gv_selectdPics.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 长按删除图片
                if (!picDongtaiImagelist.get(position).equals(
                        "add")) {
                    // A long press on a photo removes it. A long press on the "add" tile removes
                    // nothing.
                    picDongtaiImagelist.remove(position);
                    imageadapter.notifyDataSetChanged();
                }
                // Restores the "add" tile once the list falls below nine without it; for example,
                // nine photos minus one leaves 8 entries, and adding "add" gives 9.
                if (picDongtaiImagelist.size() < 9 && !picDongtaiImagelist.contains("add")) {
                    picDongtaiImagelist.add("add");
                    imageadapter.notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When a video is chosen, hides the picker row on a 10 ms delayed post, so the hide runs
        // after the current pass rather than inside it.
        if (!TextUtils.isEmpty(videoPath)) {
            IAppclication.getMainHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    layout_picVideo.setVisibility(View.GONE);
                }
            }, 10);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_left_back:
                PushDongTaiActivity.this.finish();
                break;
            case R.id.layout_toGetPics:
                // Photos can be added only while no video is chosen.
                if (TextUtils.isEmpty(videoPath)) {
                    Intent intent = new Intent(PushDongTaiActivity.this, AaPhotoSelectorActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("photonum", picDongtaiImagelist.size() - 1);
                    startActivityForResult(intent, 0);
                } else {
                    ToastUtil.showLong("图片和小视频只能选择一种");
                }
                break;
            case R.id.layout_toGetVideo:
                // A size above 1 means at least one photo sits before the "add" entry, so
                // recording is refused.
                if (picDongtaiImagelist.size() > 1) {
                    ToastUtil.showLong("图片和小视频只能选择一种");
                }else{
                    startActivity(FFmpegRecorderActivity.class);
                }
                break;
            case R.id.iv_delVideo:
                // Clearing both paths sends a later publishA down the text route and lets photos
                // be picked again.
                mediaplayer.stop();
                layoutVideo.setVisibility(View.GONE);
                layout_picVideo.setVisibility(View.VISIBLE);
                videoPath = "";
                videoPicPath = "";
                break;
            case R.id.layout_address:
                startActivity(SelectAddrressActivity.class);
                break;
            case R.id.tv_delete_address:
                tv_address_jiantou.setVisibility(View.VISIBLE);
                tv_delete_address.setVisibility(View.GONE);
                tv_address.setText("请选择");
                // Only the shown label and location are reset; locLon and locLat keep their
                // values.
                location = "";
                break;
            case R.id.layout_schoolJigou:
                // Builds a fresh adapter over schoolDatas on each tap and shows the dropdown under
                // the title bar.
                if(schoolDatas.size()>0){
                    selectClassDialog.getTopListView().setAdapter(selectMySchoolAdapter=new SelectMySchoolAdapter(PushDongTaiActivity.this,schoolDatas));
                    selectClassDialog.showAsDropDown(layout_titleBar);
                }else{
                    ToastUtil.showShort("获取学校数据失败");
                }
                break;
            case R.id.right_txt:
                publishA();
                break;
        }
    }

    private void publishA() {
        Iloger.d("picDongtaiImagelist" + picDongtaiImagelist.size());
        // Chooses among four routes. Only "add" and no video cover means text only. If every photo
        // already has an upload response, the post is sent without re-uploading; for example, size
        // 5 with "add" and 4 responses. Photos still pending are compressed and uploaded.
        // Otherwise the video route runs.
        if (picDongtaiImagelist.size() == 1 && TextUtils.isEmpty(videoPicPath)) {
            //文字直接发送
            msgType = 1;
            // Empty text is rejected only on the text route; photo and video posts may have no
            // text.
            if (TextUtils.isEmpty(et_editDongtai.getText().toString().trim())) {
                ToastUtil.showShort("请输入内容~");
            } else {
                DialogUtil.showRequestDialog(PushDongTaiActivity.this, "");
                publishB(et_editDongtai.getText().toString().trim());
            }
        } else if (picDongtaiImagelist.size() > 1 && alist.size() == picDongtaiImagelist.size()
                - (picDongtaiImagelist.contains("add") ? 1 : 0)) {
            //图片都已上传,直接发布
            msgType = 2;
            publishB(et_editDongtai.getText().toString().trim());
        } else if (picDongtaiImagelist.size() > 1) {
            //图片上传
            msgType = 2;
            DialogUtil.showRequestDialog(PushDongTaiActivity.this, "");
            // Replaces each photo path with a compressed copy before the uploads read them.
            handleImage();
            // A list without the "add" entry means nine photos, so every entry is uploaded;
            // otherwise the last entry is "add" and is skipped. For example, 4 photos give a size
            // of 5 and 4 uploads.
            if (!picDongtaiImagelist.contains("add")) {
                for (int i = 0; i < picDongtaiImagelist.size(); i++) {
                    Uploadphoto(picDongtaiImagelist.get(i), i);
                }
            } else {
                for (int i = 0; i < picDongtaiImagelist.size() - 1; i++) {
                    Uploadphoto(picDongtaiImagelist.get(i), i);
                }
            }
        } else {
            //视频上传
            msgType = 3;
            // Cleared so the index 0 and 1 pairing in UploadVideoPic starts fresh.
            videoMsgListUploaded.clear();
            DialogUtil.showRequestDialog(PushDongTaiActivity.this, "");
            Uploadvideo();
        }
    }

    private void publishB(String text) {
        String txtContent = text;
        try {
            // Encodes the text as UTF-8 for the request. UTF-8 is always supported, so the raw
            // text fallback is not reached in practice.
            txtContent = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reset first so a repeated send does not append to the previous joined strings.
        picsMax = "";
        picsMid = "";
        picsMin = "";
        // Joins each size variant with commas and no trailing comma; two responses with paths a
        // and b give "a,b".
        for (int i = 0; i < alist.size() && alist.size() != 0; i++) {
            picsMax += alist.get(i).getData().getMaxPicPath();
            picsMid += alist.get(i).getData().getMidPicPath();
            picsMin += alist.get(i).getData().getMinPicPath();
            if (i != alist.size() - 1) {
                picsMax += ",";
                picsMid += ",";
                picsMin += ",";
            }
        }
        // On the text route the three picture strings are empty. On status 0 it broadcasts
        // observer event 10 and closes the screen; any other status only shows a toast.
        httpRequest(ParamsCircle.getPushDongtaiParams(msgType, schoolId, txtContent, imgSize, picsMin, picsMid, picsMax, videoUrl, videoPicUrl, location, locLon, locLat), BaseEntry.class, new ResponseCallBack() {

            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    ToastUtil.showShort("发布成功");
                    ListenerManager.getInstance().postObserver(10, null);
                    PushDongTaiActivity.this.finish();
                } else {
                    ToastUtil.showShort("发布失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlCircle.createDongTaiNew);
    }

    private void Uploadphoto(String filePath, final int index) {
        // A path with no file on disk gets no request, so no response is added to alist for it.
        final File file = new File(filePath);
        if (file.exists()) {
            Map<String, String> files = new HashMap<String, String>();
            files.put("file", filePath);
            // Sent with the same type argument as the video cover and a different one from the
            // video upload.
            HttpRequest.upload(UrlBase.FILE_UPLOAD, PushDongTaiActivity.this, ParamsMain.getUpLoadFileParams(String.valueOf(1)), files, FileUploadEntry.class, new ResponseCallBack() {
                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    // The dialog stays up while photo uploads are pending, and is dismissed
                    // early only when an upload is rejected.
                    if (result.getStatus() != 0) {
                        DialogUtil.dissmissRequestDialog();
                    }
                    if (result.getStatus() == 0) {
                        // Deletes the file at filePath, which after handleImage is the path
                        // BitmapUtils.getimage returned.
                        file.delete();
                        FileUploadEntry fileUploadEntry = (FileUploadEntry) result;
                        alist.add(fileUploadEntry);
                        // Every success compares alist with the photo count, so whichever upload
                        // finishes last triggers publishB. For example, three photos plus "add"
                        // give size 4, and the third success makes alist 3.
                        if (!picDongtaiImagelist.contains("add")) {
                            if (picDongtaiImagelist.size() == alist.size()) {
                                publishB(et_editDongtai.getText().toString().trim());
                                DialogUtil.dissmissRequestDialog();
                            }
                        } else {
                            if (picDongtaiImagelist.size() - 1 == alist.size()) {
                                publishB(et_editDongtai.getText().toString().trim());
                                DialogUtil.dissmissRequestDialog();
                            }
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

    }

    private void Uploadvideo() {
        File file = new File(videoPath);
        if (file.exists()) {
            // publishA has already shown the request dialog; this shows it again before the
            // upload.
            DialogUtil.showRequestDialog(this, null);
            Map<String, String> files = new HashMap<String, String>();
            files.put("file", videoPath);
            HttpRequest.upload(UrlBase.FILE_UPLOAD, PushDongTaiActivity.this, ParamsMain.getUpLoadFileParams(String.valueOf(5)), files, FileUploadEntry.class, new ResponseCallBack() {
                @Override
                public void onRequestSucess(BaseEntry baseEntry, String jsonData) {
                    // The dialog is dismissed as soon as the video response arrives, and the cover
                    // upload then runs without it.
                    DialogUtil.dissmissRequestDialog();
                    if (baseEntry.getStatus() == 0) {
                        FileUploadEntry fileUpLoadEntry = (FileUploadEntry) baseEntry;
                        // The server's file URL is read from the max picture field even for a
                        // video.
                        String url = fileUpLoadEntry.getData().getMaxPicPath();
                        videoMsgListUploaded.add(url);
                        // Chaining the cover upload only after video success fixes the list order
                        // to video first, then cover.
                        UploadVideoPic();
                    } else {
                            Toast.makeText(getApplicationContext(),
                                    "发布失败", Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onRequestFailed(String msg) {
                    ToastUtil.showShort(msg);
                    DialogUtil.dissmissRequestDialog();
                }
            });
        }

    }

    private void UploadVideoPic() {
        File file = new File(videoPicPath);
        if (file.exists()) {
            Map<String, String> files = new HashMap<String, String>();
            files.put("file", videoPicPath);
            HttpRequest.upload(UrlBase.FILE_UPLOAD, PushDongTaiActivity.this, ParamsMain.getUpLoadFileParams(String.valueOf(1)), files, FileUploadEntry.class, new ResponseCallBack() {
                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    DialogUtil.dissmissRequestDialog();
                    if (result.getStatus() == 0) {
                        FileUploadEntry fileUploadEntry = (FileUploadEntry) result;
                        String url = fileUploadEntry.getData().getMaxPicPath();
                        videoMsgListUploaded.add(url);
                        // Two entries mean both the video and its cover are uploaded, so the post
                        // can be sent.
                        if (videoMsgListUploaded.size() == 2) {
                            videoUrl = videoMsgListUploaded.get(0);
                            videoPicUrl = videoMsgListUploaded.get(1);
                            publishB(et_editDongtai.getText().toString().trim());
                        }
                    } else {
                            Toast.makeText(getApplicationContext(),
                                    "发布失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onRequestFailed(String msg) {
                    ToastUtil.showShort(msg);
                    DialogUtil.dissmissRequestDialog();
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the photo picker started from the grid or from the photos row.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                // 第二个Activity通过Bundle对象存取数据，
                @SuppressWarnings("unchecked")
                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                if (photos == null || photos.isEmpty()) {
                    return;
                }
                StringBuffer sb = new StringBuffer();
                for (PhotoModel photo : photos) {
                    sb.append(photo.getOriginalPath() + "\r\n");
                    // Each photo is inserted at index 0, so "add" stays last and the returned
                    // order is reversed; list [add] with photos [a, b] becomes [b, a, add].
                    picDongtaiImagelist.add(0, photo.getOriginalPath());
                }
                // Size 10 means nine photos plus "add", so the "add" tile is dropped to cap the
                // grid at nine.
                if (picDongtaiImagelist.size() == 10) {
                    picDongtaiImagelist.remove("add");
                }
                imageadapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleImage() {
        if (picDongtaiImagelist.size() != 0) {
            // Walks from the front and replaces each photo path in place with its compressed copy.
            // Removing then inserting at i keeps the order, and the loop stops at "add", which is
            // last.
            for (int i = 0; i < picDongtaiImagelist.size(); i++) {
                if (!picDongtaiImagelist.get(i).equals("add")) {
                    String newpath = BitmapUtils.getimage(picDongtaiImagelist.get(i));
                    picDongtaiImagelist.remove(i);
                    picDongtaiImagelist.add(i, newpath);
                } else {
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the first resume and unregistered in onDestroy.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.yidian.main.WriteDynamicActivityModify");
            registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.yidian.main.WriteDynamicActivityModify".equals(intent.getAction())) {
                // "Current" is the index deleted in the preview screen, or -1 to clear every
                // photo; it defaults to 999 when the extra is absent.
                int Current = intent.getIntExtra("Current", 999);
                if (Current != -1) {
                    // Indices in the preview match this list because its photos come first in the
                    // same order.
                    picDongtaiImagelist.remove(Current);
                    if (picDongtaiImagelist.size() < 9
                            && !picDongtaiImagelist.contains("add")) {
                        // Restores the "add" tile after a removal drops the list below nine.
                        picDongtaiImagelist.add("add");
                    }
                } else {
                    // Clearing leaves only "add", so getCount returns 0 and the picker row shows
                    // again.
                    picDongtaiImagelist.clear();
                    picDongtaiImagelist.add("add");
                }
                imageadapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume and the observer registration in initAction.
        unregisterReceiver(receiver);
        ListenerManager.getInstance().unregistObserver(myListener);
    }

    private void initVideoYuLan() {
        // Runs once; a later video reuses this callback, and surfaceCreated reads videoPath when
        // it fires.
        if (svCallbackAdded) {
            return;
        }
        svCallbackAdded = true;
        sv.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Releases the player whenever the surface goes away, such as when the preview is
                // hidden or the screen stops.
                if (mediaplayer != null) {
                    mediaplayer.stop();
                    mediaplayer.release();
                    mediaplayer = null;
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Creates, prepares and starts a player synchronously on each surface
                    // creation. Any exception is only printed, which leaves the preview blank.
                    mediaplayer = new MediaPlayer();

                    mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaplayer.setDataSource(videoPath);
                    mediaplayer.setDisplay(sv.getHolder());
                    mediaplayer.prepare();

                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
    }

    // 加载一个GridView布局管理器来加载界面，
    // 加载一个适配器来显示图片
    class ImageAdapter extends BaseAdapter {
        public ArrayList<String> list;
        private Context mContext;

        public ImageAdapter(Context context, ArrayList<String> list) {
            mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Also toggles the picker row as a side effect: with only "add" it reports no items
            // and shows the row; otherwise it shows every entry, including the "add" tile, and
            // hides the row.
            if (list == null || list.size() <= 1) {
                layout_picVideo.setVisibility(View.VISIBLE);
                return 0;
            } else {
                layout_picVideo.setVisibility(View.GONE);
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; callers read paths from list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(PushDongTaiActivity.this, R.layout.item_push_dongt_pic, null);
                viewHolder = new MyViewHolder();
                viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.image1);
                viewHolder.iv_delPicic = (ImageView) convertView.findViewById(R.id.iv_delPicic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            // The "add" tile shows the add icon and hides the delete button.
            if (list.get(position).equals("add")) {
                viewHolder.iv_pic.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.add_pic));
                viewHolder.iv_delPicic.setVisibility(View.GONE);
            } else {
                // 显示已选择的图片
                Bitmap bitmap = PicUtils.miniBitmap(list.get(position), 250, 250);
                viewHolder.iv_pic.setImageBitmap(bitmap);
                viewHolder.iv_delPicic.setVisibility(View.VISIBLE);
            }
            // The listener is reset on each bind so it uses the current position. It follows the
            // same remove-then-restore-"add" rules as the long press.
            viewHolder.iv_delPicic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!picDongtaiImagelist.get(position).equals("add")) {
                        picDongtaiImagelist.remove(position);
                        imageadapter.notifyDataSetChanged();
                    }
                    if (picDongtaiImagelist.size() < 9 && !picDongtaiImagelist.contains("add")) {
                        picDongtaiImagelist.add("add");
                        imageadapter.notifyDataSetChanged();
                    }
                }
            });
            // Scales the inflated item with the AutoLayout utility.
            AutoUtils.autoSize(convertView);
            return convertView;
        }
    }

    private static class MyViewHolder {
        ImageView iv_pic;
        ImageView iv_delPicic;
    }

    /**
     * Each row shows a school name. A tap stores that school's id for publishB, shows its name and
     * closes the dropdown.
     */
    private class SelectMySchoolAdapter extends SuperBaseAdapter<MySchoolDataEntry.MySchoolDataBean> {
        public SelectMySchoolAdapter(Context context, List<MySchoolDataEntry.MySchoolDataBean> data) {
            super(context, data, R.layout.item_circle_myclasss);
        }

        @Override
        public void conver(ViewHolder holder,final MySchoolDataEntry.MySchoolDataBean item, int position) {
            holder.setText(R.id.tv_top_list_item,item.getSchoolName());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    schoolId=item.getSchoolId();
                    tv_schoolName.setText(item.getSchoolName());
                    selectClassDialog.dismiss();
                }
            });

        }
    }

    public class MyListener implements ListenerManager.UpdateListener {

        @Override
        public void onUpdate(int type, Object obj) {
            // Type 18 carries an Object[] with the cover path at index 0 and the video path at
            // index 1; it is ignored when the cover path is empty.
            if (type == 18) {
                Object[] datas = (Object[]) obj;
                if (!TextUtils.isEmpty((String) datas[0])) {
                    videoPicPath = (String) datas[0];
                    videoPath = (String) datas[1];
                    layout_picVideo.setVisibility(View.GONE);
                    layoutVideo.setVisibility(View.VISIBLE);
                    // Swaps the picker row for the video preview and attaches the surface callback
                    // that plays videoPath.
                    initVideoYuLan();
                }
            } else if (type == 19) {
                // Type 19 carries the chosen address as a String. It becomes the sent location and
                // swaps the arrow for the delete button.
                String addressStr = (String) obj;
                tv_address.setText(addressStr);
                location = addressStr;
                tv_address_jiantou.setVisibility(View.GONE);
                tv_delete_address.setVisibility(View.VISIBLE);
            }
        }

    }
}
