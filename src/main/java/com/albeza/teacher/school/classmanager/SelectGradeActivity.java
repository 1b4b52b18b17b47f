/*
 * Lets the user pick one of twelve grades and hands it back to the caller as an OK result carrying
 * "gradeId" (1–12) and "gradeName". The incoming "schoolType" and "xueduan" extras decide which of
 * the three grade sections stay visible before any click. Each grade label is mapped to its number
 * in onClick, and setGradeName turns that number into the display text sent back with it.
 */
package com.albeza.teacher.school.classmanager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;

/**
 * 选择年级
 */

public class SelectGradeActivity extends BaseActivity {
	private View layout_tagXiaoxue, layout_tagChuzhong, layout_tagGaozhong;
	private TextView tv_xiao1, tv_xiao2, tv_xiao3, tv_xiao4, tv_xiao5, tv_xiao6, tv_chu1, tv_chu2, tv_chu3, tv_gao1, tv_gao2,
			tv_gao3;
	/**
	 * Defaults to 1 when the extra is absent; only the value 2 leaves every section visible.
	 */
	private int schoolType=1;
	private int xueduan=1;



	@Override
	protected void initView() {
		// Both extras must be read before viewGone runs at the end of this method, or the defaults
		// would decide the visible sections.
		schoolType = this.getIntent().getIntExtra("schoolType",1);
		xueduan = this.getIntent().getIntExtra("xueduan",1);
		setContentView(R.layout.ac_school_select_grade);
		initTitleWithLeftBack("选择年级");

		layout_tagXiaoxue = findViewById(R.id.layout_tagXiaoxue);
		layout_tagChuzhong = findViewById(R.id.layout_tagChuzhong);
		layout_tagGaozhong = findViewById(R.id.layout_tagGaozhong);

		tv_xiao1 = (TextView) findViewById(R.id.tv_xiao1);
		tv_xiao2 = (TextView) findViewById(R.id.tv_xiao2);
		tv_xiao3 = (TextView) findViewById(R.id.tv_xiao3);
		tv_xiao4 = (TextView) findViewById(R.id.tv_xiao4);
		tv_xiao5 = (TextView) findViewById(R.id.tv_xiao5);
		tv_xiao6 = (TextView) findViewById(R.id.tv_xiao6);
		tv_chu1 = (TextView) findViewById(R.id.tv_chu1);
		tv_chu2 = (TextView) findViewById(R.id.tv_chu2);
		tv_chu3 = (TextView) findViewById(R.id.tv_chu3);
		tv_gao1 = (TextView) findViewById(R.id.tv_gao1);
		tv_gao2 = (TextView) findViewById(R.id.tv_gao2);
		tv_gao3 = (TextView) findViewById(R.id.tv_gao3);
		viewGone(xueduan);
	}

	@Override
	protected void initAction() {
		tv_xiao1.setOnClickListener(this);
		tv_xiao2.setOnClickListener(this);
		tv_xiao3.setOnClickListener(this);
		tv_xiao4.setOnClickListener(this);
		tv_xiao5.setOnClickListener(this);
		tv_xiao6.setOnClickListener(this);
		tv_chu1.setOnClickListener(this);
		tv_chu2.setOnClickListener(this);
		tv_chu3.setOnClickListener(this);
		tv_gao1.setOnClickListener(this);
		tv_gao2.setOnClickListener(this);
		tv_gao3.setOnClickListener(this);
	}

	@Override
	protected void initDataOnCreate() {
	}

	/**
	 * 根据院校类型和学段，屏蔽年级
     */
	private void viewGone(int xueduan){
		// Example: schoolType 1 with xueduan 2 hides layout_tagXiaoxue and layout_tagGaozhong,
		// leaving only layout_tagChuzhong. An xueduan outside 1–3 hides nothing.
		if (schoolType!=2) { //类型为2时全部显示
			if (xueduan ==1) {
				layout_tagXiaoxue.setVisibility(View.GONE);
				layout_tagChuzhong.setVisibility(View.GONE);
			}else if (xueduan == 2) {
				layout_tagXiaoxue.setVisibility(View.GONE);
				layout_tagGaozhong.setVisibility(View.GONE);
			}else if (xueduan==3) {
				layout_tagGaozhong.setVisibility(View.GONE);
				layout_tagChuzhong.setVisibility(View.GONE);
			}
		}
	}




	@Override
	public void onClick(View v) {
		// Numbering runs on across sections: tv_xiao labels give 1–6, tv_chu 7–9 and tv_gao 10–12,
		// matching the cases in setGradeName. Any other id finishes without a result, so the
		// caller sees RESULT_CANCELED.
		switch (v.getId()) {
			case R.id.tv_xiao1:
				returnDataAndFinish(1);
				break;
			case R.id.tv_xiao2:
				returnDataAndFinish(2);
				break;
			case R.id.tv_xiao3:
				returnDataAndFinish(3);
				break;
			case R.id.tv_xiao4:
				returnDataAndFinish(4);
				break;
			case R.id.tv_xiao5:
				returnDataAndFinish(5);
				break;
			case R.id.tv_xiao6:
				returnDataAndFinish(6);
				break;
			case R.id.tv_chu1:
				returnDataAndFinish(7);
				break;
			case R.id.tv_chu2:
				returnDataAndFinish(8);
				break;
			case R.id.tv_chu3:
				returnDataAndFinish(9);
				break;
			case R.id.tv_gao1:
				returnDataAndFinish(10);
				break;
			case R.id.tv_gao2:
				returnDataAndFinish(11);
				break;
			case R.id.tv_gao3:
				returnDataAndFinish(12);
				break;
			default:
				finish();
		}

	}

	private void returnDataAndFinish(int grade) {
		Intent intent = new Intent();
		intent.putExtra("gradeId", grade);
		intent.putExtra("gradeName", setGradeName(grade));
		// The result must be set before finish() for the caller to receive it.
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Static so other code can turn a stored gradeId back into text. Example: 8 gives "初中二年级"; any
	 * id outside 1–12 falls through the switch and returns the empty string.
	 */
	public static String setGradeName(int gradeId) {
		String gradeName = "";
		switch (gradeId) {
			case 1:
				gradeName = "小学一年级";
				break;
			case 2:
				gradeName = "小学二年级";
				break;
			case 3:
				gradeName = "小学三年级";
				break;
			case 4:
				gradeName = "小学四年级";
				break;
			case 5:
				gradeName = "小学五年级";
				break;
			case 6:
				gradeName = "小学六年级";
				break;
			case 7:
				gradeName = "初中一年级";
				break;
			case 8:
				gradeName = "初中二年级";
				break;
			case 9:
				gradeName = "初中三年级";
				break;
			case 10:
				gradeName = "高中一年级";
				break;
			case 11:
				gradeName = "高中二年级";
				break;
			case 12:
				gradeName = "高中三年级";
				break;
		}
		return gradeName;
	}
}
