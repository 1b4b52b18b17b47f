package com.albeza.teacher.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ParamsMine;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlMine;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.FileUploadEntry;
import com.albeza.teacher.httpresponse.LoginEntry;
import com.albeza.teacher.httpresponse.mine.MyDataEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.GetPhotoDialog;
import framework.dialog.ToastUtil;
import framework.util.BitmapTool;
import framework.util.DatePickDialogUtil;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Edits the teacher's profile. Several views start with placeholder text that updateOther maps
 * back to empty values, so those literals must stay identical in both places.
 */
public class PersonalInfoActivity extends BaseActivity {
	public static final int REQUEST_CODE_GEXINGQIANMING = 6;
	public static final int REQUEST_CODE_JIANJIE = 7;
	private TextView right_txt;
	private TextView tv_truename;
	private EditText et_nickname;
	private TextView tv_sex;
	private TextView tv_shengri;
	private TextView tv_gexingqianming;
	private TextView tv_jianjie;
	private EditText et_jiaoling;
	private EditText et_zhuanye;
	private EditText et_school;
	private EditText et_xueli;
	private GetPhotoDialog getPhotodialog;
	private String sex;
	private ImageView iv_headphoto;
	/**
	 * Request code for the crop screen. Codes 1 and 2 are already taken by the camera and album
	 * results.
	 */
	public static final int REQUEST_CODE_CROP_PIC = 555;
	/**
	 * Set from the result of BitmapTool.dealBitmap. save() uploads it only when it names an
	 * existing file.
	 */
	private String updateImagePath = "";
	/**
	 * Avatar URL sent with the profile. It starts as the stored logo and is replaced by the
	 * uploaded picture's path after a successful upload.
	 */
	private String picUrl = "";

	@Override
	protected void initView() {
		setContentView(R.layout.ac_mine_personal_info);
		initTitleWithLeftBack("个人资料");
		right_txt = (TextView) findViewById(R.id.right_txt);
		right_txt.setVisibility(View.VISIBLE);
		right_txt.setText("保存");
		tv_truename = (TextView) findViewById(R.id.tv_truename);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_shengri = (TextView) findViewById(R.id.tv_shengri);
		tv_jianjie = (TextView) findViewById(R.id.tv_jianjie);
		tv_gexingqianming = (TextView) findViewById(R.id.tv_gexingqianming);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_jiaoling = (EditText) findViewById(R.id.et_jiaoling);
		et_zhuanye = (EditText) findViewById(R.id.et_zhuanye);
		et_school = (EditText) findViewById(R.id.et_school);
		iv_headphoto = (ImageView) findViewById(R.id.iv_headphoto);
		et_xueli = (EditText) findViewById(R.id.et_xueli);
		getPhotodialog = new GetPhotoDialog(this, "");
	}

	@Override
	protected void initAction() {
		right_txt.setOnClickListener(this);
		iv_headphoto.setOnClickListener(this);
		tv_shengri.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		findViewById(R.id.view_jianjie).setOnClickListener(this);
		findViewById(R.id.view_show_self).setOnClickListener(this);
		findViewById(R.id.view_gexingqianming).setOnClickListener(this);
	}

	@Override
	protected void initDataOnCreate() {
		UserInfoBean userInfoBean = UserManangerr.getUserMessage();
		// sex holds the numeric code as a string: 1 is male, 2 is female, 0 is unknown.
		sex = userInfoBean.getSex() + "";
		picUrl = userInfoBean.getLogo();
		ImageloadManager.display(iv_headphoto, userInfoBean.getLogo());
		tv_truename.setText(userInfoBean.getTrueName());
		if (TextUtils.isEmpty(userInfoBean.getNickname())) {
			et_nickname.setHint("点此输入昵称");
		} else {
			et_nickname.setText(userInfoBean.getNickname());
		}
		int userSex = userInfoBean.getSex();
		if (userSex == 1) {
			tv_sex.setText("男");
		} else if (userSex == 2) {
			tv_sex.setText("女");
		} else {// 0 未知
			tv_sex.setText("未知");
		}
		if (TextUtils.isEmpty(userInfoBean.getBirthdate())) {
			tv_shengri.setText("选择生日");
		} else {
			tv_shengri.setText(userInfoBean.getBirthdate());
		}
		if (TextUtils.isEmpty(userInfoBean.getMotto())) {
			tv_gexingqianming.setText("点击编辑!");
		} else {
			tv_gexingqianming.setText(userInfoBean.getMotto());
		}
		tv_jianjie.setText("点击编辑!");
		et_jiaoling.setHint("点击编辑!");
		et_zhuanye.setHint("点击编辑!");
		et_school.setHint("点击编辑!");
		et_xueli.setHint("点此编辑!");

		// The extra teacher fields come from a second request. Each view keeps its placeholder or
		// hint unless the server value is non-empty, and a failed request leaves them unchanged.
		httpRequest(ParamsMine.getPersonalInfoParams(),
				MyDataEntry.class, new ResponseCallBack() {
					@Override
					public void onRequestSucess(BaseEntry result, String jsonData) {
						if (result.getStatus() == 0) {
							MyDataEntry entry = (MyDataEntry) result;
							MyDataEntry.TeacherInfo teacherInfo = entry.getData()
									.getTeacherInfo();
							if (!TextUtils.isEmpty(teacherInfo.getIntroduce())) {
								tv_jianjie.setText(teacherInfo.getIntroduce());
							}
							if (!TextUtils.isEmpty(teacherInfo.getTeachAge()
									+ "")) {
								et_jiaoling.setText(teacherInfo.getTeachAge()
										+ "");
							}
							if (!TextUtils.isEmpty(teacherInfo
									.getProfessional())) {
								et_zhuanye.setText(teacherInfo
										.getProfessional());
							}
							if (!TextUtils.isEmpty(teacherInfo.getSchool())) {
								et_school.setText(teacherInfo.getSchool());
							}
							if (!TextUtils.isEmpty(teacherInfo.getEducation())) {
								et_xueli.setText(teacherInfo.getEducation());
							}
						}

					}

					@Override
					public void onRequestFailed(String msg) {
					}
				}, UrlMine.getMyData);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_back:
			finish();
			break;
		case R.id.right_txt:
			save();
			break;
		case R.id.iv_headphoto:
			getPhotodialog.show();
			break;
		case R.id.tv_sex:
			choosesex();
			break;
		case R.id.tv_shengri:
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so January gives 1 here. The string is passed to the
			// picker as its initial time.
			String initEndDateTime = cal.get(Calendar.YEAR) + "年"
					+ (cal.get(Calendar.MONTH) + 1) + "月"
					+ cal.get(Calendar.DAY_OF_MONTH) + "日 ";// 初始化时间
			DatePickDialogUtil dateTimePicKDialog = new DatePickDialogUtil(this,
					initEndDateTime);

			dateTimePicKDialog.dateTimePicKDialog(tv_shengri);
			break;
		case R.id.view_jianjie:
			Intent intenti = new Intent(this,
					EditPersonalQianMingActivity.class);
			// type 1 edits the signature and type 2 the introduction. The edited text comes back
			// under the "content" extra.
			intenti.putExtra("type", 2);
			intenti.putExtra("data", tv_jianjie.getText());
			startActivityForResult(intenti, REQUEST_CODE_JIANJIE);
			break;
		case R.id.view_show_self:
			startActivity(MinePhotosActivity.class);
			break;
		case R.id.view_gexingqianming:
			Intent intent = new Intent(this,
					EditPersonalQianMingActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("data", tv_gexingqianming.getText());
			startActivityForResult(intent, REQUEST_CODE_GEXINGQIANMING);
			break;
		default:
			break;
		}
	}

	private void choosesex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(null);
		builder.setTitle("请选择性别");

		String[] sexs = { "男", "女" };
		final String[] picked = { sex.equals("1") ? "1" : "2" };
		// Only "1" preselects male. Any other code, including 0, preselects female.
		builder.setSingleChoiceItems(sexs, sex.equals("1") ? 0 : 1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Picking an item only records the choice. The confirm button applies it
						// to sex and refreshes the label.
						picked[0] = which == 0 ? "1" : "2";
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sex = picked[0];
				tv_sex.setText(sex.equals("1") ? "男" : "女");
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imagePath = "";
		// 1: 拍照, 2: 从相册选择
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Camera result: the photo is read from the dialog's getPhotoUri() and sent to
			// cropping.
			imagePath = getPhotodialog.getPhotoUri().getPath();
			startPhotoCrop(imagePath, REQUEST_CODE_CROP_PIC);
		} else if (requestCode == 2) {
			if (data != null) {
				imagePath = GetPhotoDialog.getMediaImagePath(
						getApplicationContext(), data.getData());
				startPhotoCrop(imagePath, REQUEST_CODE_CROP_PIC);
			}
		} else if (requestCode == REQUEST_CODE_CROP_PIC) {
			if (data != null) {
				// The cropped image is read from the result intent, since startPhotoCrop requests
				// return-data.
				imagePath = GetPhotoDialog.getMediaImagePathForCrop(data);
			}
		} else if (requestCode == REQUEST_CODE_GEXINGQIANMING) {
			if (data != null) {
				tv_gexingqianming
						.setText(data.getExtras().getString("content"));
				Iloger.d("开启编辑个性签名界面拿到的文本="
						+ tv_gexingqianming.getText().toString());
			}
		} else if (requestCode == REQUEST_CODE_JIANJIE) {
			if (data != null) {
				tv_jianjie.setText(data.getExtras().getString("content"));
				Iloger.d("开启编辑简介界面拿到的文本="
						+ tv_jianjie.getText().toString());
			}
		}
		if (TextUtils.isEmpty(imagePath)) {// 没有新图片(如编辑签名/简介)时保留已选的头像
			return;
		}
		Object[] objects = BitmapTool.dealBitmap(imagePath, this);
		Bitmap bitmap = (Bitmap) objects[1];
		if (bitmap != null) {
			iv_headphoto.setImageBitmap(bitmap);
		}
		updateImagePath = (String) objects[0];

	}

	/**
	 * Asks the system crop screen for a square result with a 1:1 aspect and 320 by 320 output,
	 * scaled up when the source is smaller.
	 */
	public void startPhotoCrop(String path, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true); // 去黑边
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Without an existing new image file, the profile is saved with the current picUrl. Otherwise
	 * the upload runs first, and updateOther follows only when it succeeds.
	 */
	private void save() {
		if (TextUtils.isEmpty(updateImagePath)
				|| !new File(updateImagePath).exists()) {
			updateOther();
		} else {
			uploadHead(updateImagePath);
		}
	}

	private void uploadHead(final String filePath) {
		DialogUtil.showRequestDialog(this, null);
		Map<String, String> files = new HashMap<String, String>();
		files.put("file", filePath);

		HttpRequest.upload(UrlBase.FILE_UPLOAD, this,
				ParamsMain.getUpLoadFileParams(String.valueOf(1)),
				files, FileUploadEntry.class, new ResponseCallBack() {

					@Override
					public void onRequestSucess(BaseEntry result, String jsonData) {
						DialogUtil.dissmissRequestDialog();
						if (result.getStatus() == 0) {
							// The local file is deleted once the server accepts it, so a later
							// save() finds no file and skips re-uploading.
							Iloger.d("删除结果" + new File(filePath).delete());
							FileUploadEntry entry = (FileUploadEntry) result;
							// picUrl must be set before updateOther, which sends it.
							picUrl = entry.getData().getMaxPicPath();
							updateOther();
						}
					}

					@Override
					public void onRequestFailed(String msg) {
						// On failure the other profile fields are not saved.
						ToastUtil.showShort(msg);
						DialogUtil.dissmissRequestDialog();
					}

				});
	}

	private void updateOther() {
		// An empty teaching age is sent as 6. Values outside 0 to 99 stop the save with a toast
		// and no request.
		String strJiao = et_jiaoling.getText().toString().trim();
		if (TextUtils.isEmpty(strJiao)) {
			strJiao = "6";
		}
		int jiaoling = Integer.parseInt(strJiao);
		if (jiaoling < 0 || jiaoling > 99) {
			ToastUtil.showShort("教龄只能是0~99");
			return;
		}

		String gexingqianming;
		// Untouched placeholders are sent as empty strings, not as text.
		if ("点击编辑!".equals(tv_gexingqianming.getText().toString().trim())) {
			gexingqianming = "";
		} else {
			gexingqianming = tv_gexingqianming.getText().toString().trim();
		}
		String jianjie;
		if ("点击编辑!".equals(tv_jianjie.getText().toString().trim())) {
			jianjie = "";
		} else {
			jianjie = tv_jianjie.getText().toString().trim();
		}
		// The birthday placeholder is likewise sent as an empty string.
		String shengri = "选择生日".equals(tv_shengri.getText().toString().trim()) ? ""
				: tv_shengri.getText().toString().trim();
		httpRequest(ParamsMine.getUpdatePersonalInfoParams(picUrl,
				et_nickname.getText().toString().trim(), sex, shengri,
				gexingqianming, et_xueli.getText().toString().trim(), et_school
						.getText().toString().trim(), et_zhuanye.getText()
						.toString().trim(), strJiao, jianjie), LoginEntry.class,
				new ResponseCallBack() {
					@Override
					public void onRequestSucess(BaseEntry result, String jsonData) {
						if (result.getStatus() == 0) {
							// The response is parsed again as a LoginEntry and replaces the cached
							// login data and user, so later reads of UserManangerr see the updated
							// profile.
							saveUserInfo(jsonData);
							ToastUtil.showShort("个人资料更新成功");
							finish();
						} else {
							ToastUtil.showShort("个人资料更新失败");
						}
					}

					@Override
					public void onRequestFailed(String msg) {
					}
				}, UrlMine.updateMyData);
	}

	private void saveUserInfo(String jsonData) {
		Gson gson = new Gson();
		LoginEntry loginEntry = gson.fromJson(jsonData, LoginEntry.class);
		UserManangerr.setLoginData(loginEntry);
		UserInfoBean userInfoBean = loginEntry.getData().getUser();
		UserManangerr.setUserMessage(userInfoBean);
	}

}
