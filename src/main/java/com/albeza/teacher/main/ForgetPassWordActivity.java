/*
 * Resets a forgotten password by phone number in three steps: the get-code button checks the
 * number and opens an image-code dialog, confirming that dialog requests an SMS code, and the
 * commit button validates the form and sends the reset. A successful SMS request starts a
 * 60-second countdown on a background thread that posts to mHandler once a second. onStart and
 * onStop set and clear the waitTime and isPaying fields that keep that loop running. Each request
 * treats status 0 as success.
 */
package com.albeza.teacher.main;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMain;
import com.albeza.teacher.httpresponse.BaseEntry;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.MD5Utils;
import framework.util.PicUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordActivity extends BaseActivity {
	// 手机号
	private EditText et_mobile;

	// 验证码
	private EditText et_code;
	private Button btn_get_code;
	/**
	 * Created on the thread that builds the activity, so its messages update the button there.
	 * Each countdown message shows the remaining seconds; at 0 it restores the label and
	 * re-enables the button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				if (waitTime > 0)
					btn_get_code.setText(waitTime + "s");
				else {
					btn_get_code.setText("获取验证码");
					btn_get_code.setEnabled(true);
				}
				break;
			}
		};
	};

	/**
	 * Volatile because the countdown thread reads it while onStart and onStop write it on the main
	 * thread.
	 */
	private volatile boolean isPaying;

	// 第一次密码输入
	private EditText et_passworda;
	// 第二次密码输入
	private EditText et_passwordb;
	private DialogUtil.ImageCodeDialog imageCodeDialog;
	private static final int HANDLER_COUNTDOWN = 1;
	private volatile int waitTime;// 验证码获取倒计时

	@Override
	protected void initView() {
		setContentView(R.layout.ac_forget_password);

		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_code);
		et_passworda = (EditText) findViewById(R.id.et_passworda);
		et_passwordb = (EditText) findViewById(R.id.et_passwordb);

		imageCodeDialog = new DialogUtil().new ImageCodeDialog(this);
	}

	@Override
	protected void initAction() {
		btn_get_code.setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		imageCodeDialog.btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageCodeDialog.dismiss();
			}
		});

		imageCodeDialog.btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String imageCode = imageCodeDialog.et_imageCode.getText()
						.toString().trim();
				// An empty entry keeps the dialog open and shows a hint; otherwise the SMS request
				// is sent and the dialog closes.
				if (TextUtils.isEmpty(imageCode)) {
					ToastUtil.showShort("请填写图形验证码");
				} else {
					getCode(imageCode);
					imageCodeDialog.dismiss();
				}
			}
		});

		imageCodeDialog.iv_imageCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImageCode();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left_back) {
			finish();
		} else if (v.getId() == R.id.btn_get_code) {
			if (checkMoile(et_mobile.getText().toString().trim())) {
				imageCodeDialog.show();
				getImageCode();
			}
		} else if (v.getId() == R.id.btn_commit) {
			commit();
		} else if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		waitTime = 60;
		isPaying = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		waitTime = 0;
		// Clearing both fields ends any running countdown loop at its next check, since the loop
		// needs waitTime above 0 and isPaying true.
		isPaying = false;
	};

	// 获取图形验证码
	private void getImageCode() {
		httpRequest(
				ParamsMain.getImageYanZhengMaParams(et_mobile.getText().toString()
						.trim()),BaseEntry.class,
				new ResponseCallBack() {
					@Override
					public void onRequestSucess(BaseEntry result,
							String jsonData) {
						DialogUtil.dissmissRequestDialog();
						if (result.getStatus() == 0) {
							Bitmap bitmap = null;
							try {
								// The image arrives as a Base64 string in the data field; if
								// parsing fails, the bitmap stays null and the image view is
								// cleared.
								String imageStr = new JSONObject(jsonData)
										.getString("data");
								bitmap = PicUtils.base64StringToImage(imageStr);
							} catch (JSONException e) {

								e.printStackTrace();
							}
							imageCodeDialog.iv_imageCode.setImageBitmap(bitmap);
						}else {
							ToastUtil.showLong("图形验证码获取失败,请重试");
						}
					}

					@Override
					public void onRequestFailed(String msg) {
						ToastUtil.showLong("图形验证码获取失败,请重试");
					}
				},UrlMain.getImageYanZhengMa);
		
	}

	private void commit() {
		String code = et_code.getText().toString().trim();
		String mobile = et_mobile.getText().toString().trim();
		String passworda = et_passworda.getText().toString().trim();
		String passwordb = et_passwordb.getText().toString().trim();
		if (checkMoile(et_mobile.getText().toString().trim())) {

			// Only the length is checked, so any four characters pass, not just digits.
			if (code.length() != 4) {
				ToastUtil.showShort("请输入4位数字验证码");
			} else if (passworda.length() < 6) {
				ToastUtil.showShort("密码不能小于6位数");

			} else if (!passworda.equals(passwordb)) {
				ToastUtil.showShort("两次密码输入不一致");

			} else {
				// The MD5 hash replaces the typed password before it goes into the request.
				passworda = MD5Utils.getMD5String(passworda);
				DialogUtil.showRequestDialog(this, "");
				httpRequest(ParamsMain.getResetPasswordParams(mobile, passworda,
						code), BaseEntry.class,
						new ResponseCallBack() {

							@Override
							public void onRequestSucess(BaseEntry result,
									String jsonData) {
								if (result.getStatus() == 0) {
									DialogUtil.showHintDialog(
											ForgetPassWordActivity.this,
											true,
											"密码重置成功,请使用新密码登录!",
											null);
								} else if (result.getStatus() == 1) {
									ToastUtil.showShort("验证码错误");

								} else if (result.getStatus() == 2) {
									ToastUtil.showShort("用户不存在");

								}
							}

							@Override
							public void onRequestFailed(String msg) {
								ToastUtil.showShort("密码重置失败,请重试");
							}
						}, UrlMain.reset_password);
			}
		}
	}

	@Override
	protected void initDataOnCreate() {

	}

	private class CountDownRunnable implements Runnable {
		@Override
		public void run() {
			// Worked through from 60: each pass sleeps a second, decrements and posts, so the
			// button reads 59s, 58s and so on, until the message sent at 0 restores it after about
			// 60 seconds.
			while (waitTime > 0 && isPaying) {
				try {
					Thread.sleep(1000);
					waitTime--;
					mHandler.sendEmptyMessage(HANDLER_COUNTDOWN);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void refreshVCodeBtn() {
		btn_get_code.setEnabled(false);
		waitTime = 60;
		new Thread(new CountDownRunnable()).start();
		// Shows 60s at once, before the thread's first message arrives a second later.
		btn_get_code.setText(waitTime + "s");
	}

	private void getCode(String imageCode) {
		DialogUtil.showRequestDialog(this, "");
		
		httpRequest(
				ParamsMain.getYanZhengMaParams(et_mobile.getText().toString().trim(),imageCode),BaseEntry.class,
				new ResponseCallBack() {

					@Override
					public void onRequestSucess(BaseEntry result,
							String jsonData) {
						DialogUtil.dissmissRequestDialog();
						if (result.getStatus() == 0) {
							ToastUtil.showShort("验证码已发送");
							refreshVCodeBtn();
						}else if (result.getStatus() == -1) {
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
	 * Accepts a non-empty string of exactly 11 characters that starts with 1; the characters are
	 * not checked to be digits. Each failure shows its own toast before returning false.
	 */
	private boolean checkMoile(String mobile) {
		if (!TextUtils.isEmpty(mobile)) {
			if (mobile.length() != 11) {
				ToastUtil.showShort("手机号码不合法");
				return false;
			} else {
				if (!mobile.startsWith("1")) {
					ToastUtil.showShort("手机号码不合法");
					return false;
				}
			}
		} else {
			ToastUtil.showShort("手机号码不能为空");
			return false;
		}
		return true;
	}

	private boolean checkName(String name) {
		// Must match the whole name: either 2 to 7 characters from the CJK range u4e00 to u9fa5,
		// or 3 to 10 ASCII letters, so mixed names fail.
		String regx = "(([\u4e00-\u9fa5]{2,7})|([a-zA-Z]{3,10}))";
		return Pattern.matches(regx, name);
	}

}
