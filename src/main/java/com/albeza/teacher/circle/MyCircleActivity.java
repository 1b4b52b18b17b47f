/*
 * Shows the user's joined circles and the recommended circles in two non-scrolling lists, both
 * filled by one request. The activity registers with ListenerManager and reloads both lists
 * whenever an update of type 6 arrives. "New" opens CreateCircleActivity. Tapping a circle opens
 * its post list. The search button only checks for input and shows a toast.
 */
package com.albeza.teacher.circle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.circle.CircleBean;
import com.albeza.teacher.httprequest.ParamsCircle;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlCircle;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.circle.MyCirclesEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class MyCircleActivity extends BaseActivity implements ListenerManager.UpdateListener {
	
	private NoScrollListView lv_yijiaru;
	private NoScrollListView lv_tuijian;
	
	private List<CircleBean> yiJiaRuDatas;
	private List<CircleBean> tuiJianDatas;
	private MyAdapter yiJiaRuAdapter;
	private MyAdapter tuiJianAdapter;
	
	private EditText et_search_content;
	private Button bt_search;

	@Override
	protected void initView() {
		setContentView(R.layout.ac_circle_mycircle);
		initTitleWithLeftBack("我的圈子");
		TextView right_txt = (TextView) findViewById(R.id.right_txt);
		right_txt.setVisibility(View.VISIBLE);
		right_txt.setText("新建");
		right_txt.setOnClickListener(this);
		
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(this);
		
		lv_yijiaru = (NoScrollListView) findViewById(R.id.lv_yijiaru);
		lv_tuijian = (NoScrollListView) findViewById(R.id.lv_tuijian);
		
		yiJiaRuDatas = new ArrayList<>();
		tuiJianDatas = new ArrayList<>();
		
		lv_yijiaru.setAdapter(yiJiaRuAdapter = new MyAdapter(MyCircleActivity.this, yiJiaRuDatas));
		lv_tuijian.setAdapter(tuiJianAdapter = new MyAdapter(MyCircleActivity.this, tuiJianDatas));
		
		// The loading dialog is shown before the first request.
		DialogUtil.showRequestDialog(MyCircleActivity.this, null);
		
		getData();
		
	}

	@Override
	protected void initAction() {
		// Registering here is paired with unregistering in onDestroy, so the manager doesn't keep
		// calling a destroyed screen.
		ListenerManager.getInstance().registObserver(this);
	}

	@Override
	public void onUpdate(int type, Object obj) {
		// Only update type 6 triggers a reload; other types are ignored.
		if(type == 6){
			getData();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ListenerManager.getInstance().unregistObserver(this);
	}
	@Override
	protected void initDataOnCreate() {

	}
	
	private void getData() {
		httpRequest(ParamsCircle.getMyCirclesAndSystemRecommendParams(), 
				MyCirclesEntry.class,
				new ResponseCallBack() {

					@Override
					public void onRequestSucess(BaseEntry result,
							String jsonData) {
						// Status 2 means no data: a toast is shown and both lists keep their
						// current contents.
						if(result.getStatus() == 2){ // 没有数据
                            ToastUtil.showShort("没有数据");
                        }else{
                        	MyCirclesEntry data = (MyCirclesEntry) result;
                        	// Both lists are cleared before refilling, so a reload triggered by
                        	// onUpdate doesn't duplicate rows.
                        	yiJiaRuDatas.clear();
                            tuiJianDatas.clear();
                        	yiJiaRuDatas.addAll(data.getData().getMyCircles());
                        	List<CircleBean> recommendCircles = data.getData().getRecommendCircles();
                        	for (CircleBean circleBean : recommendCircles) {
                        		// Each recommended circle has isAdded set to 1 before it is shown.
                        		circleBean.setIsAdded(1);
							}
                            tuiJianDatas.addAll(recommendCircles);
                            
                            yiJiaRuAdapter.notifyDataSetChanged();
                            tuiJianAdapter.notifyDataSetChanged();
                        }
                        
					}

					@Override
					public void onRequestFailed(String msg) {
						ToastUtil.showShort(msg);
					}
		}, UrlCircle.myCirclesAndSystemRecommend);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_left_back:
				finish();
				break;
			case R.id.right_txt:
				startActivity(CreateCircleActivity.class);
				break;
			case R.id.bt_search:
				toSearch();
				break;
		}
		
	}
	private void toSearch() {

		// No request is made. Empty input asks for content, and any other input shows the
		// no-results toast.
		String content = et_search_content.getText().toString().trim();
		if(TextUtils.isEmpty(content)) {
			ToastUtil.showShort("请输入内容");
		}else{
			ToastUtil.showShort("没有搜索到结果");
		}
	}
	
	/**
	 * Binds one CircleBean per row of item_circle_circle; both lists use this adapter with their
	 * own data lists.
	 */
	class MyAdapter extends SuperBaseAdapter<CircleBean>{

		public MyAdapter(Context context, List<CircleBean> data) {
			super(context, data, R.layout.item_circle_circle);
		}

		@Override
		public void conver(ViewHolder holder, final CircleBean item, int position) {
			holder.setImageByUrl(R.id.iv_pic, item.getLogo());
			holder.setText(R.id.tv_leixing, item.getName());
			holder.setText(R.id.tv_huati_num, item.getTopicNum() + "");
			holder.setText(R.id.tv_renqi_num, item.getUserNum() + "");
			// A new listener is attached on every bind, so a recycled row opens the circle it
			// currently shows. The circle object, its id as a string and key_from 6 are passed on.
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyCircleActivity.this, DongTaiListActivity.class);
					intent.putExtra("circleData", item);
					intent.putExtra("circleId", item.getId()+"");
					intent.putExtra("key_from", 6);
					startActivity(intent);
				}
			});
			
		}
		
	}

	

	
}
