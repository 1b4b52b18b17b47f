package com.albeza.teacher.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ParamsMine;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlMine;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.FileUploadEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.BottomToUpDialog;
import framework.dialog.DialogUtil;
import framework.dialog.GetPhotoDialog;
import framework.dialog.ToastUtil;
import framework.util.BitmapTool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CommitRenzhengActivity extends BaseActivity{
    /**
     * Certification kind read from the intent: 1 sets up the ID form and document-type picker, and
     * 2, 3 and 4 only change the title.
     */
    private int type;
    /**
     * Defaults to 1 when the intent has none; the value 2 locks the form as under review.
     */
    private int status;
    private String pic;//认证图片回显

    private Button bt_commit;
    private EditText et_shenfenzhengname;
    private EditText et_shenfenzhengnumber;
    private BottomToUpDialog bottomToUpDialog;
    /**
     * Document type sent to the server, "1" or "2" for type 1. Other types never set it, so it
     * goes out as an empty string.
     */
    private String identityType="";
    private TextView tv_zhengjianType;
    private View view_name;
    private View view_number;
    private View view_zhengjianType;

    private GetPhotoDialog getPhotodialog;
    private ImageView iv_pic_zhengjian;
    /**
     * Set only in onActivityResult to the path returned by BitmapTool.dealBitmap, and deleted from
     * disk after a successful upload.
     */
    private String updateImagePath = "";//本地图片路径
    private String shenfenzhengname;
    private String shenfenzhengnumber;
    /**
     * Set from the upload response and then sent by toRenZheng as the certification image.
     */
    private String picUrl="";//照片URL
    /**
     * Cleared when status is 2 so that tapping the photo no longer opens the photo picker.
     */
    private boolean isCanClick=true;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_mine_commit_renzheng);
        type=getIntent().getIntExtra("type",0);
        status=getIntent().getIntExtra("status",1);
        pic=getIntent().getStringExtra("pic");
        String title="";
        if(type==1){
            title="身份证认证";
            identityType="1";
            // The picker's first two choices map to identityType "1" and "2" and update the label;
            // the third choice is empty and does nothing.
            bottomToUpDialog = new BottomToUpDialog(this, "身份证", "护照", "", new BottomToUpDialog.BtnClickCallBack() {
                @Override
                public void aClick() {
                    identityType="1";
                    tv_zhengjianType.setText("身份证");
                }

                @Override
                public void bClick() {
                    identityType="2";
                    tv_zhengjianType.setText("护照");
                }

                @Override
                public void cClick() {

                }
            });
        }else if(type==2){
            title="教师认证";
        }else if(type==3){
            title="学历认证";
        }else if(type==4){
            title="专业认证";
        }
        initTitleWithLeftBack(title);

        bt_commit = (Button) findViewById(R.id.bt_commit);
        iv_pic_zhengjian = (ImageView) findViewById(R.id.iv_pic_zhengjian);
        view_name = findViewById(R.id.view_name);
        view_number = findViewById(R.id.view_number);
        view_zhengjianType = findViewById(R.id.view_zhengjianType);
        et_shenfenzhengname = (EditText) findViewById(R.id.et_shenfenzhengname);
        et_shenfenzhengnumber = (EditText) findViewById(R.id.et_shenfenzhengnumber);
        tv_zhengjianType = (TextView) findViewById(R.id.tv_zhengjianType);

        // For types other than 1 only the photo and the commit button stay visible.
        if(type!=1){
            view_name.setVisibility(View.GONE);
            view_number.setVisibility(View.GONE);
            view_zhengjianType.setVisibility(View.GONE);
        }

        getPhotodialog = new GetPhotoDialog(CommitRenzhengActivity.this, "");

        // Under review: the text fields and type picker are disabled and the button shows the
        // review text. initAction also skips the button's click listener for this status.
        if(status==2){
            isCanClick=false;
            et_shenfenzhengname.setEnabled(false);
            et_shenfenzhengnumber.setEnabled(false);
            tv_zhengjianType.setEnabled(false);
            bt_commit.setText("审核中");
        }
        if(!TextUtils.isEmpty(pic)){
            ImageloadManager.display(iv_pic_zhengjian,pic);
            ViewGroup.LayoutParams params = iv_pic_zhengjian.getLayoutParams();
            // 设置图片的宽高比
            params.width = (int) (params.height * 1.5);
            iv_pic_zhengjian.setLayoutParams(params);
        }

        // Refills the ID form from intent extras. A stored type label equal to the passport choice
        // switches identityType to "2"; otherwise it stays "1".
        if(type==1){//身份证回显
            String zhengjianMing = getIntent().getStringExtra("zhengjianMing");
            String zhengjianNumber = getIntent().getStringExtra("zhengjianNumber");
            String zhengjianType = getIntent().getStringExtra("zhengjianType");

            if(!TextUtils.isEmpty(zhengjianMing)){
                et_shenfenzhengname.setText(zhengjianMing);
            }
            if(!TextUtils.isEmpty(zhengjianNumber)){
                et_shenfenzhengnumber.setText(zhengjianNumber);
            }
            if(!TextUtils.isEmpty(zhengjianType)){
                tv_zhengjianType.setText(zhengjianType);
                if("护照".equals(zhengjianType)){
                    identityType="2";
                }
            }
        }
    }

    @Override
    protected void initAction() {
        // With status 2 the commit button gets no listener, so onClick never receives it.
        if(status!=2){
            bt_commit.setOnClickListener(this);
        }

        iv_pic_zhengjian.setOnClickListener(this);
        tv_zhengjianType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomToUpDialog.showAtBottom();
            }
        });
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_left_back){
            finish();
        }else if(v.getId()==R.id.bt_commit){
            commit();
        }else if(v.getId()==R.id.iv_pic_zhengjian && isCanClick){
            getPhotodialog.show();
        }
    }

    private void commit() {
        // For type 1 the name and number are trimmed and saved into fields here, because
        // toRenZheng reads these fields later, after the upload.
        if(type==1){
            shenfenzhengname = et_shenfenzhengname.getText().toString().trim();
            shenfenzhengnumber = et_shenfenzhengnumber.getText().toString().trim();
            if(TextUtils.isEmpty(shenfenzhengname)){
                ToastUtil.showLong("请填写身份证上的姓名!");return;
            }
            if(TextUtils.isEmpty(shenfenzhengnumber)){
                ToastUtil.showLong("请填写身份证号码!");return;
            }
        }
        // The upload starts only if the processed image file exists on disk; otherwise the user is
        // asked to add a document image.
        File f = new File(updateImagePath);
        if(!f.exists()){
            ToastUtil.showLong("请上传证件!");
        }else{
            uploadZhengJianPic(updateImagePath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leaves the earlier image and path unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        String imagePath = "";
        // Request code 1 reads the camera output from the Uri the dialog created, and request code
        // 2 resolves the gallery Uri in the result intent to a file path.
        if (requestCode == 1) {// 拍照选择图片
            Uri uri = null;
            uri = getPhotodialog.getPhotoUri();
            imagePath = uri.getPath();
        } else if (requestCode == 2) {// 相册选择图片
            if (data != null) {
                imagePath = GetPhotoDialog.getMediaImagePath(getApplicationContext(), data.getData());
            }
        }
        // dealBitmap returns the processed file path at index 0 and a preview Bitmap at index 1.
        // The path is stored even when the preview is null.
        Object[] objects = BitmapTool.dealBitmap(imagePath, this);
        Bitmap bit = (Bitmap) objects[1];
        if (bit != null) {
            iv_pic_zhengjian.setImageBitmap(bit);
            ViewGroup.LayoutParams params = iv_pic_zhengjian.getLayoutParams();
            // 设置图片的宽高比
            params.width = (int) (params.height * 1.5);
            iv_pic_zhengjian.setLayoutParams(params);
        }
        updateImagePath = (String) objects[0];
    }


    /**
     * Shows a progress dialog and uploads the file under the form key "file". Both callbacks
     * dismiss the dialog before anything else.
     */
    private void uploadZhengJianPic(final String filePath) {
        DialogUtil.showRequestDialog(this,null);
        Map<String, String> files = new HashMap<>();
        files.put("file", filePath);

        HttpRequest.upload(UrlBase.FILE_UPLOAD, this, ParamsMain.getUpLoadFileParams(String.valueOf(1)), files, FileUploadEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DialogUtil.dissmissRequestDialog();
                // Status 0 means the upload succeeded. The local file is then deleted, its server
                // path is stored in picUrl, and the certification request follows.
                if (result.getStatus() == 0) {
                    boolean deleted=new File(filePath).delete();
                    Iloger.d("删除结果"+deleted);
                    FileUploadEntry fileUploadEntry = (FileUploadEntry) result;
                    picUrl = fileUploadEntry.getData().getMaxPicPath();
                    toRenZheng();
                } else {
                    ToastUtil.showShort("提交认证失败!");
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
     * Only type 1 sends the name and number; other types send empty strings for both.
     */
    private void toRenZheng() {
        String identityName="";
        String identityNumber="" ;
        if(type==1){
            identityName=shenfenzhengname;
            identityNumber=shenfenzhengnumber;
        }
        httpRequest(ParamsMine.getCommitRenZhengInfoParams(picUrl,""+type,identityType,identityName,identityNumber), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if(result.getStatus()==0){
                    ToastUtil.showLong("已提交认证信息,等待审核");
                    // Posts event 5 with no data to the registered observers before closing, so
                    // other screens can react to the new submission.
                    ListenerManager.getInstance().postObserver(5,null);
                    finish();
                }else{
                    ToastUtil.showLong(result.getMessage());
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort(msg);
            }
        }, UrlMine.commitRenZheng);

    }
}
