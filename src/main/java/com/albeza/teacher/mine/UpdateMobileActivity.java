/*
 * Lets the user change the bound mobile number with an SMS code that is unlocked by an image
 * captcha. Tapping the get-code button checks the number with checkMoile, opens the captcha dialog
 * and loads an image through getImageCode. Confirming the dialog passes the typed captcha to
 * getCode, and on success refreshVCodeBtn starts a background countdown that posts ticks to
 * mHandler. commit sends the number and the 4-character code, and on success caches the new number
 * and replaces the stored login data from the response. waitTime and isPaying are shared between
 * the UI thread and the countdown thread, and onStop zeroes both so the loop ends.
 */
package com.albeza.teacher.mine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ParamsMine;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMain;
import com.albeza.teacher.httprequest.UrlMine;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.LoginEntry;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.PicUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机
 * 
 */
public class UpdateMobileActivity extends BaseActivity {

	private EditText et_new_mobile;
	private EditText et_code;
	private Button btn_get_code;
	/**
	 * Seconds left before a new code may be requested; set on the UI thread and decremented by
	 * CountDownRunnable, whose loop stops at 0.
	 */
	private int waitTime;// 验证码等待时间
	/**
	 * True between onStart and onStop; the countdown loop checks it on each pass, so leaving the
	 * screen ends the thread within about one second.
	 */
	private boolean isPaying;
	private static final int HANDLER_COUNTDOWN = 1;
	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread where the button may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// For example, after the first tick waitTime is 59 and the button reads "59s"; the
				// tick that brings it to 0 restores the label and re-enables the button.
				if (waitTime > 0) {
					btn_get_code.setText(waitTime + "s");
				} else {
					btn_get_code.setText("获取验证码");
					btn_get_code.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	};
	private DialogUtil.ImageCodeDialog imageCodeDialog;

	@Override
	protected void initView() {
		setContentView(R.layout.ac_mine_change_phone);
		initTitleWithLeftBack("修改手机");
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		et_code = (EditText) findViewById(R.id.et_code);
		et_new_mobile = (EditText) findViewById(R.id.et_new_mobile);

		btn_get_code.setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		// The dialog is built once and reused; initAction wires its buttons, so it relies on this
		// having run first.
		imageCodeDialog = new DialogUtil().new ImageCodeDialog(this);
	}

	@Override
	protected void initAction() {
		// 取消
		imageCodeDialog.btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageCodeDialog.dismiss();
			}
		});
		// 确定
		imageCodeDialog.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String imageCode = imageCodeDialog.et_imageCode.getText().toString().trim();// 图形验证码
				if (TextUtils.isEmpty(imageCode)) {
					ToastUtil.showShort("请填写图形验证码");
				} else {
					// The dialog is closed right after the request is sent; a wrong captcha is
					// reported later as a toast from the status -1 branch.
					getCode(imageCode);
					imageCodeDialog.dismiss();
				}

			}
		});
		// 切换图形验证码
		imageCodeDialog.iv_imageCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImageCode();
			}
		});

	}

	@Override
	protected void initDataOnCreate() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left_back) {
			finish();
		} else if (v.getId() == R.id.btn_get_code) {
			String mobile = et_new_mobile.getText().toString().trim();
			// Only the length (11) and a leading "1" are checked, so "12345678901" passes and
			// "22345678901" is rejected with a toast.
			boolean isMobile = checkMoile(mobile);
			if (isMobile) {
				imageCodeDialog.show();
				// The dialog opens first and the image fills in when the request returns; tapping
				// the image loads a new one the same way.
				getImageCode();  //请求图形验证码
			}
		} else if (v.getId() == R.id.btn_commit) {
			commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		waitTime = 60;
		// Re-arms the flag so that a countdown started after returning to the screen can run.
		isPaying = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Zeroing both values makes the countdown loop exit on its next check.
		waitTime = 0;
		isPaying = false;
	}

	private void refreshVCodeBtn() {
		// The button stays disabled until the handler sees waitTime reach 0, which blocks a second
		// SMS request during the countdown.
		btn_get_code.setEnabled(false);
		waitTime = 60;
		new Thread(new CountDownRunnable()).start();
		// Sets the label at once because the first handler tick only arrives after one second.
		btn_get_code.setText(waitTime + "s");
	}

	/**
	 * 获取图形验证码
	 */
	private void getImageCode() {
		String mobile = et_new_mobile.getText().toString().trim();
		httpRequest(ParamsMain.getImageYanZhengMaParams(mobile), BaseEntry.class, new ResponseCallBack() {

			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				DialogUtil.dissmissRequestDialog();
				if (result.getStatus() == 0) {
					Bitmap bitmap = null;
					try {
						JSONObject jsonObject = new JSONObject(jsonData);
						// The "data" field holds the image as a base64 string; on a JSON error
						// bitmap stays null and setImageBitmap(null) clears the image.
						String data = jsonObject.getString("data");
						bitmap = PicUtils.base64StringToImage(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					imageCodeDialog.iv_imageCode.setImageBitmap(bitmap);
				} else {
					ToastUtil.showLong("图形验证码获取失败,请重试");
				}
			}

			@Override
			public void onRequestFailed(String msg) {
				ToastUtil.showLong("图形验证码获取失败,请重试");
			}
		}, UrlMain.getImageYanZhengMa);
	}

	/**
	 * 获取验证码
	 */
	private void getCode(String verifycode) {
		DialogUtil.showRequestDialog(this, "");

		String mobile = et_new_mobile.getText().toString().trim();
		httpRequest(ParamsMain.getYanZhengMaParams(mobile, verifycode), BaseEntry.class, new ResponseCallBack() {

			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				DialogUtil.dissmissRequestDialog();
				// Status 0 means the SMS was sent and -1 means the captcha was wrong; any other
				// status closes the progress dialog without a message.
				if (result.getStatus() == 0) {
					ToastUtil.showShort("验证码已发送");
					refreshVCodeBtn();
				} else if (result.getStatus() == -1) {
					ToastUtil.showShort("图形验证码错误");
				}
			}

			@Override
			public void onRequestFailed(String msg) {
				ToastUtil.showShort("验证码发送失败,请重试");
			}
		}, UrlMain.yanzhengma);
	}

	/**
	 * 修改手机
	 */
	private void commit() {
		final String mobile = et_new_mobile.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		// Only the length is checked here, so "12a4" is sent and a wrong code comes back as status
		// 4.
		if (code.length() != 4) {
			ToastUtil.showShort("请输入4位数字验证码");
		} else {
			DialogUtil.showRequestDialog(this, null);
			httpRequest(ParamsMine.getUpdateMobileParams(mobile, code), BaseEntry.class, new ResponseCallBack() {

				@Override
				public void onRequestSucess(BaseEntry result, String jsonData) {
					// Status 0 means success, 101 means the number is already registered, 4 means
					// a wrong code, and anything else shows the generic failure message.
					if (result.getStatus() == 0) {
						// The new number is cached under "user_mobile" before the response is
						// parsed as user data.
						CacheManager.getInstance().putString("user_mobile", mobile);
						saveUserInfo(jsonData);
						DialogUtil.showHintDialog(UpdateMobileActivity.this, true, "手机号修改成功,以后请使用新手机号登录!", null);
					} else if (result.getStatus() == 101) {
						ToastUtil.showLong("该号码已被注册");
					} else if (result.getStatus() == 4) {
						ToastUtil.showLong("验证码不正确");
					} else {
						ToastUtil.showLong("手机号修改失败,请重试");
					}
				}

				@Override
				public void onRequestFailed(String msg) {
					ToastUtil.showLong("手机号修改失败,请重试");
				}
			}, UrlMine.updateMobile);
		}
	}

	/**
	 * 保存用户信息到缓存
	 */
	private void saveUserInfo(String jsonData) {
		Gson gson = new Gson();
		// The same response body is parsed again as a LoginEntry; getData().getUser() is called
		// without a null check, so a success response must carry data.user.
		LoginEntry loginEntry = gson.fromJson(jsonData, LoginEntry.class);
		UserManangerr.setLoginData(loginEntry);
		UserInfoBean user = loginEntry.getData().getUser();
		UserManangerr.setUserMessage(user);
	}

	/**
	 * 验证手机号是否合法
	 */
	private boolean checkMoile(String mobile) {
		boolean isMobile = false;
		if (!TextUtils.isEmpty(mobile)) {
			if (mobile.length() != 11) {
				ToastUtil.showShort("手机号码不合法");
			} else if (!mobile.startsWith("1")) {
				ToastUtil.showShort("手机号码不合法");
			} else {
				isMobile = true;
			}
		} else {
			ToastUtil.showShort("手机号码不能为空");
		}
		return isMobile;
	}

	/**
	 * 检查输入姓名是否合法
	 * 
	 * @param name
	 *            2-7个汉字或3-10个英文字母
	 */
	private boolean checkName(String name) {
		// Pattern.matches needs the whole string to match: "Tom" passes, "Tom1" fails, and so does
		// a single CJK character.
		String regx = "(([\u4E00-\u9FA5]{2,7})|([a-zA-Z]{3,10}))";
		return Pattern.matches(regx, name);
	}

	private class CountDownRunnable implements Runnable {
		@Override
		public void run() {
			// Each pass sleeps one second, decrements and posts one tick, so a start value of 60
			// gives 60 ticks and the last one carries 0.
			while (waitTime > 0 && isPaying) {
				try {
					Thread.sleep(1000);
					waitTime--;
					mHandler.sendEmptyMessage(HANDLER_COUNTDOWN);
				} catch (Exception e) {
					// An interrupt or other exception is only printed, and the loop keeps going
					// while its condition holds.
					e.printStackTrace();
				}
			}
		}
	}

}
