/*
 * Collects a profile form and posts it. Clicking the school field opens ChooseSchoolActivity with
 * the checked period, the pick comes back through ListenerManager to onUpdate, and the commit
 * button checks name and school before sending name, sex and schoolId. On status 0 the returned
 * LoginEntry replaces the stored login data and user.
 */
package com.albeza.teacher.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsMine;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMain;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.LoginEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.XMPPManager;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.regex.Pattern;

/**
 * 完善资料: real name, sex and school of an account that has none yet. The school is picked
 * through ChooseSchoolActivity (province, city, area, school of the chosen stage), which posts
 * update 2 with {name, id}. Opened with fromType 2 after a login; then it goes on to the main page.
 */
public class PerfetDataActivity extends BaseActivity implements ListenerManager.UpdateListener {
	/**
	 * Read once in initView; only the value 2 starts the chat login and the main page after a
	 * successful commit.
	 */
	private int fromType;
	private EditText et_truename;
	private RadioGroup rg_sex;
	private RadioGroup rg_period;
	private TextView tv_school;
	/**
	 * -1 means no school picked yet; commit refuses to send while it stays -1, and onUpdate
	 * replaces it.
	 */
	private int schoolId = -1;

	@Override
	protected void initView() {
		fromType = getIntent().getIntExtra("fromType", 0);
		setContentView(R.layout.ac_perfect_data);
		initTitleWithLeftBack("完善资料");
		et_truename = (EditText) findViewById(R.id.et_truename);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rg_period = (RadioGroup) findViewById(R.id.rg_period);
		tv_school = (TextView) findViewById(R.id.tv_school);
	}

	@Override
	protected void initAction() {
		tv_school.setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		// Pairs with the unregister in onDestroy, so a finished page no longer receives school
		// results.
		ListenerManager.getInstance().registObserver(this);
	}

	@Override
	protected void initDataOnCreate() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ListenerManager.getInstance().unregistObserver(this);
	}

	@Override
	public void onUpdate(int type, Object obj) {
		// 选择学校的结果: {学校名, 学校id}
		if (type == 2) {
			// obj must be an Object[] of at least two items, name first and id second; another
			// shape throws here, and an id that is not a decimal integer makes parseInt throw
			// NumberFormatException.
			Object[] datas = (Object[]) obj;
			tv_school.setText(String.valueOf(datas[0]));
			schoolId = Integer.parseInt(String.valueOf(datas[1]));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left_back) {
			finish();
		} else if (v.getId() == R.id.tv_school) {
			Intent intent = new Intent(this, ChooseSchoolActivity.class);
			intent.putExtra("type", ChooseSchoolActivity.TYPE_PROVINCE);
			// The period is read at click time, so changing the stage after picking a school
			// leaves the picked school as it was.
			intent.putExtra("period", getPeriod());
			startActivity(intent);
		} else if (v.getId() == R.id.btn_commit) {
			commit();
		}
	}

	/** 学段: 1 小学, 2 初中, 3 高中 */
	private int getPeriod() {
		int checked = rg_period.getCheckedRadioButtonId();
		// Any other checked id, including -1 when nothing is checked, falls back to 1.
		return checked == R.id.rb_gaozhong ? 3 : checked == R.id.rb_chuzhong ? 2 : 1;
	}

	private void commit() {
		String trueName = et_truename.getText().toString().trim();
		if (TextUtils.isEmpty(trueName)) {
			ToastUtil.showShort("请填写真实姓名");
		} else if (!checkName(trueName)) {
			ToastUtil.showShort("姓名为2-7个汉字或3-10个字母");
		} else if (schoolId == -1) {
			ToastUtil.showShort("请选择学校");
		} else {
			// Sex is 2 only when rb_woman is checked; any other state, including nothing checked,
			// sends 1.
			int sex = rg_sex.getCheckedRadioButtonId() == R.id.rb_woman ? 2 : 1;
			DialogUtil.showRequestDialog(this, "");
			httpRequest(ParamsMine.getPerfectDataParams(trueName, sex, schoolId), LoginEntry.class,
					new ResponseCallBack() {
						@Override
						public void onRequestSucess(BaseEntry result, String jsonData) {
							DialogUtil.dissmissRequestDialog();
							// Status 0 is success; any other status shows the server message and
							// keeps the page open for another try.
							if (result.getStatus() == 0) {
								LoginEntry entry = (LoginEntry) result;
								// Login data and user are stored before the chat login, which
								// reads the id back from UserManangerr.
								UserManangerr.setLoginData(entry);
								UserManangerr.setUserMessage(entry.getData().getUser());
								ToastUtil.showShort("资料已完善");
								if (fromType == 2) {
									XMPPManager.getInstance().login(UserManangerr.getUserMessage().getId() + "", "YOUR_XMPP_PASSWORD");
									Iloger.d("XMPP帐号=" + UserManangerr.getUserMessage().getId());
									startActivity(MainActivity.class);
								}
								finish();
							} else {
								ToastUtil.showShort(result.getMessage());
							}
						}

						@Override
						public void onRequestFailed(String msg) {
							DialogUtil.dissmissRequestDialog();
							ToastUtil.showShort("提交失败,请重试");
						}
					}, UrlMain.wanshanziliao);
		}
	}

	/** 2-7个汉字或3-10个英文字母 */
	private boolean checkName(String name) {
		// Matches the whole trimmed string: either 2 to 7 characters from the range 4E00 to 9FA5
		// or 3 to 10 ASCII letters, never a mix; so "ab" fails, and a space inside a name fails
		// too.
		return Pattern.matches("(([\u4e00-\u9fa5]{2,7})|([a-zA-Z]{3,10}))", name);
	}
}
