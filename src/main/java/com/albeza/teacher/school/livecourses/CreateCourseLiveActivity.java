/*
 * Collects the settings for a new live course and submits them to the server. Taps on the option
 * rows update the check icons and the matching state fields. Range, subject, knowledge point and
 * exercise are chosen on other screens, and the results come back through onUpdate with codes 500
 * to 507. The date and time dialogs fill the year, month, day and start/end hour and minute, and
 * compute the duration. Choosing a subject clears the knowledge point and the exercise, and
 * choosing a knowledge point clears the exercise, so they must be chosen in that order before
 * creating the course.
 */
package com.albeza.teacher.school.livecourses;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.CreateLiveEntry;
import com.albeza.teacher.httpresponse.school.PeriodEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.tree.Node;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.CommonUtil;
import framework.util.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 创建直播课程
 * <p/>
 * 1、课程样式 2、直播范围 3、学科 4、知识点 5、习题 6、录播方式 7、预约时间
 */
public class CreateCourseLiveActivity extends BaseActivity implements ListenerManager.UpdateListener{

	/**
	 * Range code sent with the create request; onUpdate codes 500 to 504 replace it together with
	 * the range label.
	 */
	private int type = CourseConstants.TYPE_OPEN;// 直播范围 默认是完全公开
	private int courseType = CourseConstants.COURSE_TYPE_JUSTCOURSE;// 课程样式

	/**
	 * After a successful create, the scheduled value only shows a toast and closes the screen; any
	 * other value starts pushing the live stream at once.
	 */
	private int flag = CourseConstants.COURSE_FANGSHI_LIJI;// 直播方式 1：即时直播；2：预约直播
	private int isfree = CourseConstants.COURSE_FREE;// 是否收费 1：免费
	private int fee;// 直播价格
	private String kid;// 选择的知识点id
	private String tid;// 习题id
	/**
	 * These id lists stay empty strings unless onUpdate 501, 502 or 503 sets them, and they are
	 * sent as they are.
	 */
	private String schoolid = ""; // 学校内部直播指定的学校id列表
	private String classids = ""; // 班级直播，该参数表示指定的班级ID列表
	private String userids = ""; // 指定直播，该参数表示指定的用户ID列表

	/**
	 * Month is 0-based, as Calendar and DatePicker use it.
	 */
	private int month;
	private int day;
	private ImageView iv_style_course;
	private ImageView iv_style_zhuanti;
	private ImageView iv_style_live_guide;
	private EditText et_live_name;// 直播课程名称
	private TextView tv_live_range;// 直播范围
	private TextView tv_live_xueke;// 学科
	private TextView tv_live_zhishidian;// 知识点
	private TextView tv_live_xiti;// 习题
	private EditText et_live_introdution;// 课程介绍
	private TextView tv_right_txt;// 创建按钮
	private ImageView iv_fangshi_liji;// 即时上课
	private ImageView iv_fangshi_yuyue;// 预约上课
	private TextView tv_date;// 上课日期
	private TextView tv_start_time;// 开始时间
	private TextView tv_end_time;// 结束时间
	private TextView tv_duration;// 直播时长
	private ImageView iv_free;// 免费
	private ImageView iv_not_free;// 收费
	private EditText et_price;// 直播价格
	private LinearLayout ll_price;

	private String backPicturePath = "";// 背景图片路径
	/**
	 * Read only by pickDate, to seed the picker on its first opening.
	 */
	private Calendar calendar = Calendar.getInstance();

	private String periodDataJson;// 获取年段科目数据的json字符串
	private ArrayList<PeriodEntry.DataBean> periods;
	private int period;// 学段
	private int subjectid;// 学科id
	private String subjectname;// 学科名称

	private DialogManager dateDialogManager;
	private DialogManager timeDialogManager;

	/**
	 * These stay null until the time dialog is confirmed once, and getCreatLiveData refuses to
	 * submit while either is empty.
	 */
	private String mStarttime; // 课程开始时间  HH:mm
	private String mEndtime; // 课程结束时间  HH:mm

	/**
	 * Committed picker values, used to build mStarttime and mEndtime; the temp fields below hold
	 * picker moves until the dialog is confirmed.
	 */
	private int hourStart;
	private int minuteStart;

	private int hourEnd;
	private int minuteEnd;

	/**
	 * Reset to false each time the time dialog opens and set by the picker listeners, so confirm
	 * only overwrites the times that were actually moved.
	 */
	private boolean isTpStartChanged;
	private boolean isTpEndChanged;

	private int tempHourStart;
	private int tempMinuteStart;

	private int tempHourEnd;
	private int tempMinuteEnd;

	/**
	 * Duration in minutes, computed on time confirm; it is not part of the create request.
	 */
	private int livetimes; // 直播时长

	/**
	 * Year 0 means no date has been confirmed yet; tempYear 0 means the picker was not moved since
	 * the dialog opened.
	 */
	private int year;
	private int tempYear;
	private int tempMonth;
	private int tempDay;

	private String liveName;
	private String liveIntroduce;
	private String liveDate;

	//记录选择的知识点id，包括父
	private String kidList;
	//保存选择的知识点信息
	private Node  selectedZhishidianNode;

	@Override
	protected void initView() {
		// The layout must be set before any findViewById below, or those calls find nothing.
		setContentView(R.layout.ac_create_course_live);

		String title = "创建直播";
		initTitleWithLeftBack(title);

		// Title-bar action button; its click reaches creatLive through onClick.
		tv_right_txt = (TextView) findViewById(R.id.right_txt);
		tv_right_txt.setText("创建");
		tv_right_txt.setVisibility(View.VISIBLE);

		et_live_name = (EditText) findViewById(R.id.et_live_name);
		et_live_name.setCursorVisible(true);// 显示光标

		iv_style_course = (ImageView) findViewById(R.id.iv_style_course);
		iv_style_zhuanti = (ImageView) findViewById(R.id.iv_style_zhuanti);
		iv_style_live_guide = (ImageView) findViewById(R.id.iv_style_live_guide);

		tv_live_range = (TextView) findViewById(R.id.tv_live_range);
		iv_fangshi_liji = (ImageView) findViewById(R.id.iv_fangshi_liji);
		iv_fangshi_yuyue = (ImageView) findViewById(R.id.iv_fangshi_yuyue);

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_duration = (TextView) findViewById(R.id.tv_duration);

		iv_free = (ImageView) findViewById(R.id.iv_free);
		iv_not_free = (ImageView) findViewById(R.id.iv_not_free);

		tv_live_xueke = (TextView) findViewById(R.id.tv_live_xueke);
		tv_live_zhishidian = (TextView) findViewById(R.id.tv_live_zhishidian);
		tv_live_xiti = (TextView) findViewById(R.id.tv_live_xiti);
		et_live_introdution = (EditText) findViewById(R.id.et_live_introdution);
		et_live_introdution.setCursorVisible(true);
		
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		et_price = (EditText) findViewById(R.id.et_price);

	}

	@Override
	protected void initAction() {
		// Selections made on the range, subject, knowledge point and exercise screens arrive
		// through this observer; onDestroy unregisters it.
		ListenerManager.getInstance().registObserver(this);

		tv_right_txt.setOnClickListener(this);
		findViewById(R.id.ll_style_course).setOnClickListener(this);
		findViewById(R.id.ll_style_zhuanti).setOnClickListener(this);
		findViewById(R.id.ll_style_live_guide).setOnClickListener(this);

		findViewById(R.id.ll_live_range).setOnClickListener(this);
		findViewById(R.id.ll_live_zhishidian).setOnClickListener(this);
		findViewById(R.id.ll_live_xueke).setOnClickListener(this);
		findViewById(R.id.ll_live_xiti).setOnClickListener(this);

		findViewById(R.id.ll_fangshi_liji).setOnClickListener(this);
		findViewById(R.id.ll_fangshi_yuyue).setOnClickListener(this);

		findViewById(R.id.ll_free).setOnClickListener(this);
		findViewById(R.id.ll_not_free).setOnClickListener(this);

		findViewById(R.id.ll_date).setOnClickListener(this);
		findViewById(R.id.ll_start_time).setOnClickListener(this);
		findViewById(R.id.ll_end_time).setOnClickListener(this);

		// The watchers copy each edit into the fields read at submit time; the name is trimmed, so
		// a name of only spaces counts as empty.
		et_live_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				liveName = et_live_name.getText().toString().trim();
			}
		});

		et_live_introdution.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				liveIntroduce = et_live_introdution.getText().toString().trim();
			}
		});

		et_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Parsed only when the text is not empty, so clearing the price field leaves fee
				// at its last parsed value.
				String feeStr = et_price.getText().toString();
				if(!TextUtils.isEmpty(feeStr)){
					fee = Integer.parseInt(feeStr);
				}
				
			}
		});

	}

	@Override
	protected void initDataOnCreate() {

	}

	@Override
	public void onClick(View v) {
		// Single click handler for every row registered in initAction; each group of option rows
		// is mutually exclusive.
		switch (v.getId()) {
		case R.id.btn_left_back:
			finish();
			break;
		// All three style icons are reset before one is marked, so only one style appears checked
		// at a time.
		case R.id.ll_style_course:
			clearStyleCheckImageSrc();
			iv_style_course.setImageResource(R.drawable.icon_check_true);
			courseType = CourseConstants.COURSE_TYPE_JUSTCOURSE;
			break;
		case R.id.ll_style_zhuanti:
			clearStyleCheckImageSrc();
			iv_style_zhuanti.setImageResource(R.drawable.icon_check_true);
			courseType = CourseConstants.COURSE_TYPE_ZHUANTI;

			break;
		case R.id.ll_style_live_guide:
			clearStyleCheckImageSrc();
			iv_style_live_guide.setImageResource(R.drawable.icon_check_true);
			courseType = CourseConstants.COURSE_TYPE_GUIDE;

			break;
		case R.id.ll_live_range:
			// The range screen reports its choice through onUpdate, not through an activity
			// result.
			Intent intent = new Intent(CreateCourseLiveActivity.this, LiveRangActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_live_xueke:
			getPeriodData();
			break;
		case R.id.ll_live_zhishidian:
			// The knowledge point request needs period and subjectid, which stay 0 until onUpdate
			// 505 sets them.
			if(subjectid < 1){
				ToastUtil.showShort("请先选择学科");
				break;
			}
			getZhishidianData();
			break;
		case R.id.ll_live_xiti:
			// kidList is only set by onUpdate 506; the exercise screen gets the knowledge points,
			// grade period and subject, and its result comes back as code 507.
			if(TextUtils.isEmpty(kidList)){
				ToastUtil.showShort("请先选择知识点");
				break;
			}
			
			L.e("测试1");
			Intent intent_zhishidian = new Intent(CreateCourseLiveActivity.this, GetTiMuListForLiveActivity.class);

			// 传递知识点、学段、学科进习题页面
			 L.e("测试2");
			intent_zhishidian.putExtra("intent_key_kid", kidList);
			intent_zhishidian.putExtra("intent_key_edu", period);
			intent_zhishidian.putExtra("intent_key_subject", subjectid);
			L.e("测试3");
			startActivity(intent_zhishidian);
			L.e("测试4");
			break;
		case R.id.ll_fangshi_liji:
			clearFangshiCheckImageSrc();
			iv_fangshi_liji.setImageResource(R.drawable.icon_check_true);
			flag = CourseConstants.COURSE_FANGSHI_LIJI;
			break;
		case R.id.ll_fangshi_yuyue:
			clearFangshiCheckImageSrc();
			iv_fangshi_yuyue.setImageResource(R.drawable.icon_check_true);
			flag = CourseConstants.COURSE_FANGSHI_YUYUE;
			break;
		case R.id.ll_date:
			pickDate();
			break;
		// Both time rows open the same dialog, which edits the start time and the end time
		// together.
		case R.id.ll_start_time:
			pickTime();
			break;
		case R.id.ll_end_time:
			pickTime();
			break;
		// Choosing free hides the price row; choosing paid shows it again.
		case R.id.ll_free:
			ll_price.setVisibility(View.GONE);
			clearIsFreeCheckImageSrc();
			iv_free.setImageResource(R.drawable.icon_check_true);
			isfree = CourseConstants.COURSE_FREE;
			break;
		case R.id.ll_not_free:
			ll_price.setVisibility(View.VISIBLE);
			clearIsFreeCheckImageSrc();
			iv_not_free.setImageResource(R.drawable.icon_check_true);
			isfree = CourseConstants.COURSE_NOT_FREE;
			break;
		case R.id.right_txt:
			creatLive();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示所有章节课程目录
	 */
	private void getZhishidianData() {

		DialogUtil.showRequestDialog(this, "");
		// Requests the knowledge point tree for the chosen period and subject; on status 0 the raw
		// JSON is passed to ZhishidianListActivity, whose pick returns as onUpdate 506.
		httpRequest(ParamsSchool.getZhishidianParams(period+"", subjectid+""), BaseEntry.class, new ResponseCallBack() {

			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				if (result.getStatus() != 0) {
					ToastUtil.showShort("获取知识点失败!");
				} else {
					if (result.getStatus() == 0) {
						Intent intent = new Intent(CreateCourseLiveActivity.this, ZhishidianListActivity.class);
						intent.putExtra("intent_key_zhishidian", jsonData);
						startActivity(intent);
					} else {
						ToastUtil.showShort("获取知识点失败!");
					}
				}
			}

			@Override
			public void onRequestFailed(String msg) {
			}
		}, UrlSchool.getZhishidianData);
	}
	
	
	/**
	 * 获取年段科目接口数据
	 */
	private void getPeriodData() {
		DialogUtil.showRequestDialog(this, "");
		// On status 0 with a non-empty body, the raw JSON goes to PeriodActivity, whose choice
		// returns as onUpdate 505 in a map with pid, sid and sname.
		httpRequest(ParamsSchool.getPeriodParams(), PeriodEntry.class, new ResponseCallBack() {

			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				if (result.getStatus() != 0) {
					ToastUtil.showShort("获取年段科目失败!");
				} else {
					if (result.getStatus() == 0) {
						if (!TextUtils.isEmpty(jsonData)) {
							Intent intent = new Intent(CreateCourseLiveActivity.this, PeriodActivity.class);
							intent.putExtra("intent_key_period", jsonData);
							startActivity(intent);
						} else {
							ToastUtil.showShort("数据为空!");
						}
					} else {
						ToastUtil.showShort("获取年段科目失败");
					}
				}
			}

			@Override
			public void onRequestFailed(String msg) {
			}
		}, UrlSchool.getTeachPeriodData);
	}

	private void pickDate() {

		// The dialog is shown before the picker is initialised; the confirm callback reads
		// whatever the picker listener left in the temp fields.
		dateDialogManager = DialogManager.newDialog(this, R.layout.dialog_pick_date, R.style.dialogThemeFull).setCallBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tempYear is non-zero only if the picker was moved after this opening, because it
				// is reset to 0 just after show.
				if (tempYear != 0) {
					year = tempYear;
					month = tempMonth;
					day = tempDay;
				}

				// Calendar and DatePicker months are 0-based, hence +1. Month and day are
				// zero-padded: month index 2 with day 5 gives "-03-05".
				if ((month + 1) < 10) {
					String tempMonth = "0" + (month + 1);
					liveDate = year + "-" + tempMonth + "-" + (day < 10 ? "0" : "") + day;
				} else {
					liveDate = year + "-" + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
				}

				tv_date.setText(liveDate);
				dateDialogManager.dismiss();
			}
		}, R.id.tv_date_confirm).show(true);
		// Without this reset, a confirm with no picker move would reapply a date that was picked
		// but not confirmed in an earlier opening.
		tempYear = 0;

		// The first opening seeds today's date; later openings show the last confirmed date.
		if (year == 0) {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}

		DatePicker dp_live = (DatePicker) dateDialogManager.getViewById(R.id.dp_live);
		// The picker is given the 0-based month, and the listener keeps the pending choice in the
		// temp fields until confirm.
		dp_live.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				tempYear = year;
				tempMonth = month;
				tempDay = day;

				System.out.println("year = " + year + ",month = " + month + ",day = " + day);

			}
		});
	}

	private void pickTime() {

		timeDialogManager = DialogManager.newDialog(this, R.layout.dialog_pick_time, R.style.dialogThemeFull).setCallBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// TimePicker 默认是显示当前时间
				if (isTpStartChanged) {
					// A picker that was not moved keeps the value it was seeded with when the
					// dialog opened, which the next lines format.
					hourStart = tempHourStart;
					minuteStart = tempMinuteStart;
				}
				if (isTpEndChanged) {
					hourEnd = tempHourEnd;
					minuteEnd = tempMinuteEnd;
				}

				// Each part is zero-padded to HH:mm, for example hour 9 and minute 5 give "09:05".
				mStarttime = ( hourStart < 10 ? "0": "" ) + hourStart +":"+(minuteStart < 10 ? "0": "")+ minuteStart;
				tv_start_time.setText(mStarttime);

				mEndtime = (hourEnd < 10 ? "0": "" ) + hourEnd +":"+ (minuteEnd < 10 ? "0": "") + minuteEnd;
				tv_end_time.setText(mEndtime);

				timeDialogManager.dismiss();

				// Both times are turned into minutes since midnight. The next formula adds 1440
				// when the end is not after the start, so 23:30 to 01:00 gives 1440 + (60 - 1410)
				// = 90, and equal times give 1440.
				int end = hourEnd * 60 + minuteEnd; // 结束时间，单位分钟
				int start = hourStart * 60 + minuteStart; // 开始时间，单位分钟
				// 已处理 00:00 ~ 23:59 开始 & 结束跨天的时间计算

				livetimes =  ( end > start ? 0:1440) + (end-start);
				tv_duration.setText(livetimes+"");
			}
		}, R.id.tv_time_confirm).show(true);

		TimePicker tp_start = (TimePicker) timeDialogManager.getViewById(R.id.tp_start_live);
		tp_start.setIs24HourView(true);
		// The flags are cleared before any listener is attached, so they only reflect moves made
		// in this opening.
		isTpStartChanged = false;
		isTpEndChanged = false;
		
		// An empty label means no time has been confirmed yet, so the current clock is used;
		// otherwise the last confirmed start time is shown.
		String startTime = tv_start_time.getText().toString();
		// 还未选择过开始时间时，使用当前时间
		if(TextUtils.isEmpty(startTime)){
			hourStart  = Integer.parseInt(CommonUtil.getTime("HH"));
			minuteStart  = Integer.parseInt(CommonUtil.getTime("mm"));
		}
		
		tp_start.setCurrentHour(hourStart);
		tp_start.setCurrentMinute(minuteStart);
		
		// The listener is attached after the setCurrent calls, so seeding the picker does not
		// count as a user change.
		tp_start.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				isTpStartChanged = true;
				tempHourStart = hourOfDay;
				tempMinuteStart = minute;
			}
		});

		TimePicker tp_end = (TimePicker) timeDialogManager.getViewById(R.id.tp_end_live);
		tp_end.setIs24HourView(true);
		

		
		String endTime = tv_end_time.getText().toString();

		// 还未选择过结束时间时，默认为当前时间之后2小时15分
		if(TextUtils.isEmpty(endTime)){
			
			// The default end is now plus 2 hours 15 minutes, with carry and wrap. At 22:50 this
			// gives hour 24 and minute 65; the minute becomes 5, the hour 25, then 25 % 24 = 1, so
			// 01:05.
			hourEnd = Integer.parseInt(CommonUtil.getTime("HH")) + 2;
			minuteEnd = Integer.parseInt(CommonUtil.getTime("mm")) + 15;
			if (minuteEnd >= 60) {
				minuteEnd %= 60;
				hourEnd ++;
			}
			hourEnd %= 24;
		}

		tp_end.setCurrentHour(hourEnd);
		tp_end.setCurrentMinute(minuteEnd);
		
		tp_end.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				isTpEndChanged = true;
				tempHourEnd = hourOfDay;
				tempMinuteEnd = minute;
			}
		});
	}
	

	/**
	 * 创建直播
	 */
	private void creatLive() {
		// Delegates to getCreatLiveData, which does the validation and the request.
		getCreatLiveData();
	}

	
	/**
	 * 创建直播
	 */
	private void getCreatLiveData() {
		// The checks run in order, and the first that fails shows its toast and stops the submit:
		// name, subject, knowledge point, exercise, times.
		if (TextUtils.isEmpty(liveName)) {
			ToastUtil.showShort("请填写课程名称!");
		} else {
			// A value of 0 in either field means onUpdate 505 has not delivered a subject yet.
			if (period == 0 || subjectid == 0) {
				ToastUtil.showShort("请选择学科");
			} else {
				if(TextUtils.isEmpty(kidList)){
					ToastUtil.showShort("请选择章节");
				}else if(TextUtils.isEmpty(tid)){
					ToastUtil.showShort("请布置习题");
				} else {
					if (TextUtils.isEmpty(mStarttime)||TextUtils.isEmpty(mEndtime)) {
						ToastUtil.showShort("请选择直播时间");
					} else {
						DialogUtil.showRequestDialog(this, "");
						Log.e("zf", "mEndtime = "+mEndtime);
						// When no date was confirmed, today's date in yyyy-MM-dd is sent; the
						// introduction is read straight from its field.
						httpRequest(
								ParamsSchool.getCreatLiveParams(liveName, flag, type, isfree, courseType, "语文", schoolid, classids, userids, period+"", subjectid+"", kidList, tid, 
										TextUtils.isEmpty(liveDate)?CommonUtil.getTime("yyyy-MM-dd"): liveDate,
										TextUtils.isEmpty(mStarttime)?"": mStarttime,TextUtils.isEmpty(mEndtime)?"": mEndtime, et_live_introdution.getText().toString(),subjectname),
								CreateLiveEntry.class, new ResponseCallBack() {

									@Override
									public void onRequestSucess(BaseEntry result, String jsonData) {
										if (result.getStatus() == 0) {
											// A scheduled live only needs the list refreshed. An
											// immediate live uses the returned push and replay
											// addresses and the new live id to start streaming at
											// once.
											if(flag==CourseConstants.COURSE_FANGSHI_YUYUE){ 
												ToastUtil.showShort("创建预约直播成功");
												finish();
												CommonUtil.refreshLiveList();
											}else{
												CreateLiveEntry.CreateLiveInfo datas = ((CreateLiveEntry) result).getData();
												if (datas != null) {
													String pushAddr = datas.getPushAddr();
													String liveReAddr = datas.getLiveReAddr();
													Log.e("zf","liveid = "+datas.getId());
													CommonUtil.initAndGoLive(CreateCourseLiveActivity.this,
															liveReAddr, pushAddr,
															datas.getId()+"",kidList+"",period+"",subjectid+"");
													CommonUtil.refreshLiveList();
													finish();
												} else {
														ToastUtil.showShort("create live null!");
												}
											}
										} else {
											ToastUtil.showShort("create live failed!");
										}
									}
									
									@Override
									public void onRequestFailed(String msg) {
									}
								}, UrlSchool.createLive);
					}
				}
			}
		}
	}
	
	/**
	 * The three helpers below reset the check icons of one option group before the tapped option
	 * is marked.
	 */
	private void clearStyleCheckImageSrc() {
		iv_style_course.setImageResource(R.drawable.icon_check_false);
		iv_style_zhuanti.setImageResource(R.drawable.icon_check_false);
		iv_style_live_guide.setImageResource(R.drawable.icon_check_false);
	}

	private void clearFangshiCheckImageSrc() {
		iv_fangshi_liji.setImageResource(R.drawable.icon_check_false);
		iv_fangshi_yuyue.setImageResource(R.drawable.icon_check_false);
	}

	private void clearIsFreeCheckImageSrc() {
		iv_free.setImageResource(R.drawable.icon_check_false);
		iv_not_free.setImageResource(R.drawable.icon_check_false);
	}


	/** 直播范围、学科、知识点、习题选择结果的回调 ***/

	@Override
	public void onUpdate(int what, Object obj) {
		// Codes 500 to 504 set the range and its label; 501, 502 and 503 also carry an id string
		// for the request.
		switch (what) {
		case 500:
			type = CourseConstants.TYPE_OPEN;
			tv_live_range.setText("完全公开");
			break;
		case 501:
			type = CourseConstants.TYPE_SHOOL;
			String schoolID = (String) obj;
			schoolid = schoolID;
			tv_live_range.setText("学校内部");
			break;
		case 502:
			type = CourseConstants.TYPE_CLASS;
			String classIds = (String) obj;
			classids = classIds;
			tv_live_range.setText("班级可见");
			break;
		case 503:
			type = CourseConstants.TYPE_SOMEBODY;
			String userIds = (String) obj;
			userids = userIds;
			tv_live_range.setText("指定可见");
			break;
		case 504:
			type = CourseConstants.TYPE_JUSTME;
			tv_live_range.setText("自己可见");
			break;
		case 505:
			// A payload that is not a HashMap leaves the period and subject unchanged, but the
			// knowledge point and exercise are still cleared below.
			if (obj != null && obj instanceof HashMap) {
				HashMap<String, Object> periodIEntrys = (HashMap<String, Object>) obj;
				period = 	(Integer)periodIEntrys.get("pid") ;
				subjectid = 	(Integer)periodIEntrys.get("sid") ;
				subjectname = (String) periodIEntrys.get("sname");
			}
			Log.e("zf",period+":"+subjectid+":"+subjectname);
			
			tv_live_xueke.setText(subjectname);

			//更换学科后，要把知识点，习题等清空
			clearZhishidian();
			clearXiti();
			
			break;
		case 506:
		
			// The chosen node's ancestors come first in kidList, for example parentIds "3,7" with
			// id 12 give "3,7,12"; a node without parents gives just its own id.
			selectedZhishidianNode = (Node) obj;
			kid = String.valueOf(selectedZhishidianNode.getId());
			String parentIds = selectedZhishidianNode.getParentIds();
			
			kidList = "";
			if(!TextUtils.isEmpty(parentIds)){
				kidList = parentIds + "," + kid;
			}else{
				kidList = kid;
			}
			
			tv_live_zhishidian.setText(selectedZhishidianNode.getName());
			
			//更换知识点后，把习题清空
			clearXiti();
			
			//通知清空知识点节点的选择
			ListenerManager.getInstance().postObserver(12, null);
			break;
		case 507:
			// An empty tid shows the required label again and blocks the submit.
			tid = (String) obj;
			tv_live_xiti.setText(TextUtils.isEmpty(tid)?"必选":"已布置");
			break;
		default:
			break;
		}

	}
	
	/**
	 * Emptying kidList blocks both the exercise row and the submit until a new knowledge point
	 * arrives through code 506.
	 */
	private void clearZhishidian(){
		kidList = "";
		selectedZhishidianNode = null;
		tv_live_zhishidian.setText("必选");
	}
	
	/**
	 * An empty tid makes getCreatLiveData ask for an exercise again.
	 */
	private void clearXiti(){
		tid = "";
		tv_live_xiti.setText("必选");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the observer list so that later updates no longer reach a
		// destroyed activity.
		ListenerManager.getInstance().unregistObserver(this);
	}
}
