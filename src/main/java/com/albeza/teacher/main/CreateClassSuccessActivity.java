/*
 * Confirms a new class by showing an invitation text that contains the code from the "classCode"
 * extra, and a signature built from the cached subject and the user name. It offers a share action
 * and closes from either the back button or the right-hand text.
 */
package com.albeza.teacher.main;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.ShareUtil;

/**
 * 创建班级成功页面
 */
public class CreateClassSuccessActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.ac_create_class_success);
		initTitleWithLeftBack("创建成功");
		
		// Turns the title bar's right-hand text into a close button, which onClick handles.
		TextView tv_right = (TextView) findViewById(R.id.right_txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("关闭");
		tv_right.setOnClickListener(this);
		
		findViewById(R.id.btn_share).setOnClickListener(this);
		
		((TextView)findViewById(R.id.tv_content)).setText("我创建了班级，快来加入吧!\n" +
				"加入步骤:\n1,下载伴学网学生端;\n2,填写班级邀请码"+getIntent().getStringExtra("classCode")+"加入班级!");
		((TextView)findViewById(R.id.tv_myname)).setText(
				CacheManager.getInstance().getString("KEY_SUBJECT", "")
				+"老师: "+UserManangerr.getUserName());
		
	}

	@Override
	protected void initDataOnCreate() {

	}

	@Override
	protected void initAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_back:
			finish();
			break;
		case R.id.btn_share:
			// The name and class code are passed through Uri.encode so that spaces, Chinese
			// characters and symbols survive as query values.
			String shareUrl = "http://www.classshare.example/shareH5/index.html?name="
					+Uri.encode(UserManangerr.getUserName())
					+"&classno="
					+Uri.encode(getIntent().getStringExtra("classCode"));

			String shareContent = UserManangerr.getUserName()+"老师：我在伴学网布置了作业,下载伴学网app,填写班级邀请码"+getIntent().getStringExtra("classCode")+"加入班级吧!";				
			ShareUtil.getInstance(this).setShareContent(CreateClassSuccessActivity.this, 
					"伴学网",shareContent, shareUrl);
			break;
		case R.id.right_txt:
			finish();
			break;
		default:
			break;
		}
	}

}
