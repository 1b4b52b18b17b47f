/*
 * Runs the registration screen. The mobile is checked locally first, then an image code is fetched
 * into a dialog. The code typed there requests an SMS code, which starts a 60-second countdown on
 * the get-code button. Register checks the SMS code length and the two password fields, then sends
 * the mobile, the MD5 of the password and the code. A countdown thread and the Handler share
 * waitTime and isCounting: the thread decrements and signals once a second, and the Handler
 * redraws the button. Requests go through the inherited httpRequest, and the server's status code
 * picks the toast.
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
import com.albeza.teacher.httprequest.ParamsMine;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMain;
import com.albeza.teacher.httpresponse.BaseEntry;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.MD5Utils;
import framework.util.PicUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册: mobile, image code, then SMS code and the password (sent as its MD5). On success this
 * page closes back to the login screen, where the new account logs in.
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * What-code of the once-a-second countdown message; the Handler ignores any other code.
	 */
	private static final int HANDLER_COUNTDOWN = 1;
	private EditText et_mobile;
	private EditText et_code;
	private EditText et_passworda;
	private EditText et_passwordb;
	private Button btn_get_code;
	private DialogUtil.ImageCodeDialog imageCodeDialog;
	private volatile int waitTime;// 验证码获取倒计时
	/**
	 * True while a countdown may keep running; onDestroy clears it so the thread stops after its
	 * current one-second sleep.
	 */
	private volatile boolean isCounting;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity. The countdown thread only sends it messages, and every button change happens
	 * here. At 0 the button gets its label back and is enabled again, which undoes the lock set by
	 * startCountDown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_COUNTDOWN) {
				if (waitTime > 0) {
					btn_get_code.setText(waitTime + "s");
				} else {
					btn_get_code.setText("获取验证码");
					btn_get_code.setEnabled(true);
				}
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.ac_register);
		initTitleWithLeftBack("注册");
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_code);
		et_passworda = (EditText) findViewById(R.id.et_passworda);
		et_passwordb = (EditText) findViewById(R.id.et_passwordb);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		// One dialog is kept for the whole screen; its buttons and image get listeners in
		// initAction, so initView must run first.
		imageCodeDialog = new DialogUtil().new ImageCodeDialog(this);
	}

	@Override
	protected void initAction() {
		btn_get_code.setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		imageCodeDialog.btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageCodeDialog.dismiss();
			}
		});
		// An empty image code keeps the dialog open with a toast; otherwise the SMS request is
		// sent and the dialog closes without waiting for the answer.
		imageCodeDialog.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String imageCode = imageCodeDialog.et_imageCode.getText().toString().trim();
				if (TextUtils.isEmpty(imageCode)) {
					ToastUtil.showShort("请填写图形验证码");
				} else {
					getCode(imageCode);
					imageCodeDialog.dismiss();
				}
			}
		});
		// Tapping the image fetches a fresh image code for the same mobile.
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
			// The image code is requested with the mobile, so the mobile must pass checkMoile
			// before the dialog opens; a failing mobile gets checkMoile's own toast.
			if (checkMoile(et_mobile.getText().toString().trim())) {
				imageCodeDialog.show();
				getImageCode();
			}
		} else if (v.getId() == R.id.btn_register) {
			register();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown loop; a tick that is already sleeping may still send one more
		// message.
		isCounting = false;
	}

	/** 获取图形验证码 */
	private void getImageCode() {
		httpRequest(ParamsMain.getImageYanZhengMaParams(et_mobile.getText().toString().trim()), BaseEntry.class,
				new ResponseCallBack() {
					@Override
					public void onRequestSucess(BaseEntry result, String jsonData) {
						// Status 0 carries the image as a Base64 string under "data" of the raw
						// JSON. A parse failure leaves bitmap null, which clears the image view
						// instead of crashing.
						if (result.getStatus() == 0) {
							Bitmap bitmap = null;
							try {
								bitmap = PicUtils.base64StringToImage(new JSONObject(jsonData).getString("data"));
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

	/** 发送短信验证码 */
	private void getCode(String imageCode) {
		// The loading dialog is closed again in both callbacks.
		DialogUtil.showRequestDialog(this, "");
		httpRequest(ParamsMain.getYanZhengMaParams(et_mobile.getText().toString().trim(), imageCode), BaseEntry.class,
				new ResponseCallBack() {
					@Override
					public void onRequestSucess(BaseEntry result, String jsonData) {
						DialogUtil.dissmissRequestDialog();
						// Only status 0 starts the countdown; -1 means the image code was wrong,
						// so the user can tap get-code again at once for a new one.
						if (result.getStatus() == 0) {
							ToastUtil.showShort("验证码已发送");
							startCountDown();
						} else if (result.getStatus() == -1) {
							ToastUtil.showShort("图形验证码错误");
						} else {
							ToastUtil.showShort(result.getMessage());
						}
					}

					@Override
					public void onRequestFailed(String msg) {
						DialogUtil.dissmissRequestDialog();
						ToastUtil.showShort("验证码发送失败,请重试");
					}
				}, UrlMain.yanzhengma);
	}

	private void register() {
		String mobile = et_mobile.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String passworda = et_passworda.getText().toString().trim();
		String passwordb = et_passwordb.getText().toString().trim();
		// Checks run in order and stop at the first failure, each with its own toast. The mobile
		// is checked again here because it may have changed since the code was sent.
		if (!checkMoile(mobile)) {
			return;
		}
		// Only the length is checked: exactly 4 characters after trimming, so "123" or "12345" are
		// refused.
		if (code.length() != 4) {
			ToastUtil.showShort("请输入4位数字验证码");
		} else if (passworda.length() < 6) {
			ToastUtil.showShort("密码不能小于6位数");
		} else if (!passworda.equals(passwordb)) {
			ToastUtil.showShort("两次密码输入不一致");
		} else {
			DialogUtil.showRequestDialog(this, "");
			// The password is sent only as the MD5 string of passworda.
			httpRequest(ParamsMine.getRegisterParams(mobile, MD5Utils.getMD5String(passworda), code), BaseEntry.class,
					new ResponseCallBack() {
						@Override
						public void onRequestSucess(BaseEntry result, String jsonData) {
							DialogUtil.dissmissRequestDialog();
							if (result.getStatus() == 0) {
								ToastUtil.showShort("注册成功,请登录");
								// Closing returns to the previous screen; no login data is stored
								// here.
								finish();
							} else if (result.getStatus() == 101) {
								ToastUtil.showShort("该号码已被注册");
							} else if (result.getStatus() == 4) {
								ToastUtil.showShort("验证码不正确");
							} else {
								ToastUtil.showShort(result.getMessage());
							}
						}

						@Override
						public void onRequestFailed(String msg) {
							DialogUtil.dissmissRequestDialog();
							ToastUtil.showShort("注册失败,请重试");
						}
					}, UrlMain.register);
		}
	}

	/**
	 * Touches the button directly, so it is called from the UI callback; the thread it starts only
	 * decrements and signals.
	 */
	private void startCountDown() {
		btn_get_code.setEnabled(false);
		waitTime = 60;
		isCounting = true;
		btn_get_code.setText(waitTime + "s");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Trace: waitTime starts at 60. After each one-second sleep it drops by one and a
				// message redraws the button, 59s down to 1s. The 60th tick makes it 0, so the
				// Handler restores the label and the loop ends. Clearing isCounting or an
				// interrupt ends the loop early.
				while (waitTime > 0 && isCounting) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					waitTime--;
					mHandler.sendEmptyMessage(HANDLER_COUNTDOWN);
				}
			}
		}).start();
	}

	/**
	 * Accepts only a non-empty string of 11 characters starting with "1"; the characters are not
	 * checked one by one. Each refusal shows a toast, so callers just return.
	 */
	private boolean checkMoile(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showShort("手机号码不能为空");
			return false;
		}
		if (mobile.length() != 11 || !mobile.startsWith("1")) {
			ToastUtil.showShort("手机号码不合法");
			return false;
		}
		return true;
	}
}
