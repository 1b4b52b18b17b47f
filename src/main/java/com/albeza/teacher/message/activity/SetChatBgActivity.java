/*
 * Lets the user set the background of the chat named by the "id" extra, either from the two
 * GetPhotoDialog sources or through ChooseDefChatBgActivity with the same id. A picked image comes
 * back through onActivityResult, which resolves its path, passes it through BitmapTool, stores the
 * image bytes for this id with MyMessageDaoFr, posts event 308 and closes. The screen registers
 * with ListenerManager in initAction and unregisters in onDestroy, and a 308 event it receives
 * also closes it.
 */
package com.albeza.teacher.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.mydb.MyMessageDaoFr;

import framework.dialog.GetPhotoDialog;
import framework.util.BitmapTool;

public class SetChatBgActivity extends BaseActivity implements ListenerManager.UpdateListener {
    private GetPhotoDialog getPhotodialog;
    /**
     * Chat id from the "id" extra. It is the key for the stored background and is passed on to
     * ChooseDefChatBgActivity.
     */
    private String id;

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        setContentView(R.layout.ac_message_set_chat_bg);
        initTitleWithLeftBack("设置聊天背景");

        getPhotodialog = new GetPhotoDialog(this, "");
    }

    @Override
    protected void initAction() {
        findViewById(R.id.layout_from_xiangce).setOnClickListener(this);
        findViewById(R.id.layout_from_xiangji).setOnClickListener(this);
        findViewById(R.id.layout_from_system).setOnClickListener(this);
        // Paired with unregistObserver in onDestroy. While registered, a 308 post closes this
        // screen.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        if (type == 308) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_from_xiangce:
                getPhotodialog.fromXiangCe();
                break;
            case R.id.layout_from_xiangji:
                getPhotodialog.fromXiangJi();
                break;
            case R.id.layout_from_system:
                Intent intent = new Intent(this, ChooseDefChatBgActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String imagePath = "";
        // Request code 1 reads the file behind the dialog's own photo URI and ignores data. Code 2
        // resolves the path from the returned data URI, and any other code leaves imagePath empty.
        if (requestCode == 1) {
            imagePath = getPhotodialog.getPhotoUri().getPath();
        } else if (requestCode == 2 && data != null) {
            imagePath = GetPhotoDialog.getMediaImagePath(getApplicationContext(), data.getData());//拿到图片的绝对路径
        }

        // Covers unknown request codes, missing data and unresolved paths; nothing is stored and
        // the screen stays open.
        if (imagePath == null || imagePath.length() == 0) {
            return;
        }
        // dealBitmap returns the processed file path at index 0 and a bitmap at index 1. The
        // stored bytes come from decoding the file at index 0, not from that bitmap.
        Object[] objects = BitmapTool.dealBitmap(imagePath, this);
        Bitmap bitmap = (Bitmap) objects[1];
        String bgImagePath = (String) objects[0];
        Bitmap chatBgBitmap = BitmapFactory.decodeFile(bgImagePath);
        byte[] byteArrayPic = BitmapTool.bitmapToBytes(chatBgBitmap);
        MyMessageDaoFr myMessageDaoFr = new MyMessageDaoFr(getApplicationContext());
        myMessageDaoFr.updateChatBg(id, byteArrayPic);
        // Posts 308 after the database write, so observers that react to it see the new background
        // already stored.
        ListenerManager.getInstance().postObserver(308, null);
        finish();
    }

}
