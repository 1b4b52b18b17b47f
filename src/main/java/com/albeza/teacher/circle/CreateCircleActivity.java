/*
 * Collects a circle's name, keyword and picture, then creates the circle through two chained
 * requests. A photo is picked through GetPhotoDialog, and onActivityResult turns the camera or
 * gallery result into a processed file whose path is kept in updateImagePath. Saving validates the
 * form and uploads that file. Only when the upload returns status 0 does it send the create
 * request with the server's picture path. A successful create posts command 6 to ListenerManager
 * observers and closes the screen.
 */
package com.albeza.teacher.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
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
import framework.dialog.GetPhotoDialog;
import framework.dialog.ToastUtil;
import framework.util.BitmapTool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 圈子--创建圈子页面
 */
public class CreateCircleActivity extends BaseActivity {
    /** "拍照和从相册选取图片对话框" */
    private GetPhotoDialog getPhotodialog;

    /** 圈子图片 */
    private ImageView iv_circle_icon;

    /** 圈子名字 */
    private EditText et_circle_name;

    /** 圈子关键字 */
    private EditText et_circle_keyword;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_circle_create_circle);
        initTitleWithLeftBack("创建圈子");
        TextView tv_title_right = (TextView) findViewById(R.id.right_txt);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("保存");
        // The activity itself handles clicks for the save text and the photo button, and onClick
        // tells them apart by view id.
        tv_title_right.setOnClickListener(this);
        iv_circle_icon = (ImageView) findViewById(R.id.iv_circle_icon);
        findViewById(R.id.iv_takephoto).setOnClickListener(this);

        et_circle_name = (EditText) findViewById(R.id.et_circle_name);
        et_circle_keyword = (EditText) findViewById(R.id.et_circle_keyword);
        // The dialog is created once and reused; onActivityResult later reads its photo Uri for
        // camera results.
        getPhotodialog = new GetPhotoDialog(this, "");

    }

    @Override
    protected void initAction() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.iv_takephoto:
                getPhotodialog.show();
                break;
            case R.id.right_txt:
                save();
                break;
            default:
                break;
        }
    }

    /** 处理后的圈子图片地址 */
    private String updateImagePath = "";

    private void save() {
        String circle_name = et_circle_name.getText().toString().trim();
        String circle_keyword = et_circle_keyword.getText().toString().trim();

        // Checks run in the order name, keyword, picture and stop at the first failure with a
        // toast. Nothing is sent until all three pass.
        if (TextUtils.isEmpty(circle_name)) {
            ToastUtil.showLong("请填写圈子名称");
        } else if (TextUtils.isEmpty(circle_keyword)) {
            ToastUtil.showLong("请填写圈子关键字");
        } else if (TextUtils.isEmpty(updateImagePath) || (!(new File(updateImagePath)).exists())) {
            ToastUtil.showLong("请上传圈子照片");
        } else {
            // 上传图片
            uploadCirclePic(updateImagePath, circle_name, circle_keyword);
        }
    }

    /**
     * 上传圈子图片
     * @param filePath
     * @param circle_name
     * @param circle_keyword
     */
    private void uploadCirclePic(final String filePath, final String circle_name, final String circle_keyword) {
        DialogUtil.showRequestDialog(this, null);
        Map<String, String> files = new HashMap<String, String>();
        files.put("file", filePath);
        // The file is sent under the form field "file". The progress dialog shown above is
        // dismissed in both callbacks.
        HttpRequest.upload(UrlBase.FILE_UPLOAD, this, ParamsMain.getUpLoadFileParams(String.valueOf(1)), files, FileUploadEntry.class,
                new ResponseCallBack() {

                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        DialogUtil.dissmissRequestDialog();
                        if (result.getStatus() == 0) {
                            // The processed local copy is removed once uploaded, so
                            // updateImagePath now points at a missing file. A second save then
                            // asks for a picture again unless a new one was chosen.
                            boolean isDelete = (new File(filePath)).delete();
                            Iloger.d("删除结果" + isDelete);
                            FileUploadEntry fileUploadEntry = (FileUploadEntry) result;
                            /** 图片相对路径 */
                            String picUrl = fileUploadEntry.getData().getMaxPicPath();
                            // 发送创建请求
                            createCircle(picUrl, circle_name, circle_keyword);
                        } else {
                            // Any non-zero status counts as a failed upload, and the create
                            // request is not sent.
                            ToastUtil.showShort("图片上传失败");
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
     * 创建圈子
     * @param picUrl
     * @param circle_name
     * @param circle_keyword
     */
    private void createCircle(String picUrl, String circle_name, String circle_keyword) {
        // A second progress dialog is shown for the create request, which carries the name,
        // keyword and uploaded picture path.
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsCircle.getCreateCircleParams(circle_name, circle_keyword, picUrl), BaseEntry.class, new ResponseCallBack() {

            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Only status 0 counts as created. Command 6 then lets observers reload their
                // circle lists before this screen finishes.
                if (result.getStatus() == 0) {
                    ToastUtil.showShort("圈子创建成功");
                    // 6: 圈子列表需要刷新
                    ListenerManager.getInstance().postObserver(6, null);
                    finish();
                } else {
                    ToastUtil.showShort("圈子创建失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                // On failure the screen stays open with the form filled in, so the user can save
                // again.
                ToastUtil.showShort(msg);
            }
        }, UrlCircle.creatCircle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the previous picture and path untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        String imagePath = "";
        // 拍摄照片
        if (requestCode == 1) {
            // Request code 1 is the camera, and the path comes from the Uri the dialog prepared
            // for the capture.
            imagePath = getPhotodialog.getPhotoUri().getPath();
        }
        // 选择照片
        else if (requestCode == 2) {
            if (data != null) {
                // Request code 2 is the gallery, and the returned content Uri is resolved to a
                // file path. A null intent leaves the path empty.
                imagePath = GetPhotoDialog.getMediaImagePath(getApplicationContext(), data.getData());
            }
        }
        // dealBitmap returns the processed file path at index 0 and the bitmap at index 1. It is
        // called for every successful result, even when imagePath is empty.
        Object[] objects = BitmapTool.dealBitmap(imagePath, this);
        Bitmap bitmap = (Bitmap) objects[1];
        // A null bitmap keeps the old preview, but the path below is still replaced.
        if (bitmap != null) {
            iv_circle_icon.setImageBitmap(bitmap);
        }
        // This overwrites any earlier path on every successful result, so save() only sees the latest image.
        updateImagePath = (String) objects[0];
    }

    @Override
    protected void initDataOnCreate() {

    }
}
