/*
 * Changes the login password: save checks the three fields in a fixed order and shows one toast
 * for the first rule that fails. It then hashes the old and new passwords with MD5 and maps the
 * server status to a message.
 */
package com.albeza.teacher.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsMine;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMine;
import com.albeza.teacher.httpresponse.BaseEntry;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.MD5Utils;

/**
 * 修改密码
 * 
 */
public class UpdatePasswordActivity extends BaseActivity {

	private EditText et_old_password;
	private EditText et_new_passworda;
	private EditText et_new_passwordb;

	@Override
	protected void initView() {
		setContentView(R.layout.ac_mine_change_password);
		initTitleWithLeftBack("修改密码");

		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_passworda = (EditText) findViewById(R.id.et_new_passworda);
		et_new_passwordb = (EditText) findViewById(R.id.et_new_passwordb);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	protected void initDataOnCreate() {

	}

	@Override
	protected void initAction() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left_back) {
			finish();
		} else if (v.getId() == R.id.btn_commit) {
			save();
		}
	}

	private void save() {
		// trim drops leading and trailing spaces before the length check and the hashing, so "
		// abc123 " is treated as "abc123".
		String new_passworda = et_new_passworda.getText().toString().trim();
		String new_passwordb = et_new_passwordb.getText().toString().trim();
		String old_password = et_old_password.getText().toString().trim();
		if (TextUtils.isEmpty(old_password)) {
			ToastUtil.showShort("请输入旧密码");
		} else if (new_passworda.length() < 6) {
			ToastUtil.showShort("密码不能小于6位数");
		} else if (!new_passworda.equals(new_passwordb)) {
			ToastUtil.showShort("两次密码输入不一致");
		} else if (old_password.equals(new_passworda)) {
			ToastUtil.showShort("新密码不能和旧密码一样");
		} else {
			// 对明文密码MD5加密
			new_passworda = MD5Utils.getMD5String(new_passworda);
			old_password = MD5Utils.getMD5String(old_password);
			DialogUtil.showRequestDialog(this, null);
			httpRequest(ParamsMine.getUpdatePasswordParams(old_password, new_passworda), BaseEntry.class, new ResponseCallBack() {

				@Override
				public void onRequestSucess(BaseEntry result, String jsonData) {
					// Status 0 is success, 4 means a wrong old password, 104 means the new
					// password equals the old one, and anything else shows the generic failure.
					if (result.getStatus() == 0) {
						DialogUtil.showHintDialog(UpdatePasswordActivity.this, true, "密码修改成功,以后请使用新密码登录!", null);
					} else if (result.getStatus() == 4) {
						ToastUtil.showLong("旧密码不正确");
					} else if (result.getStatus() == 104) {
						ToastUtil.showLong("新密码不能和旧密码一样");
					} else {
						ToastUtil.showLong("密码修改失败,请重试");
					}
				}

				@Override
				public void onRequestFailed(String msg) {
					ToastUtil.showLong("密码修改失败,请重试");
				}
			}, UrlMine.updatePassword);
		}
	}

}
