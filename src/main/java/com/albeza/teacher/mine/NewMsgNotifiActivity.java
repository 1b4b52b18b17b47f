package com.albeza.teacher.mine;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.manager.CacheManager;

/**
 * 新消息通知
 */
public class NewMsgNotifiActivity extends BaseActivity {

	private TextView tv_status;
	private Button bt_voice_onoff;
	private Button bt_shake_onoff;
	// 是否开启声音
	private boolean sp_voice_status;
	// 是否开启震动
	private boolean sp_shake_status;

	/**
	 * Both switches are restored from the cache. With nothing stored, both read false and the
	 * screen opens showing 已关闭.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.ac_mine_new_msg_notifi);
		initTitleWithLeftBack("新消息通知");

		tv_status = (TextView) findViewById(R.id.tv_status);
		bt_voice_onoff = (Button) findViewById(R.id.bt_voice_onoff);
		bt_shake_onoff = (Button) findViewById(R.id.bt_shake_onoff);

		// 默认关闭声音
		sp_voice_status = CacheManager.getInstance().getBoolean(
				"KEY_NEW_MSG_NOTIFI_VOICE", false);
		// 默认关闭震动
		sp_shake_status = CacheManager.getInstance().getBoolean("KEY_NEW_MSG_NOTIFI_SHAKE", false);
		// choice_box2 marks a switch as on and choice_box1 as off.
		bt_voice_onoff.setBackgroundResource(sp_voice_status ? R.drawable.choice_box2
				: R.drawable.choice_box1);
		bt_shake_onoff.setBackgroundResource(sp_shake_status ? R.drawable.choice_box2
				: R.drawable.choice_box1);
		// The label reads 已关闭 only when sound and vibration are both off. One of them being on is
		// enough for 已开启.
		tv_status.setText(!sp_voice_status&&!sp_shake_status ? "已关闭" : "已开启");
	}

	@Override
	protected void initDataOnCreate() {

	}

	@Override
	protected void initAction() {
		bt_voice_onoff.setOnClickListener(this);
		bt_shake_onoff.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_back:
			finish();
			break;
		// Each tap flips one flag and writes it to the cache at once, so there is no separate save
		// step. The key strings must match the ones read in initView.
		case R.id.bt_voice_onoff:
			sp_voice_status = sp_voice_status ? false : true;
			tv_status.setText(!sp_voice_status&&!sp_shake_status ? "已关闭" : "已开启");

			CacheManager.getInstance().putBoolean(
					"KEY_NEW_MSG_NOTIFI_VOICE", sp_voice_status);

			bt_voice_onoff
					.setBackgroundResource(sp_voice_status ? R.drawable.choice_box2
							: R.drawable.choice_box1);

			break;
		case R.id.bt_shake_onoff:
			sp_shake_status = sp_shake_status ? false : true;
			tv_status.setText(!sp_voice_status&&!sp_shake_status ? "已关闭" : "已开启");
			CacheManager.getInstance().putBoolean(
					"KEY_NEW_MSG_NOTIFI_SHAKE", sp_shake_status);
			
			bt_shake_onoff
					.setBackgroundResource(sp_shake_status ? R.drawable.choice_box2
							: R.drawable.choice_box1);
			break;

		default:
			break;
		}
	}
}
