/*
 * Publishes a short video post: the screen previews the local video on a SurfaceView, prefills the
 * text box from the intent, and tapping the send text starts a chain of three requests.
 * Uploadvideo uploads the video file, UploadPic then uploads the cover image, and the handler
 * finally creates the post, with fileStringListUpload carrying the returned paths between the
 * steps. Each step starts only from the previous step's success callback, so the post request gets
 * the video URL at index 0 and the cover path at index 1. One request dialog is shown when the
 * chain starts.
 */
package com.albeza.teacher.circle;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import framework.dialog.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布小视频
 *
 */
public class SendSmallVideoActivity extends BaseActivity {
	private TextView tv_send;
	/**
	 * Created in surfaceCreated and released and set to null in surfaceDestroyed, so it only holds
	 * a player while the preview surface exists.
	 */
	private MediaPlayer mediaplayer;
	
	private EditText dynamic_edit;
	private SurfaceView sv;
	String videoPath;
	String imagePath=null;
	private String sendTo,circleId,classId;
	ArrayList<String> fileStringListUpload;
	/**
	 * Built with no looper argument while the activity is constructed, so handleMessage runs on
	 * the main thread. The message carries no data and only triggers post creation once both
	 * uploads have finished.
	 */
	private Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String temp="";
			String s=dynamic_edit.getText().toString().trim();
			try {
				// Only the trimmed text is encoded, so "hi there" is sent as "hi+there". If
				// encoding threw, temp would stay "" and the post would go out without text.
				temp=URLEncoder.encode(s,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The cover path at index 1 is passed in three positions and the video URL at index 0
			// goes last. The literal "1" and the empty string are fixed values for every video
			// post.
			httpRequest(ParamsCircle.getCreateDongTaiParams(fileStringListUpload.get(1),fileStringListUpload.get(1),fileStringListUpload.get(1),"",temp, "1", sendTo, circleId, classId,fileStringListUpload.get(0)),BaseEntry.class,new ResponseCallBack() {
						@Override
						public void onRequestSucess(BaseEntry result,
								String jsonData) {
							if (result.getStatus() == 0) {
								Toast.makeText(getApplicationContext(), "发布成功",Toast.LENGTH_SHORT).show();
								ListenerManager.getInstance().postObserver(10, null);//刷新列表
								finish();
							}else{
								Toast.makeText(getApplicationContext(), "发布失败",Toast.LENGTH_SHORT).show();
							}
							// Runs after either result, so the dialog opened in Uploadvideo closes
							// on both success and a non-zero status.
							DialogUtil.dissmissRequestDialog();
						}
						@Override
						public void onRequestFailed(String msg) {
							Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
						}
					},UrlCircle.creatDongTai);
		};
	};
	
	@Override
	protected void initView() {
		setContentView(R.layout.ac_circle_send_smallvideo);
		 // The video path is needed by both the preview and the upload. imagePath is read only
		 // when the cover is uploaded.
		 videoPath=getIntent().getStringExtra("path");
		 imagePath=getIntent().getStringExtra("imagePath");
		 sendTo=getIntent().getStringExtra("sendTo");
		 circleId=getIntent().getStringExtra("circleId");
		 classId=getIntent().getStringExtra("classId");
		 // A missing circle or class id is replaced by an empty string so the post parameters
		 // never get null for these two.
		 if(circleId==null){
			 circleId="";
		 }
		 if(classId==null){
			 classId="";
		 }
		initTitleWithLeftBack("添加动态");
		tv_send = (TextView) findViewById(R.id.right_txt);
		tv_send.setVisibility(View.VISIBLE);
		tv_send.setText("发布");

		sv = (SurfaceView) findViewById(R.id.sv);
		initVideoYuLan();
		dynamic_edit=(EditText)findViewById(R.id.dynamic_edit);
		String s=getIntent().getStringExtra("content");
		// The text box is filled only when the intent supplies non-empty content.
		if(s!=null&&s.length()>0){
			dynamic_edit.setText(s);
		}
		// Holds the video URL and then the cover path; it is cleared at the start of each send.
		fileStringListUpload  = new ArrayList<String>();
	}

	@Override
	protected void initAction() {
		tv_send.setOnClickListener(this);
	}

	@Override
	protected void initDataOnCreate() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_back:
			finish();
			break;
			
		case R.id.right_txt:
					send();
			break;
		default :
			break;
		}
	}

	/**
	 * 发布文字和视频
	 */
	private void send() {
		Uploadvideo();
	}
	private void Uploadvideo(){
		File file = new File(videoPath);
		Iloger.d(file.getName());
		// If the video file is missing, nothing happens: no dialog, no request and no message.
		if (file.exists()) {
			DialogUtil.showRequestDialog(SendSmallVideoActivity.this, null);
			// The list is cleared so that results from an earlier send cannot push the size past 2
			// and block the check in UploadPic.
			fileStringListUpload.clear();
			Map<String, String> files = new HashMap<String, String>();
			files.put("file",videoPath);
			HttpRequest.upload(UrlBase.FILE_UPLOAD,this,ParamsMain.getUpLoadFileParams(String.valueOf(5)),files, FileUploadEntry.class,
					new ResponseCallBack() {
						@Override
						public void onRequestSucess(BaseEntry result,
								String jsonData) {
							// The dialog stays open while the cover upload and post creation run.
							if (result.getStatus() == 0) {
								FileUploadEntry fileUploadEntry = (FileUploadEntry) result;
								// The host is joined to the path, so the list's first entry is a
								// full URL.
								String url = fileUploadEntry.getData().getPicUrlHost()+fileUploadEntry.getData().getMaxPicPath();
								fileStringListUpload.add(url);
								// The cover upload starts only after the video URL has been
								// stored.
								UploadPic();
							}else{
								DialogUtil.dissmissRequestDialog();
								Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_LONG).show();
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
	private void UploadPic(){
		// This builds the File from imagePath, which comes from the intent in initView.
		File file = new File(imagePath);
		Iloger.d(file.getName());
		if (file.exists()) {
			Map<String, String> files = new HashMap<String, String>();
			files.put("file", imagePath);
			HttpRequest.upload(UrlBase.FILE_UPLOAD,this,ParamsMain.getUpLoadFileParams(String.valueOf(1)),files, FileUploadEntry.class,
					new ResponseCallBack() {
						@Override
						public void onRequestSucess(BaseEntry result,
								String jsonData) {
							if (result.getStatus() == 0) {
								FileUploadEntry fileUploadEntry = (FileUploadEntry) result;
								// Unlike the video URL, only the path is stored, with no host
								// prefix.
								String url = fileUploadEntry.getData().getMaxPicPath();
								fileStringListUpload.add(url);
								// The size reaches 2 only after this send's video URL and cover
								// path have both been added.
								if (fileStringListUpload.size() == 2) {
									Message message = Message.obtain();
									hander.sendMessage(message);
								}
							}else{
								DialogUtil.dissmissRequestDialog();
								Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_LONG).show();
							}
						}
						@Override
						public void onRequestFailed(String msg) {
							ToastUtil.showShort(msg);
							DialogUtil.dissmissRequestDialog();
						}
					});
		} else {
			// A missing cover file ends the chain here, after the video upload, and no post is
			// created.
			DialogUtil.dissmissRequestDialog();
		}

	}
	private void initVideoYuLan() {
		sv.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mediaplayer.stop();
				mediaplayer.release();
				mediaplayer = null;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					// prepare() is synchronous, so the local file is loaded before start(). Any
					// failure here is printed, and the preview stays empty.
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
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
			}
		});
	}

}
