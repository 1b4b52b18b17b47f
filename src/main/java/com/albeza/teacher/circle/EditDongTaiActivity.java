/*
 * Lets the user write a circle post with text and up to nine pictures, or hand off to the video
 * recorder. Selected picture paths live in imagelist, which always ends with an "add" marker; the
 * grid adapter draws that list and the photo selector, long-press and a broadcast receiver change
 * it. On publish, a text-only post goes straight to publishB. Otherwise handleImage compresses
 * every picture, then Uploadphoto sends each one, and the upload callbacks collect results in
 * alist. When the last upload returns, publishB joins the returned paths with commas and creates
 * the post.
 */
package com.albeza.teacher.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.circle.smallvideorecord.FFmpegRecorderActivity;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsCircle;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlCircle;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.FileUploadEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.photomoreselect.AaPhotoSelectorActivity;
import framework.photomoreselect.BasePhotoPreviewForDeleteActivity;
import framework.photomoreselect.PhotoModel;
import framework.util.BitmapUtils;
import framework.util.PicUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布圈子动态
 */
public class EditDongTaiActivity extends BaseActivity {
    /**
     * 布局相关
     **/
    private EditText edittext_dynamic;
    private GridView gridview_add_pic;
    private TextView tv_send;
    //没有选择图片时显示的选择区域
    private LinearLayout ll_be_click;
    //发送目标
    private String sendTo;
    //圈子id和班级id 假如没有填写，那么就传空字符串
    private String circleId;
    private String classId;

    @Override
    protected void initView() {
        // Only circleId and classId are turned into "" when missing; sendTo may stay null and is
        // passed on as-is to the post request and to the video recorder.
        sendTo = getIntent().getStringExtra("sendTo");
        circleId = getIntent().getStringExtra("circleId");
        classId = getIntent().getStringExtra("classId");
        if (circleId == null) {
            circleId = "";
        }
        if (classId == null) {
            classId = "";
        }
        setContentView(R.layout.ac_circle_edit_dongtai);
        ((TextView) findViewById(R.id.title_txt)).setText("发布动态");
        tv_send = (TextView) findViewById(R.id.right_txt);
        tv_send.setVisibility(View.VISIBLE);
        tv_send.setText("发布");
        edittext_dynamic = (EditText) findViewById(R.id.edittext_dynamic);

        findViewById(R.id.btn_left_back).setVisibility(View.VISIBLE);
        ll_be_click = (LinearLayout) findViewById(R.id.ll_be_click);

        // The "add" marker must stay the last entry, so the picture count is always
        // imagelist.size() - 1; the click, publish and upload logic all depend on that.
        imagelist.add("add");
        /** GridViewPublish 对某一列图片的显示 */
        gridview_add_pic = (GridView) findViewById(R.id.gridview_add_pic);
        // A transparent selector stops the grid from drawing a highlight on the pressed cell.
        gridview_add_pic.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageadapter = new ImageAdapter(this, imagelist);
        gridview_add_pic.setAdapter(imageadapter);
    }

    @Override
    protected void initAction() {
        findViewById(R.id.btn_left_back).setOnClickListener(this);
        tv_send.setOnClickListener(this);
        findViewById(R.id.rl_pic).setOnClickListener(this);
        findViewById(R.id.rl_video).setOnClickListener(this);

        /** GridViewPublish OnItemClick */
        gridview_add_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Tapping the marker opens the selector only while fewer than MaxNum pictures are
                // chosen, and photonum tells it how many are taken. Example: three pictures give
                // size 4, and 3 < 9, so the selector opens with photonum 3.
                if (imagelist.get(position).equals("add") && (imagelist.size() - 1 < MaxNum)) {//点击的时候没到最大
                    Intent i = new Intent(EditDongTaiActivity.this, AaPhotoSelectorActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("photonum", imagelist.size() - 1);
                    startActivityForResult(i, 0);
                } else {
                    // With nine pictures, the marker sits at position 9 and fails the first test;
                    // 9 < MaxNum is false here too, so that tap does nothing.
                    if (position < MaxNum) {
                        Log.i("mytag", "gridview click");
                        // The preview list is rebuilt from the real paths only. Because the marker
                        // is last, grid positions line up with indexes in selected.
                        selected.clear();
                        for (int i = 0; i < imagelist.size(); i++) {
                            if (!imagelist.get(i).equals("add")) {
                                selected.add(new PhotoModel(imagelist.get(i), false));
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", selected);
                        bundle.putInt("position", position);
                        Intent intent = new Intent(EditDongTaiActivity.this, BasePhotoPreviewForDeleteActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        /** GridViewPublish OnItemLongClick */
        gridview_add_pic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The marker can't be removed. Returning true consumes the long press so it
                // doesn't also fire as a click.
                if (!imagelist.get(position).equals("add")) {
                    imagelist.remove(position);
                    imageadapter.notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.btn_left_back:
                finish();
                break;
            //选择相册
            case R.id.rl_pic:
                // Album entry point: the same launch as tapping the marker, passing the current
                // picture count.
                Intent intent = new Intent(EditDongTaiActivity.this, AaPhotoSelectorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("photonum", imagelist.size() - 1);
                startActivityForResult(intent, 0);
                break;
            //录制视频
            case R.id.rl_video:
                // The video path forwards the target ids and the trimmed text, then closes this
                // screen; the chosen pictures are not passed along.
                Intent i = new Intent(this, FFmpegRecorderActivity.class);
                i.putExtra("sendTo", sendTo);
                i.putExtra("circleId", circleId);
                i.putExtra("classId", classId);
                i.putExtra("content", edittext_dynamic.getText().toString().trim());
                startActivity(i);
                finish();
                break;
            //发布动态
            case R.id.right_txt:
                publishA();
                break;
        }
    }


    private void publishA() {
        // Size 1 means only the marker is present, so the post is text-only and needs non-empty
        // trimmed text.
        if (imagelist.size() == 1) {//表示并没有图片
            if (TextUtils.isEmpty(edittext_dynamic.getText().toString().trim())) {
                ToastUtil.showShort("请输入内容~");
            } else {
                DialogUtil.showRequestDialog(EditDongTaiActivity.this, "");
                publishB(edittext_dynamic.getText().toString().trim());
            }
        } else if (alist.size() == imagelist.size() - 1) {//图片都已上传,直接发布
            publishB(edittext_dynamic.getText().toString().trim());
        } else {//有图片
            DialogUtil.showRequestDialog(EditDongTaiActivity.this, "");
            // Compression replaces each path in imagelist before the loop reads it, so the
            // compressed files are the ones uploaded; the post itself is sent from the last upload
            // callback.
            handleImage();
            for (int i = 0; i < imagelist.size() - 1; i++) {
                Uploadphoto(imagelist.get(i), i);// 上传
            }
        }
    }

    /**
     * 两种情况，涉及到文件就先上传文件，得到结果后再发布  不涉及到文件
     * @param message
     */
    private void publishB(String message) {
        // The strings are rebuilt from scratch on every call. Entries are joined in alist order
        // with commas and no trailing comma. Example: entries with max paths a and b give "a,b".
        String str_message = "";
        pics_id = "";
        pics_max = "";
        pics_mid = "";
        pics_min = "";
        for (int i = 0; i < alist.size(); i++) {
            if (alist.size() != 0) {
                pics_id += alist.get(i).getData().getAttachmentId();
                pics_max += alist.get(i).getData().getMaxPicPath();
                pics_mid += alist.get(i).getData().getMidPicPath();
                pics_min += alist.get(i).getData().getMinPicPath();
                if (i != alist.size() - 1) {
                    pics_id += ",";
                    pics_max += ",";
                    pics_mid += ",";
                    pics_min += ",";
                }
            }
        }
        try {
            // The text is sent URL-encoded in UTF-8; if encoding throws, str_message stays "".
            str_message = URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // The parameters are positional. The video path is empty and the type is the fixed literal
        // "2" for this text/picture post.
        httpRequest(ParamsCircle.getCreateDongTaiParams(pics_max, // 图片最大数据
                pics_mid, // 图片中间
                pics_min, // 图片最小
                "", // 视屏路径
                str_message, // 内容
                "2", // 类型
                sendTo,// 发送目标
                circleId, // 圈子id
                classId, // 班级id
                ""), // 标签
                BaseEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        Toast.makeText(getApplicationContext(), "发布成功", 0).show();
                        // On success, ListenerManager observers are notified with code 10 and a
                        // null payload before this screen closes.
                        ListenerManager.getInstance().postObserver(10, null);

                        finish();

                    }

                    @Override
                    public void onRequestFailed(String msg) {
                    }
                }, UrlCircle.creatDongTai);
    }

    /**
     * @param filePath
     * @param index    当前文件顺序
     */
    private void Uploadphoto(String filePath, int index) {
        // A missing file is skipped silently. alist then never reaches the picture count, so
        // publishB is not called from here.
        final File file = new File(filePath);
        Iloger.d(file.getName());
        if (file.exists()) {
            Map<String, String> files = new HashMap<String, String>();
            files.put("file", filePath);
            // The upload parameter is always the fixed value "1".
            int i = 1;
            HttpRequest.upload(UrlBase.FILE_UPLOAD, this,
                    ParamsMain.getUpLoadFileParams(String.valueOf(i)), files,
                    FileUploadEntry.class, new ResponseCallBack() {
                        @Override
                        public void onRequestSucess(BaseEntry result, String jsonData) {
                            DialogUtil.dissmissRequestDialog();
                            if (result.getStatus() == 0) {
                                // After a successful upload, the file at the uploaded path (the
                                // one handleImage produced) is deleted.
                                Iloger.d("删除结果" + file.delete());
                                FileUploadEntry fileUploadEntry = (FileUploadEntry) result;
                                alist.add(fileUploadEntry);
                                // The post goes out when the number of results equals the picture
                                // count. Example: with three pictures, the third successful
                                // response triggers publishB. Responses finish asynchronously, so
                                // alist follows response order, not grid order.
                                if (imagelist.size() - 1 == alist.size()) {
                                    publishB(edittext_dynamic.getText().toString().trim());
                                    DialogUtil.dissmissRequestDialog();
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

    /**
     * The adapter holds the same list object as imagelist, so changing imagelist and calling
     * notifyDataSetChanged refreshes the grid.
     */
    class ImageAdapter extends BaseAdapter {
        private Context mContext;
        public ArrayList<String> list;

        public ImageAdapter(Context c, ArrayList<String> list) {
            this.mContext = c;
            this.list = list;
        }

        public int getCount() {
            // With only the marker, the count is 0, so the grid shows nothing and the ll_be_click
            // area is shown instead. Visibility is switched here each time the grid asks for its
            // count.
            if (list != null && list.size() > 1) {
                ll_be_click.setVisibility(View.GONE);
                return list.size();
            } else {
                ll_be_click.setVisibility(View.VISIBLE);
                return 0;
            }
        }

        /**
         * This returns the position, not the path; nothing here reads items through the adapter.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder_image_list holder_imagelist = null;
            if (convertView == null) {
                convertView = View.inflate(EditDongTaiActivity.this,
                        R.layout.cell_send_dynamic, null);
                holder_imagelist = new ViewHolder_image_list();
                holder_imagelist.imageview_pic_list = (ImageView) convertView
                        .findViewById(R.id.image1);
                convertView.setTag(holder_imagelist);
            } else {
                holder_imagelist = (ViewHolder_image_list) convertView.getTag();
            }
            // The marker is drawn as an add button unless the list holds more than MaxNum entries
            // (nine pictures plus the marker), in which case it is blank.
            if (list.get(position).equals("add")) {
                if (position < 9) {
                    if (list.size() > MaxNum) {

                        holder_imagelist.imageview_pic_list.setBackgroundDrawable(null);
                    } else {
                        holder_imagelist.imageview_pic_list
                                .setBackgroundResource(R.drawable.addmore);
                    }
                }
            } else {
                // 显示图片
                Bitmap bt = PicUtils.miniBitmap(list.get(position), 250, 250);
                BitmapDrawable bd = PicUtils.bitmap2drawable(mContext, bt);
                holder_imagelist.imageview_pic_list.setBackgroundDrawable(bd);
            }
            return convertView;
        }

    }

    private static class ViewHolder_image_list {
        ImageView imageview_pic_list;
    }

    /********************************* ---上传文件相关----*****************************************/
    private String pics_id = "";
    private String pics_max = "";
    private String pics_mid = "";
    private String pics_min = "";
    // 上传成功后服务端返回的实体集合
    private ArrayList<FileUploadEntry> alist = new ArrayList<FileUploadEntry>();
    private ImageAdapter imageadapter;
    //选择图片后，图片的存储集合
    private ArrayList<String> imagelist = new ArrayList<>();
    /**
     * 选中图片后的临时集合
     */
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
    //图片的数量，为了适配9宫格
    private int MaxNum = 9;// 最大上传图片数量

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the marker tap and the album button launch the selector with request code 0, so
        // both end up here.
        if (requestCode == 0 && resultCode == RESULT_OK && null != data && null != data.getExtras()) {
            @SuppressWarnings("unchecked")
            List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
            if (null == photos || photos.isEmpty()) {
                return;
            }
            StringBuffer sb = new StringBuffer();
            for (PhotoModel photo : photos) {
                sb.append(photo.getOriginalPath() + "\r\n");
                // Inserting at size - 1 keeps the marker last. Example: [a, add] plus photo b
                // becomes [a, b, add].
                imagelist.add(imagelist.size() - 1, photo.getOriginalPath());//插在最后的add之前
            }

            imageadapter.notifyDataSetChanged();
            System.out.println("呵呵");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传之前先压缩图片
     */
    private void handleImage() {
        // Each path before the marker is replaced in place by the compressed file's path. The loop
        // stops at the marker, relying on it being last.
        if (imagelist.size() != 0) {
            for (int i = 0; i < imagelist.size(); i++) {
                if (!imagelist.get(i).equals("add")) { // 传数据上传之前先压缩一下
                    String newpath = BitmapUtils.getimage(imagelist.get(i));
                    imagelist.remove(i);
                    imagelist.add(i, newpath);
                } else {
                    break;// 跳出
                }

            }
        }
    }


    BroadcastReceiver receiver;
    private boolean receiverRegistered = false;
    /**
     * Broadcasts are matched by this exact action string.
     */
    private final String DynamicBroadACTION = "com.yidian.main.WriteDynamicActivityModify";

    {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DynamicBroadACTION.equals(intent.getAction())) {
                    Log.i("mytag", "get the broadcast from DownLoadService...");
                    // Current is the index to remove. -1 empties the list but puts the marker
                    // back, and 999 is the default when the extra is absent.
                    int Current = intent.getIntExtra("Current", 999);
                    if (Current != -1) {
                        imagelist.remove(Current);
                    } else {
                        imagelist.clear();
                        imagelist.add("add");
                    }
                    imageadapter.notifyDataSetChanged();
                }
            }
        };

    }

    /**
     * 一个广播的监听 然后进行删除， 集合操作
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flag keeps repeated onResume calls from registering the receiver twice; onDestroy
        // unregisters it.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(DynamicBroadACTION);
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void initDataOnCreate() {
    }
}
