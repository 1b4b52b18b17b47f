/*
 * Shows a selectable list for one level of a province, city, district and school choice, with the
 * level taken from the "type" intent extra and the school period from "period". initView must run
 * before initDataOnCreate, because the title and the request both depend on the type and period
 * read there. The data request builds a SchoolAdapter, stores it in myAdapter and expands every
 * group. The AssortView letter strip then uses that adapter to jump to a group and shows the
 * touched letter in a small popup.
 */
package com.albeza.teacher.main;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMain;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.SchoolEntry;
import com.albeza.teacher.manager.CacheManager;

import framework.dialog.DialogUtil;
import framework.view.AssortView;

public class ChooseSchoolActivity extends BaseActivity {

	private ExpandableListView elist;
	private AssortView assortView;
	public static final int TYPE_PROVINCE = 1;
	public static final int TYPE_CITY = 2;
	public static final int TYPE_ARAE = 3;
	public static final int TYPE_SCHOOL = 4;
	private PopupWindow popupWindow;
	private SchoolAdapter myAdapter;
	private int type;
	/**
	 * Defaults to 1 here, and again when the intent has no "period" extra.
	 */
	private int period =1;

	@Override
	protected void initView() {
		setContentView(R.layout.ac_choose_school);
		
		// A missing extra falls back to 1, which is TYPE_PROVINCE.
		type = getIntent().getIntExtra("type", 1);
		period = getIntent().getIntExtra("period",1);//获取当前学段id
		initTitle(type);

		elist = (ExpandableListView) findViewById(R.id.elist);
		assortView = (AssortView) findViewById(R.id.assort);
		// Hidden from the start; the success callback shows it again only when the returned list
		// is non-empty.
		assortView.setVisibility(View.GONE);//取消按键查询功能

	}

	private void initTitle(int type) {
		switch (type) {
		case TYPE_PROVINCE:
			initTitleWithLeftBack("选择省份");
			break;
		case TYPE_CITY:
			initTitleWithLeftBack("选择城市");
			break;
		case TYPE_ARAE:
			initTitleWithLeftBack("选择区/县");
			break;
		case TYPE_SCHOOL:
			initTitleWithLeftBack("选择学校");
			break;
		default:
			break;
		}
	}

	@Override
	protected void initAction() {
		assortView
				.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
					// Inflated once when the listener is created and reused for every popup, so
					// the same TextView is updated on each touch.
					View layoutView = LayoutInflater.from(ChooseSchoolActivity.this).inflate(
							R.layout.alert_dialog_menu_layout, null);

					@Override
					public void onTouchAssortListener(String s) {
						touchAssort(layoutView, s);
					}

					@Override
					public void onTouchAssortUP() {
						if (popupWindow != null)
							popupWindow.dismiss();
						 // Cleared after dismissing, so the next touch builds a fresh popup
						 // instead of only changing the text.
						 popupWindow = null;
					}
				});
	}

	private void touchAssort(View layoutView, String s) {
		TextView textView = (TextView) layoutView
				.findViewById(R.id.content_text);
		int index = myAdapter.getAssort().getHashList().indexOfKey(s);
		// indexOfKey returns -1 for a letter with no group, in which case the list position is
		// left unchanged.
		if (index != -1) {
			elist.setSelectedGroup(index);
		}
		if (popupWindow != null) {
			textView.setText(s);
		} else {
			layoutView.setBackgroundColor(IAppclication.getInstance()
					.getResources().getColor(R.color.black_5));
			// Fixed at 280 by 280 and not focusable, shown at the window's centre shifted by
			// 20,20.
			popupWindow = new PopupWindow(layoutView, 280, 280, false);
			// 显示窗口
			popupWindow.showAtLocation(this.getWindow().getDecorView(),
					Gravity.CENTER, 20, 20);
		}
		textView.setText(s);
	}

	@Override
	protected void initDataOnCreate() {
		String code;
		// The province level is requested with an empty code; every lower level uses the code
		// cached under KEY_CODE.
		if (type == TYPE_PROVINCE)
			code = "";
		else
			code = CacheManager.getInstance().getString(
					"KEY_CODE", "");
		Iloger.d("取出的bianma = " + code);
		DialogUtil.showRequestDialog(this, "");
		httpRequest(ParamsMain.getSchoolParams(code, type,period), SchoolEntry.class,
				new ResponseCallBack() {

					@Override
					public void onRequestSucess(BaseEntry result,
							String jsonData) {
						if (result.getStatus() == 0) {
							SchoolEntry datas = (SchoolEntry) result;
							assortView
									.setVisibility(datas.getData().size() > 0 ? View.VISIBLE
											: View.GONE);
							// Assigned to the field inside the expression so that touchAssort
							// looks up letters in the same adapter.
							elist.setAdapter(myAdapter = new SchoolAdapter(
									ChooseSchoolActivity.this, datas.getData(),
									type,period));
							int count = myAdapter.getGroupCount();
							for (int i = 0; i < count; i++) {
								elist.expandGroup(i);
							}
						}
					}

					@Override
					public void onRequestFailed(String msg) {
					}
				}, UrlMain.get_school);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_back:
			finish();
			break;

		default:
			break;
		}

	}
}
