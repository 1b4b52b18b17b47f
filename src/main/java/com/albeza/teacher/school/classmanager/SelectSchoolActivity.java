/*
 * Lets the user pick a school and returns its id, name, period and type to the caller as an OK
 * result. Candidate schools come from two requests: one keyed on a region, and one keyed on text
 * typed in the search box. The region comes either from the device location or from a choice
 * delivered through ListenerManager. Each successful response rebuilds the SchoolAdapter from
 * scratch, and the adapter groups school names through AssortPinyinList. The side AssortView uses
 * that grouping to jump to a group and show the touched letter in a popup. Location updates run
 * between onStart and onStop until a region has been chosen, after which they stay off.
 */
package com.albeza.teacher.school.classmanager;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.LocationService;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.school.SchoolBeana;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.SchoolListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.zhy.autolayout.utils.AutoUtils;

import framework.util.AssortPinyinList;
import framework.util.IDisplayUtil;
import framework.util.pinyin.LanguageComparator_CN;
import framework.view.AssortView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择学校
 */
public class SelectSchoolActivity extends BaseActivity implements ListenerManager.UpdateListener {
	private EditText et_searchSchool;
	private TextView tv_currentLocation;
	private ExpandableListView elist;
	/**
	 * Replaced on every successful response; touchAssort reads it through the letter bar.
	 */
	private SchoolAdapter myAdapter;
	private AssortView assortView;
	/**
	 * Shared by touchAssort and onTouchAssortUP; non-null while a letter popup is showing for the
	 * current touch.
	 */
	private PopupWindow popupWindow;
	private LocationService locationService;
	@Override
	protected void initView() {
		setContentView(R.layout.ac_school_select_school);
		initTitleWithLeftBack("选择学校");
		et_searchSchool = (EditText) findViewById(R.id.et_searchSchool);
		tv_currentLocation = (TextView) findViewById(R.id.tv_currentLocation);

		elist = (ExpandableListView) findViewById(R.id.elist);
		assortView = (AssortView) findViewById(R.id.assort);
		// Stays hidden until a response with at least one school arrives, and myAdapter is
		// assigned in that same callback. So the letter bar can only be touched once an adapter
		// exists.
		assortView.setVisibility(View.GONE);
	}

	@Override
	protected void initAction() {
		findViewById(R.id.tv_switchLocation).setOnClickListener(this);
		findViewById(R.id.tv_toAdd).setOnClickListener(this);
		et_searchSchool.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, each time sending a new search for page 1 with up to 1000
				// results. A cleared box still sends a search, with an empty keyword.
				String keyWord = et_searchSchool.getText().toString().trim();
				getSearchedSchools(keyWord, 1, 1000);
			}
		});
		//右边的字母表监听

		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			// One inflated layout serves every popup this listener opens, so touchAssort only has
			// to swap its text.
			View layoutView = LayoutInflater.from(SelectSchoolActivity.this).inflate(
					R.layout.alert_dialog_menu_layout, null);


			@Override
			public void onTouchAssortListener(String str) {
				touchAssort(layoutView,str);
			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null)
					popupWindow.dismiss();
				// Cleared so the next touch creates and shows a fresh popup instead of retexting a
				// dismissed one.
				popupWindow = null;
			}
		});
		//列表滚动监听，隐藏输入法
		elist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state hides the keyboard for the search box.
				IDisplayUtil.hideKeyBoard(getApplicationContext(), et_searchSchool);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// Paired with the unregister call in onDestroy.
		ListenerManager.getInstance().registObserver(this);
	}

	@Override
	public void onUpdate(int type, final Object obj) {
		// Only update type 14 is handled. Its obj must be an Object[] holding the province, city
		// and area strings in that order. The display text joins them as province + "省" + city +
		// area.
		if (type == 14) {
			IAppclication.getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Stopping location keeps later fixes from replacing the chosen region in the
					// text and the list; onStart does not start it again once a region is chosen.
					regionChosen = true;
					locationService.unregisterListener(mListener);
					locationService.stop();
					Object[] datas = (Object[]) obj;
					String province = (String) datas[0];
					String city = (String) datas[1];
					String area = (String) datas[2];
					tv_currentLocation.setText(province + "省" + city + area);
					getLocationedSchools(province, city, area);
				}
			}, 100);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ListenerManager.getInstance().unregistObserver(this);
	}

	//侧边字母滑动后的处理
	private void touchAssort(View layoutView,String str){
		TextView text = (TextView) layoutView.findViewById(R.id.content_text);


		// indexOfKey returns -1 when no group has the touched key; the list then stays where it
		// is, but the popup still shows the letter.
		int index = myAdapter.getAssort().getHashList().indexOfKey(str);
		if (index != -1) {
			elist.setSelectedGroup(index);
		}
		// The first move of a gesture creates a 280×280 popup at the window centre, offset by
		// 20,20. Later moves only change its text until onTouchAssortUP clears popupWindow.
		if (popupWindow != null) {
			text.setText(str);
		} else {
			// 设置color
			layoutView.setBackgroundColor(IAppclication
					.getInstance().getResources()
					.getColor(R.color.black_5));
			popupWindow = new PopupWindow(layoutView, 280,
					280, false);
			popupWindow.showAtLocation(getWindow()
					.getDecorView(), Gravity.CENTER, 20,
					20);
		}

		text.setText(str);
	}




	@Override
	protected void initDataOnCreate() {
	}


	/**
	 *  开启定位
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Fetched on every start because onStop uses it too. onStop unregisters and stops the
		// service whether or not this method started it.
		locationService = ((IAppclication) getApplication()).locationService;
		// Once a region has been chosen, coming back to the screen does not restart location, so
		// the chosen region's list stays.
		if (regionChosen) {
			return;
		}
		//注册监听
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();//定位SDK
	}

	/**
	 *  关闭定位
	 *
	 */
	@Override
	protected void onStop() {
		super.onStop();
		//注销掉监听
		locationService.unregisterListener(mListener);
		//停止定位服务
		locationService.stop();
	}

	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes and server-error fixes are ignored, leaving the previous text and list in
			// place.
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				StringBuffer sb = new StringBuffer(256);
				sb.append(location.getAddrStr());
				String locationedAddrString = sb.toString();
				// "中国" is removed only from the shown text; the change check below compares the
				// full address string.
				tv_currentLocation.setText(locationedAddrString.replace("中国", ""));
				// Schools are requested again only when the address string differs from the one
				// last requested. The first fix always differs from the initial "", and repeated
				// identical fixes do not reload the list.
				if (!preLocationedAddrString.equals(locationedAddrString)) {
					preLocationedAddrString = locationedAddrString;
					getLocationedSchools(location.getProvince(), location.getCity(), location.getDistrict());
				}
			}
		}
	};
	private String preLocationedAddrString = "";
	private boolean regionChosen;// 已手动选择地区,不再定位

	private void getLocationedSchools(String provice, String city, String area) {
		// Sends two empty strings before the region, and asks for page 1 with up to 1000 schools.
		httpRequest(ParamsSchool.getLocationedSchoolParams("", "", provice, city, area, 1, 1000), SchoolListEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				// Only status 0 replaces the list; other statuses and failed requests leave the
				// current list untouched.
				if (result.getStatus() == 0) {
					SchoolListEntry datas = (SchoolListEntry) result;
					assortView.setVisibility(datas.getData().size() > 0 ? View.VISIBLE : View.GONE);
					// reSetData renames schools before the adapter sorts them, so the adjusted
					// names decide grouping and order.
					elist.setAdapter(myAdapter = new SchoolAdapter(SelectSchoolActivity.this, reSetData(datas.getData())));
					// Every group is expanded so schools show without tapping any header.
					int len = myAdapter.getGroupCount();
					for (int i = 0; i < len; i++)// 展开所有组
						elist.expandGroup(i);
				}
			}

			@Override
			public void onRequestFailed(String errorMsg) {
			}
		}, UrlSchool.locationedSchool);
	}

	private void getSearchedSchools(String keyWord, int curPage, int pageSize) {
		// Handles the response exactly as getLocationedSchools does: a status-0 reply replaces the
		// adapter, sets the letter bar's visibility and expands all groups.
		httpRequest(ParamsSchool.getSearchSchoolParams(keyWord, curPage, pageSize), SchoolListEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				if (result.getStatus() == 0) {
					SchoolListEntry datas = (SchoolListEntry) result;
					assortView.setVisibility(datas.getData().size() > 0 ? View.VISIBLE : View.GONE);
					elist.setAdapter(myAdapter = new SchoolAdapter(SelectSchoolActivity.this,reSetData(datas.getData())));
					int len = myAdapter.getGroupCount();
					for (int i = 0; i < len; i++)// 展开所有组
						elist.expandGroup(i);
				}
			}

			@Override
			public void onRequestFailed(String errorMsg) {
			}
		}, UrlSchool.searchSchool);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_switchLocation:
				startActivity(SelectDiQuActivity.class);
				break;
			case R.id.tv_toAdd:
				Intent intent=new Intent(this,AddSchoolActivity.class);
				// Passes the displayed location text along. This screen then finishes without
				// setting a result, so its caller sees RESULT_CANCELED.
				intent.putExtra("currentLocation",tv_currentLocation.getText());
				startActivity(intent);
				finish();
				break;
			default:
				// Any other clicked id closes the screen without a result.
				finish();
				break;
		}
	}



	/**
	 * Groups and children come from assort's hash list after sort(); each child is a school-name
	 * string. Clicks map a name back to its SchoolBeana through getContactFromGroupAndChildId.
	 */
	public class SchoolAdapter extends BaseExpandableListAdapter {
		private Activity mActivity;
		private List<SchoolBeana> SchoolBeanas;
		private AssortPinyinList assort = new AssortPinyinList();
		private LanguageComparator_CN cnSort = new LanguageComparator_CN();
		private LayoutInflater inflater;
		/**
		 * Keyed by school name; schools sharing a name are kept in the order they came.
		 */
		private HashMap<String, List<SchoolBeana>> getContactFromGroupAndChildId = new HashMap<String, List<SchoolBeana>>();

		public SchoolAdapter(Activity mActivity, List<SchoolBeana> SchoolBeanas) {
			super();
			this.mActivity = mActivity;
			inflater = LayoutInflater.from(mActivity);
			this.SchoolBeanas = SchoolBeanas;
			sort();
		}

		/**
		 * Adds every name to assort's hash list and files each bean under its name. It then orders
		 * the hash list's keys and each group's names with cnSort, so group and child positions
		 * are only valid after this runs.
		 */
		private void sort() {
			for (SchoolBeana cb : SchoolBeanas) {
				String itemName = cb.getSchoolName();
				assort.getHashList().add(itemName);
				if (!getContactFromGroupAndChildId.containsKey(itemName)) {
					getContactFromGroupAndChildId.put(itemName, new ArrayList<SchoolBeana>());
				}
				getContactFromGroupAndChildId.get(itemName).add(cb);
			}
			assort.getHashList().sortKeyComparator(cnSort);
			int len = assort.getHashList().size();
			for (int i = 0; i < len; i++) {
				Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the school name string, not the SchoolBeana.
			return assort.getHashList().getValueIndex(groupPosition, childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row gets a ViewHolder stored as its tag; a recycled row reuses the tag's
			// holder instead of searching its views again.
			if (convertView == null) {// list item cache
				convertView = inflater.inflate(R.layout.item_school, null);

				holder = new ViewHolder();
				holder.tv_namename = (TextView) convertView.findViewById(R.id.tv_namename);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String name = (String) assort.getHashList().getValueIndex(groupPosition, childPosition);
			// The click listener is set again on every bind because a recycled row may have
			// belonged to another school.
			// Among schools of the same name, the n-th such row takes the n-th such school.
			final SchoolBeana schoolBeana = getContactFromGroupAndChildId.get(name)
					.get(assort.getHashList().sameBefore(groupPosition, childPosition));
			holder.tv_namename.setText(schoolBeana.getSchoolName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("schoolId", schoolBeana.getSchoolId());
					intent.putExtra("schoolName", schoolBeana.getSchoolName());
					// The "xueduan" and "schoolType" keys are the same extra names
					// SelectGradeActivity reads from its intent.
					intent.putExtra("xueduan", schoolBeana.getPeriodId());
					intent.putExtra("schoolType", schoolBeana.getType());
					SelectSchoolActivity.this.setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});

			AutoUtils.autoSize(convertView);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Child count is the size of the group's name list in assort, which matches the number
			// of rows getChildView can bind.
			return assort.getHashList().getValueListIndex(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return assort.getHashList().getValueListIndex(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return assort.getHashList().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			if (convertView == null) {// 空对象创建时用
				convertView = inflater.inflate(R.layout.list_group_item, null);
				convertView.setClickable(true);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.name);
			// The header text is assort.getFirstChar applied to the group's first name with 10 as
			// its second argument.
			textView.setText(assort.getFirstChar((String) assort.getHashList()
					.getValueIndex(groupPosition, 0), 10));
			AutoUtils.autoSize(convertView);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public AssortPinyinList getAssort() {
			return assort;
		}

		class ViewHolder {

			TextView tv_namename;

		}

	}
	/**
	 * Changes the passed beans in place and returns the same list. Only schools with id 49 or
	 * 13118 get a new name, with a "(高中部)" or "(初中部)" suffix that keeps the two apart.
	 */
	private List<SchoolBeana> reSetData(List<SchoolBeana> schoolBeanas){
		for (int i = 0; i < schoolBeanas.size(); i++) {
			SchoolBeana bean =schoolBeanas.get(i);
			if(bean.getSchoolId()==49) bean.setSchoolName("福州十一中(高中部)");
			if(bean.getSchoolId()==13118)bean.setSchoolName("福州十一中(初中部)");
		}
		return schoolBeanas;
	}
}
