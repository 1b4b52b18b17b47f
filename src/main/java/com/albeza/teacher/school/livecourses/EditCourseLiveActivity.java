/*
 * Edits an existing live session. initDataOnCreate copies the detail object from the launching
 * Intent into the form and into this activity's fields. The zhishidian list, question list and
 * period screens opened from here report back through ListenerManager, which calls onUpdate with a
 * numeric event code that rewrites the matching fields and labels. The observer is registered in
 * initAction and unregistered in onDestroy, so those two calls must stay paired. Saving runs
 * editLive, which sends the id, kidList, kid and introduction, posts the edited detail to
 * observers with code 509, and then calls editTimu with tid, period and subjectid.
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

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.LiveDetailEntry;
import com.albeza.teacher.httpresponse.school.PeriodEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.tree.Node;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.CommonUtil;
import framework.util.dialog.DialogManager;
import framework.util.net.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Screen state lives in plain fields that both the click handlers and onUpdate change. editLive
 * and editTimu read those fields when the user saves.
 */
public class EditCourseLiveActivity extends BaseActivity implements ListenerManager.UpdateListener {

    /**
     * liveDate is built only by the confirm button in pickDate. liveIntroduce follows the
     * introduction field through its TextWatcher, but editLive reads the EditText directly
     * instead.
     */
    private String liveName, liveDate, liveIntroduce, backPicturePath = "";
    private EditText et_live_name, et_live_introdution, et_price;
    private ImageView iv_style_course, iv_style_zhuanti, iv_style_live_guide, iv_fangshi_liji, iv_fangshi_yuyue, iv_free, iv_not_free;
    private TextView tv_live_range, tv_date, tv_start_time, tv_end_time, tv_duration, tv_live_xueke, tv_live_zhishidian, tv_live_xiti, tv_right_txt;
    /**
     * type holds the visibility range, flag the live mode and isfree the price choice. year, month
     * and day follow DatePicker numbering, where month is zero-based. livetimes is the length in
     * minutes worked out in pickTime. A subjectid below 1 counts as no subject chosen.
     */
    private int fee, type = CourseConstants.TYPE_OPEN, livetimes, flag = CourseConstants.COURSE_FANGSHI_LIJI, isfree = CourseConstants.COURSE_FREE, year, month, day, hourStart, minuteStart, hourEnd, minuteEnd, period, subjectid, courseType = CourseConstants.COURSE_TYPE_JUSTCOURSE;
    /**
     * kidList is a comma-separated list of the parent ids followed by kid. An empty tid means no
     * exercises are assigned, and editLive refuses to save in that case.
     */
    private String mEndtime, mStarttime, subjectname, kidList, kid, tid;
    private ArrayList<PeriodEntry.DataBean> periods;
    private DialogManager dateDialogManager, timeDialogManager;
    private Calendar calendar = Calendar.getInstance();
    private LinearLayout ll_price;
    private LiveDetailEntry.DataBean mLiveDetailForEdit;
    private String schoolid = "", classids = "", userids = "", periodDataJson;
    private Node selectedZhishidianNode;
    /**
     * These flags become true on the first picker change and nothing in this class sets them back
     * to false. Once one is true, every later confirm copies the matching temp values.
     */
    private boolean isTpStartChanged, isTpEndChanged;
    /**
     * These hold picker values until the dialog's confirm button is pressed. A tempYear of 0 means
     * the date picker has not reported a change yet.
     */
    private int tempHourStart, tempMinuteStart, tempHourEnd, tempMinuteEnd, tempYear, tempMonth, tempDay;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_create_course_live);
        String title = "编辑直播";
        initTitleWithLeftBack(title);
        // The title bar's right text acts as the save button, and onClick sends its id to
        // editLive.
        tv_right_txt = (TextView) findViewById(R.id.right_txt);
        tv_right_txt.setText("保存");
        tv_right_txt.setVisibility(View.VISIBLE);
        et_live_name = (EditText) findViewById(R.id.et_live_name);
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
        // Makes this activity receive onUpdate events. The matching unregistObserver call is in
        // onDestroy.
        ListenerManager.getInstance().registObserver(this);
        // All three listeners point to this activity's onClick, which picks the action by view id.
        tv_right_txt.setOnClickListener(this);
        findViewById(R.id.ll_live_zhishidian).setOnClickListener(this);
        findViewById(R.id.ll_live_xiti).setOnClickListener(this);
        //直播介绍
        et_live_introdution.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before it is stored.
                liveIntroduce = et_live_introdution.getText().toString().trim();
            }
        });
        //价格
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves fee at its last value. For example, typing 12 and then
                // deleting it sets fee to 12, then 1, and it stays at 1 once the field is empty.
                String feeStr = et_price.getText().toString();
                if (!TextUtils.isEmpty(feeStr)) {
                    fee = Integer.parseInt(feeStr);
                }
            }
        });
    }

    @Override
    protected void initDataOnCreate() {
        // Precondition: the launching Intent must carry the detail under this key. Every field
        // filled below comes from it.
        mLiveDetailForEdit = getIntent().getParcelableExtra("intent_key_live_detail");
        kidList = mLiveDetailForEdit.getKids();
        CommonUtil.setDecodeAndBiaoqingText(et_live_name, mLiveDetailForEdit.getLiveName());
        // The name is shown but cannot be edited, and editLive does not send a name.
        et_live_name.setEnabled(false);
        //课程类别
        courseType = mLiveDetailForEdit.getCourseType();
        // A courseType that matches none of the three cases leaves all the style icons as the
        // layout draws them.
        switch (courseType) {
            case CourseConstants.COURSE_TYPE_JUSTCOURSE:
                clearStyleCheckImageSrc();
                iv_style_course.setImageResource(R.drawable.icon_check_true);
                break;
            case CourseConstants.COURSE_TYPE_ZHUANTI:
                clearStyleCheckImageSrc();
                iv_style_zhuanti.setImageResource(R.drawable.icon_check_true);
                break;
            case CourseConstants.COURSE_TYPE_GUIDE:
                clearStyleCheckImageSrc();
                iv_style_live_guide.setImageResource(R.drawable.icon_check_true);
                break;
        }
        type = mLiveDetailForEdit.getType();
        Log.e("zf", "type = " + type);
        // Turns the numeric visibility type into its label. Any value not listed shows the
        // fallback label.
        String str = type == CourseConstants.TYPE_OPEN ? "完全公开" : type == CourseConstants.TYPE_JUSTME ? "自己可见" : type == CourseConstants.TYPE_SOMEBODY ? "指定可见" : type == CourseConstants.TYPE_CLASS ? "班级可见" : type == CourseConstants.TYPE_SHOOL ? "学校内部" : "可选";
        tv_live_range.setText(str);
        period = mLiveDetailForEdit.getPeriod();
        subjectid = mLiveDetailForEdit.getSubject();
        subjectname = mLiveDetailForEdit.getSubjectName();
        tv_live_xueke.setText(subjectname);
        // kid is kept as text because editLive sends it, and onUpdate builds kidList from it, both
        // as strings.
        kid = String.valueOf(mLiveDetailForEdit.getKid());
        tv_live_zhishidian.setText("已选");
        // The tid is stored as text, and the label shows the assigned state unless the text is
        // empty.
        tid = "" + mLiveDetailForEdit.getTid();
        tv_live_xiti.setText(TextUtils.isEmpty(tid) ? "可选" : "已布置");
        // Both icons are cleared before one is set. Any flag other than COURSE_FANGSHI_LIJI marks
        // the yuyue option.
        clearFangshiCheckImageSrc();
        flag = mLiveDetailForEdit.getFlag();
        iv_fangshi_liji.setImageResource(flag == CourseConstants.COURSE_FANGSHI_LIJI ? R.drawable.icon_check_true : R.drawable.icon_check_false);
        iv_fangshi_yuyue.setImageResource(flag == CourseConstants.COURSE_FANGSHI_LIJI ? R.drawable.icon_check_false : R.drawable.icon_check_true);
        // pickTime reads the time labels filled here. When a label is not empty, it keeps the hour
        // and minute already in the fields instead of using the current clock.
        tv_date.setText(mLiveDetailForEdit.getLiveDate());
        tv_start_time.setText(mLiveDetailForEdit.getStarttime());
        tv_end_time.setText(mLiveDetailForEdit.getEndtime());
        et_live_introdution.setText(mLiveDetailForEdit.getLiveIntroduce());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.ll_live_zhishidian:
                // A zhishidian list needs a subject, so the request is blocked until subjectid is
                // at least 1.
                if (subjectid < 1) {
                    ToastUtil.showShort("请先选择学科");
                    return;
                }
                getZhishidianData();
                break;
            case R.id.ll_live_xiti:
                // The question list is built from kidList, period and subjectid. tid is set
                // afterwards only by event 507 in onUpdate.
                if (TextUtils.isEmpty(kidList)) {
                    ToastUtil.showShort("请先选择知识点");
                    return;
                }
                Intent intent_zhishidian = new Intent(this, GetTiMuListForLiveActivity.class);
                intent_zhishidian.putExtra("intent_key_kid", kidList);
                intent_zhishidian.putExtra("intent_key_edu", period);
                intent_zhishidian.putExtra("intent_key_subject", subjectid);
                startActivity(intent_zhishidian);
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
            case R.id.ll_free:  //免费
                // Choosing free hides the price row and sets isfree. fee keeps whatever value it
                // had.
                ll_price.setVisibility(View.GONE);
                clearIsFreeCheckImageSrc();
                iv_free.setImageResource(R.drawable.icon_check_true);
                isfree = CourseConstants.COURSE_FREE;
                break;
            case R.id.right_txt:
                editLive();
                break;
        }
    }

    /**
     * 网络请求获取知识点数据
     */
    private void getZhishidianData() {
        DialogUtil.showRequestDialog(this, "");
        // period and subjectid are sent as strings. On status 0, the raw JSON reply goes to
        // ZhishidianListActivity unparsed. onUpdate handles event 506 by reading a Node as the
        // chosen zhishidian.
        httpRequest(ParamsSchool.getZhishidianParams("" + period, "" + subjectid), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() != 0) {
                    ToastUtil.showShort("获取知识点失败!");
                } else {
                    if (result.getStatus() == 0) {
                        Intent intent = new Intent(EditCourseLiveActivity.this, ZhishidianListActivity.class);
                        intent.putExtra("intent_key_zhishidian", jsonData);
                        startActivity(intent);
                        return;
                    }
                    ToastUtil.showShort("获取知识点失败!");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, UrlSchool.getZhishidianData);
    }

    /**
     * 网络请求,获取年段科目数据
     */
    private void getPeriodData() {
        DialogUtil.showRequestDialog(this, "");
        // On status 0 with a non-empty reply, the JSON is passed to PeriodActivity. onUpdate
        // handles event 505 by reading pid, sid and sname from a HashMap.
        httpRequest(ParamsSchool.getPeriodParams(), PeriodEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() != 0) {
                    ToastUtil.showShort("获取年段科目失败!");
                } else {
                    if (result.getStatus() == 0) {
                        if (!TextUtils.isEmpty(jsonData)) {
                            Intent intent = new Intent(EditCourseLiveActivity.this, PeriodActivity.class);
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
        // The dialog is built and shown first. The defaults below are filled in before
        // datePicker.init reads year, month and day, so that order must be kept.
        dateDialogManager = DialogManager.newDialog(this, R.layout.dialog_pick_date, R.style.dialogThemeFull).setCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are copied only if the picker reported a change. Otherwise the
                // confirm button keeps the defaults or the values confirmed last time.
                if (tempYear != 0) {
                    year = tempYear;
                    month = tempMonth;
                    day = tempDay;
                }
                // month is zero-based, so one is added and values below 10 get a leading zero. The
                // day is not padded. For example, month index 2 and day 5 give a date ending in
                // -03-5.
                if (month + 1 < 10) {
                    String tempMonth = "0" + (month + 1);
                    liveDate = year + "-" + tempMonth + "-" + day;
                } else {
                    liveDate = year + "-" + (month + 1) + "-" + day;
                }
                tv_date.setText(liveDate);
                dateDialogManager.dismiss();
            }
        }, R.id.tv_date_confirm).show(true);
        // A year of 0 means no date has been chosen yet, so today's date from the Calendar made at
        // construction becomes the starting value.
        if (year == 0) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePicker datePicker = (DatePicker) dateDialogManager.getViewById(R.id.dp_live);
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                // These parameters hide the fields of the same name, so the picker's values go
                // only into the temp fields.
                tempYear = year;
                tempMonth = month;
                tempDay = day;
                System.out.println("year = " + year + ",month = " + month + ",day = " + day);
            }
        });
    }

    private void pickTime() {
        // On confirm, the changed times are applied and formatted as zero-padded HH:mm labels, and
        // livetimes is worked out from them.
        timeDialogManager = DialogManager.newDialog(this, R.layout.dialog_pick_time, R.style.dialogThemeFull).setCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTpStartChanged) {
                    hourStart = tempHourStart;
                    minuteStart = tempMinuteStart;
                }
                if (isTpEndChanged) {
                    hourEnd = tempHourEnd;
                    minuteEnd = tempMinuteEnd;
                }

                if (hourStart < 10) {
                    mStarttime = "0" + hourStart + ":";
                } else {
                    mStarttime = hourStart + ":";
                }
                if (minuteStart < 10) {
                    mStarttime = mStarttime + "0" + minuteStart;
                } else {
                    mStarttime = mStarttime + minuteStart;
                }
                tv_start_time.setText(mStarttime);

                if (hourEnd < 10) {
                    mEndtime = "0" + hourEnd + ":";
                } else {
                    mEndtime = hourEnd + ":";
                }
                if (minuteEnd < 10) {
                    mEndtime = mEndtime + "0" + minuteEnd;
                } else {
                    mEndtime = mEndtime + minuteEnd;
                }
                tv_end_time.setText(mEndtime);
                timeDialogManager.dismiss();
                // If the end is not after the start, one day (1440 minutes) is added. For example,
                // 22:30 to 01:15 gives 1440 + (75 - 1350) = 165. Equal start and end times give
                // 1440.
                int duration = (hourEnd * 60 + minuteEnd) > (hourStart * 60 + minuteStart) ? 0 : 24 * 60;
                livetimes = duration + ((hourEnd * 60 + minuteEnd) - (hourStart * 60 + minuteStart));
                tv_duration.setText(String.valueOf(livetimes));
            }
        }, R.id.tv_time_confirm).show(true);
        TimePicker tpStart = (TimePicker) timeDialogManager.getViewById(R.id.tp_start_live);
        tpStart.setIs24HourView(true);
        String startTime = tv_start_time.getText().toString();
        if (TextUtils.isEmpty(startTime)) {
            // With an empty start label, the current clock time becomes the default start.
            hourStart = Integer.parseInt(CommonUtil.getTime("HH"));
            minuteStart = Integer.parseInt(CommonUtil.getTime("mm"));
        }
        tpStart.setCurrentHour(hourStart);
        tpStart.setCurrentMinute(minuteStart);
        tpStart.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                isTpStartChanged = true;
                tempHourStart = hour;
                tempMinuteStart = minute;
            }
        });
        TimePicker tpEnd = (TimePicker) timeDialogManager.getViewById(R.id.tp_end_live);
        tpEnd.setIs24HourView(true);
        String endTime = tv_end_time.getText().toString();
        if (TextUtils.isEmpty(endTime)) {
            // With an empty end label, the default end is the current time plus 2 hours and 15
            // minutes, and any minute overflow is carried into the hour. For example, 10:50 gives
            // minute 65, which becomes 13:05.
            hourEnd = Integer.parseInt(CommonUtil.getTime("HH")) + 2;
            minuteEnd = Integer.parseInt(CommonUtil.getTime("mm")) + 15;
            if (minuteEnd >= 60) {
                minuteEnd = minuteEnd % 60;
                hourEnd++;
            }
        }
        tpEnd.setCurrentHour(hourEnd);
        tpEnd.setCurrentMinute(minuteEnd);
        tpEnd.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                isTpEndChanged = true;
                tempHourEnd = hour;
                tempMinuteEnd = minute;
            }
        });
    }

    private void editLive() {
        // Saving needs both a zhishidian list and an assigned tid. onUpdate clears both of them
        // whenever the subject changes.
        if (TextUtils.isEmpty(kidList)) {
            ToastUtil.showShort("请先选择知识点");
            return;
        }
        if (TextUtils.isEmpty(tid)) {
            ToastUtil.showShort("请布置习题");
            return;
        }
        DialogUtil.showRequestDialog(this, "");
        // Only the live id, kidList, kid and the introduction text are sent in this request.
        UrlUtil.editLiveInfo(mLiveDetailForEdit.getId(), kidList, kid, et_live_introdution.getText().toString(), new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // On status 0, the local detail object is updated and posted to observers with
                // code 509. The activity then calls finish(), after which editTimu is started.
                if (result.getStatus() == 0) {
                    CommonUtil.refreshLiveList();
                    mLiveDetailForEdit.setKids(kidList);
                    mLiveDetailForEdit.setLiveIntroduce(et_live_introdution.getText().toString());
                    ListenerManager.getInstance().postObserver(509, mLiveDetailForEdit);
                    ToastUtil.showShort("保存成功");
                    finish();
                    editTimu();  //更新试卷
                } else {
                    ToastUtil.showShort("编辑直播失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        });

    }

    //编辑直播后更新试卷的习题、学段和学科
    private void editTimu() {
        // Sends tid, period and subjectid for this live id. The result is only logged, never shown
        // to the user.
        httpRequest(ParamsSchool.updateLiveXiti(mLiveDetailForEdit.getId(), tid, period, subjectid), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    Log.e("zf", "更新习题成功");
                } else {
                    Log.e("zf", "更新习题失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                Log.e("zf", "更新习题失败onRequestFailed");
            }
        }, UrlSchool.updateTimu);
    }

    /**
     * 清除课程类型的打勾图标
     */
    private void clearStyleCheckImageSrc() {
        // All three style icons are set to unchecked so the caller can check exactly one.
        iv_style_course.setImageResource(R.drawable.icon_check_false);
        iv_style_zhuanti.setImageResource(R.drawable.icon_check_false);
        iv_style_live_guide.setImageResource(R.drawable.icon_check_false);
    }

    /**
     * 清除直播方式的打勾图标
     */
    private void clearFangshiCheckImageSrc() {
        // Both mode icons are set to unchecked before the chosen one is checked.
        iv_fangshi_liji.setImageResource(R.drawable.icon_check_false);
        iv_fangshi_yuyue.setImageResource(R.drawable.icon_check_false);
    }

    /**
     * 清除是否免费的打勾图标
     */
    private void clearIsFreeCheckImageSrc() {
        // Both price icons are set to unchecked before the chosen one is checked.
        iv_free.setImageResource(R.drawable.icon_check_false);
        iv_not_free.setImageResource(R.drawable.icon_check_false);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
            // Codes 500 to 504 set the visibility range. Codes 501, 502 and 503 also store the
            // event object as the school, class or user id string.
            case 500:
                this.type = CourseConstants.TYPE_OPEN;
                tv_live_range.setText("完全公开");
                break;
            case 501:
                this.type = CourseConstants.TYPE_SHOOL;
                schoolid = (String) obj;
                tv_live_range.setText("学校内部");
                break;
            case 502:
                this.type = CourseConstants.TYPE_CLASS;
                classids = (String) obj;
                tv_live_range.setText("班级可见");
                break;
            case 503:
                this.type = CourseConstants.TYPE_SOMEBODY;
                userids = (String) obj;
                tv_live_range.setText("指定可见");
                break;
            case 504:
                this.type = CourseConstants.TYPE_JUSTME;
                tv_live_range.setText("自己可见");
                break;
            case 505:
                // When the object is not a HashMap, the old period and subject are kept, but the
                // zhishidian and xiti are still cleared. The Integer casts unbox, so a missing key
                // would fail there.
                if (obj != null && obj instanceof HashMap) {
                    period = (Integer) ((HashMap) obj).get("pid");
                    subjectid = (Integer) ((HashMap) obj).get("sid");
                    subjectname = (String) ((HashMap) obj).get("sname");
                }
                tv_live_xueke.setText(subjectname);
                // A new subject makes the chosen zhishidian and exercises invalid, so both are
                // reset. kid keeps its old value, but editLive checks kidList first.
                clearZhishidian();
                clearXiti();
                break;
            case 506:
                selectedZhishidianNode = (Node) obj;
                kid = String.valueOf(selectedZhishidianNode.getId());
                String parentIds = selectedZhishidianNode.getParentIds();
                // kidList is made of the parent ids plus the chosen id. For example, parents "3,7"
                // and id 12 give "3,7,12", and no parents give "12".
                kidList = "";
                if (!TextUtils.isEmpty(parentIds)) {//知识点id列表: 父节点id + 当前节点id
                    kidList = parentIds + "," + kid;
                } else {
                    kidList = kid;
                }
                tv_live_zhishidian.setText(selectedZhishidianNode.getName());
                // Exercises are tied to the zhishidian, so choosing a new one clears tid.
                clearXiti();
                break;
            case 507:
                // The event object is taken as the tid string. An empty tid turns the label back
                // to the optional state.
                tid = (String) obj;
                tv_live_xiti.setText(TextUtils.isEmpty(tid) ? "可选" : "已布置");
                break;
        }
    }

    private void clearZhishidian() {
        // Only kidList and the node are reset. kid is left as it was.
        kidList = "";
        selectedZhishidianNode = null;
        tv_live_zhishidian.setText("可选");
    }

    private void clearXiti() {
        // An empty tid makes editLive refuse to save until event 507 sets a new one.
        tid = "";
        tv_live_xiti.setText("可选");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from ListenerManager, matching the registration in initAction.
        ListenerManager.getInstance().unregistObserver(this);
    }
}
