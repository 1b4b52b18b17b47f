/*
 * Gathers school, grade, class name and taught subjects, then submits them to create a class.
 * School, grade and class name come back from pickers through onActivityResult. School picks
 * (event 15) and subject lists also arrive through onUpdate, which works because the activity
 * registers with ListenerManager in initAction and unregisters in onDestroy. Each step is gated on
 * earlier ones: grade and class name need a school, and subjects need a grade. Picking a different
 * school or grade resets the later selections shown on screen. createClass checks the four fields
 * and posts them with the subjects as JSON. On success it stores the returned user data, notifies
 * observers and opens the success screen with the new class code.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.LoginEntry;
import com.albeza.teacher.httpresponse.school.XuekesVersionsEntry;
import com.albeza.teacher.main.CreateClassSuccessActivity;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建班级
 */
public class CreateClassActivity extends BaseActivity implements ListenerManager.UpdateListener {
	/**
	 * Collects school, grade, class name and subjects, then submits the class. School picks
	 * arriving as event 15 and subject picks arriving as event selectedXuekeVersions are
	 * delivered through ListenerManager instead of onActivityResult.
	 */
	public static final int REQUEST_CODE_SUBJECT = 99;
	public static final int REQUEST_CODE_SCHOOL = 77;
	public static final int REQUEST_CODE_CLASS_NAME = 66;
	public static final int REQUEST_CODE_GRADE = 88;
	/**
	 * Event type matched in onUpdate for an incoming subject list, not a request code for a
	 * picker.
	 */
	public static final int selectedXuekeVersions = 5689;
	/**
	 * Sent with the create request; nothing in this activity changes it from 1.
	 */
	private int isBanZhuRen = 1;
	// 0 means no school selected yet
	private int schoolId = 0;
	private int gradeId;
	private String className = "";

	
	private TextView tv_className;
	private TextView tv_schoolName;
	private TextView tv_gradeName;
	private TextView tv_subject;

	/**
	 * schoolType and xueduan arrive with the chosen school and are handed to the grade and
	 * class-name pickers. xueduan is recomputed once a grade is chosen.
	 */
	private int schoolType = 2;
	private int xueduan = 0;
	/**
	 * JSON array rebuilt in onUpdate whenever a subject list arrives. createClass sends this
	 * string, not the list.
	 */
	private String teachSubjects = "";
	/**
	 * Current subject choices. The list is cleared when the grade changes and passed to the
	 * subject picker so it can show what is already chosen.
	 */
	private List<XuekesVersionsEntry.DataBean> xuekesVersions = new ArrayList<>();

	@Override
	protected void initView() {
		setContentView(R.layout.ac_school_create_class);
		initTitleWithLeftBack("创建班级");
		tv_className = (TextView) findViewById(R.id.tv_className);
		tv_schoolName = (TextView) findViewById(R.id.tv_schoolName);
		tv_gradeName = (TextView) findViewById(R.id.tv_gradeName);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
	}


	@Override
	protected void initAction() {
		findViewById(R.id.sure_create).setOnClickListener(this);
		findViewById(R.id.layout_school).setOnClickListener(this);
		findViewById(R.id.layout_grade).setOnClickListener(this);
		findViewById(R.id.layout_subject).setOnClickListener(this);
		findViewById(R.id.layout_className).setOnClickListener(this);
		// Paired with unregisterObserver in onDestroy.
		ListenerManager.getInstance().registObserver(this);
	}

	@Override
	protected void initDataOnCreate() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_school:
			Intent schoolIntent = new Intent(this, SelectSchoolActivity.class);
			startActivityForResult(schoolIntent, REQUEST_CODE_SCHOOL);
			break;
		case R.id.layout_grade:
			// Grade and class name both need a school first, because their pickers are given that
			// school's schoolType.
			if (schoolId == 0) {
				ToastUtil.showShort("请先选择学校");
				return;
			}
			Intent gradeIntent = new Intent(this, SelectGradeActivity.class);
			gradeIntent.putExtra("schoolType", schoolType);
			gradeIntent.putExtra("xueduan", xueduan);
			startActivityForResult(gradeIntent, REQUEST_CODE_GRADE);
			break;
		case R.id.layout_className:
			if (schoolId == 0) {
				ToastUtil.showShort("请先选择学校");
				return;
			}
			Intent intent = new Intent(this, SetClassNameActivity.class);
			intent.putExtra("schoolType", schoolType);
			startActivityForResult(intent, REQUEST_CODE_CLASS_NAME);
			break;
		case R.id.layout_subject:
			if (schoolId == 0) {
				ToastUtil.showShort("请先选择学校");
				return;
			}
			// Subjects need a grade because the xueduan passed to the picker is derived from the
			// grade.
			if (gradeId == 0) {
				ToastUtil.showShort("请先选择年级");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("xueduan", xueduan);
			bundle.putSerializable("xuekesVersions", (Serializable) xuekesVersions);
			Intent subjectIntent = new Intent(this, RenJiaoXuekeActivityA.class);
			subjectIntent.putExtras(bundle);
			// Started without a request code; the chosen subjects come back through onUpdate with
			// type selectedXuekeVersions.
			startActivity(subjectIntent);
			break;
		case R.id.sure_create:
			createClass();
			break;
		default:
			// Any other clicked view closes the screen.
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no data leaves every field unchanged.
		if (data != null) {
			if (requestCode == REQUEST_CODE_GRADE) {
				// The old grade is compared before it is overwritten. A different grade clears the
				// class name and the chosen subjects.
				if(gradeId !=data.getIntExtra("gradeId", 0)){
					className="";
					tv_className.setText("请填写班级名称");
					xuekesVersions.clear();
					tv_subject.setText("请选择学科");
				}
				gradeId = data.getIntExtra("gradeId", 0);
				String gradeName = data.getStringExtra("gradeName");
				if (!TextUtils.isEmpty(gradeName)) {
					tv_gradeName.setText(gradeName);
				}
				// Grades 1–6 give xueduan 3, 7–9 give 2, and 10–12 and anything else give 1. For
				// example, gradeId 8 gives 2.
				if (gradeId > 0 && gradeId < 7) {
					xueduan = 3;
				} else if (gradeId > 6 && gradeId < 10) {
					xueduan = 2;
				} else if (gradeId > 9 && gradeId < 13) {
					xueduan = 1;
				} else {
					xueduan = 1;
				}
			} else if (requestCode == REQUEST_CODE_SCHOOL) {
				// A different school resets gradeId to 0 and restores the grade, class name and
				// subject labels. The stored class name and subject list are not cleared here.
				if(schoolId !=data.getIntExtra("schoolId", 0)){
					gradeId=0;
					tv_gradeName.setText("请选择年级");
					tv_className.setText("请填写班级名称");
					tv_subject.setText("请选择学科");
				}
				schoolId = data.getIntExtra("schoolId", 0);
				xueduan = data.getIntExtra("xueduan", 0);
				schoolType = data.getIntExtra("schoolType", 0);
				String schoolName = data.getStringExtra("schoolName");
				if (!TextUtils.isEmpty(schoolName)) {
					tv_schoolName.setText(schoolName);
				}
			} else if (requestCode == REQUEST_CODE_CLASS_NAME) {
				className = data.getStringExtra("className");
				if (!TextUtils.isEmpty(className)) {
					tv_className.setText(className);
				}
			}

		}
	}

	@Override
	public void onUpdate(int type, Object obj) {
		// datas holds school ID, school name, schoolType and xueduan in that order. The same reset
		// as the school branch of onActivityResult runs when the ID differs.
		if (type == 15) {
			Object[] datas = (Object[]) obj;
			if (schoolId != (Integer) datas[0]) {
				gradeId = 0;
				tv_gradeName.setText("请选择年级");
				tv_className.setText("请填写班级名称");
				tv_subject.setText("请选择学科");
			}

			schoolId = (Integer) datas[0];
			String schoolName = (String) datas[1];
			tv_schoolName.setText(schoolName);
			schoolType = (Integer) datas[2];
			xueduan = (Integer) datas[3];
		} else if (type == selectedXuekeVersions) {
			List<XuekesVersionsEntry.DataBean> datas = (List<XuekesVersionsEntry.DataBean>) obj;
			xuekesVersions.clear();
			xuekesVersions.addAll(datas);
			String name = "";
			// Joins subject names with commas, then drops the trailing comma. Subjects A and B
			// give "A,B"; an empty list falls back to the placeholder.
			for (int i = 0; i < xuekesVersions.size(); i++) {
				XuekesVersionsEntry.DataBean bean = xuekesVersions.get(i);
				name += bean.getSubjectName() + ",";
			}
			if (name.endsWith(",")) {
				name = name.substring(0, name.length() - 1);
			}
			if (xuekesVersions.isEmpty()) {
				tv_subject.setText("请选择学科");
			} else {
				tv_subject.setText(name);
			}

			// Copies each entry into a SubjectVersionBean so the JSON carries only these six
			// fields.
			List<SubjectVersions.SubjectVersionBean> subjectVersionList = new ArrayList<>();
			for (int i = 0; i < xuekesVersions.size(); i++) {
				// SubjectVersionBean is a non-static inner class, so each one is created through a
				// new SubjectVersions instance.
				SubjectVersions.SubjectVersionBean subjectVersionBean = new SubjectVersions().new SubjectVersionBean();
				XuekesVersionsEntry.DataBean bean = xuekesVersions.get(i);
				subjectVersionBean.setSubjectId(bean.getSubjectId());
				subjectVersionBean.setSubjectName(bean.getSubjectName());
				subjectVersionBean.setVersionId(bean.getVersionId());
				subjectVersionBean.setVersionName(bean.getVersionName());
				subjectVersionBean.setTextbookId(bean.getTextbookId());
				subjectVersionBean.setTextbookName(bean.getTextbookName());
				subjectVersionList.add(subjectVersionBean);
			}
			teachSubjects = new Gson().toJson(subjectVersionList);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ListenerManager.getInstance().unregistObserver(this);
	}

	// 创建班级
	private void createClass() {
		Iloger.d(teachSubjects);
		// Checks run in form order and stop at the first missing field with a toast, before any
		// request is sent.
		if (schoolId == 0) {
			ToastUtil.showShort("请选择学校!");
			return;
		}
		if (gradeId == 0) {
			ToastUtil.showShort("请选择年级!");
			return;
		}
		if (TextUtils.isEmpty(className)) {
			ToastUtil.showShort("请填写班级名称!");
			return;
		}
		if (xuekesVersions.isEmpty()) {
			ToastUtil.showShort("请选择所授学科!");
			return;
		}

		DialogUtil.showRequestDialog(this, null);
		// The class name is sent with 班 appended, so a name entered as 3 is submitted as 3班.
		httpRequest(ParamsSchool.getCreateClassParams(className + "班", gradeId, schoolId, teachSubjects,isBanZhuRen), BaseEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, final String jsonData) {
				// On status 0 the returned user data is saved first, then event 8 is posted, then
				// the hint is shown; its OK button leads to the success screen. On 204 the hint
				// names the cached school and does nothing further. Any other status shows a
				// failure toast.
				if (result.getStatus() == 0) {
					saveUserInfo(jsonData);
					ListenerManager.getInstance().postObserver(8, null);
					DialogUtil.showHintDialog(CreateClassActivity.this,false, "创建成功!您已默认成为班主任,可以在班级管理-设置中转让", new DialogUtil.DialogBtnOkClickCallBack() {
						@Override
						public void okClick() {
							toCreateClassSuccessActivity(jsonData);
						}
					});
				} else if (result.getStatus() == 204) {
					DialogUtil.showHintDialog(CreateClassActivity.this,false, "您当前已在" + CacheManager.getInstance().getString("mySchoolName", "") + ",如果需要创建(加入)其他学校班级,请删除(退出)当前学校班级!", new DialogUtil.DialogBtnOkClickCallBack() {
						@Override
						public void okClick() {
						}
					});
				} else {
					ToastUtil.showShort("班级创建失败!");
				}
			}

			@Override
			public void onRequestFailed(String erroMsg) {
			}
		}, UrlSchool.createClass);

	}

	
	/**
	 * Reads data.class.code from the raw response. If a key is missing, the JSONException is only
	 * printed and this activity stays open.
	 */
	private void toCreateClassSuccessActivity(String jsonData){
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String classCode = jsonObject.getJSONObject("data").getJSONObject("class").getString("code");
			Intent intent = new Intent(this, CreateClassSuccessActivity.class);
			intent.putExtra("classCode", classCode);
			startActivity(intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the create response as a LoginEntry and passes it, and the user object inside it, to
	 * UserManangerr.
	 */
	private void saveUserInfo(String jsonData) {
		Gson gson = new Gson();
		LoginEntry loginDataBean = gson.fromJson(jsonData, LoginEntry.class);
		UserManangerr.setLoginData(loginDataBean);
		UserInfoBean user = loginDataBean.getData().getUser();
		UserManangerr.setUserMessage(user);
	}


	/**
	 * Shape used only to serialize the chosen subjects to JSON in onUpdate.
	 */
	class SubjectVersions {

		private List<SubjectVersionBean> data;

		public List<SubjectVersionBean> getData() {
			return data;
		}

		public void setData(List<SubjectVersionBean> data) {
			this.data = data;
		}

		public class SubjectVersionBean {
			private int subjectId;
			private String subjectName;
			private int versionId;
			private String versionName;
			private int textbookId;
			private String textbookName;

			public int getSubjectId() {
				return subjectId;
			}

			public void setSubjectId(int subjectId) {
				this.subjectId = subjectId;
			}

			public String getSubjectName() {
				return subjectName;
			}

			public void setSubjectName(String subjectName) {
				this.subjectName = subjectName;
			}

			public int getVersionId() {
				return versionId;
			}

			public void setVersionId(int versionId) {
				this.versionId = versionId;
			}

			public String getVersionName() {
				return versionName;
			}

			public void setVersionName(String versionName) {
				this.versionName = versionName;
			}

			public int getTextbookId() {
				return textbookId;
			}

			public void setTextbookId(int textbookId) {
				this.textbookId = textbookId;
			}

			public String getTextbookName() {
				return textbookName;
			}

			public void setTextbookName(String textbookName) {
				this.textbookName = textbookName;
			}
		}
	}
}
