/*
 * Shows the details of one live session and sets up a single main action button based on whether
 * the current user created the session and on its status. initView decodes the JSON detail from
 * the intent, fills the labels and sets isMyLive, status and isOrder. initDataOnCreate reads those
 * fields, so it must run after them, and it sets the button text, the firstBtnAction code and the
 * delete button's visibility. doLiveAction then dispatches on firstBtnAction. A countdown timer
 * and ListenerManager events 509 and 510 can later change the detail, the status and the button.
 */
package com.albeza.teacher.school.livecourses;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.LiveDetailEntry;
import com.albeza.teacher.httpresponse.school.LivePlayBackEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.video.LivePlayActivity;
import com.albeza.teacher.video.VideoPlayActivity;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.CommonUtil;
import framework.util.net.UrlUtil;

import java.net.URLDecoder;
import java.util.List;

/**
 * Registers itself with ListenerManager in initAction and unregisters in onDestroy, so onUpdate
 * gets events only while the screen is alive.
 */
public class LiveDetailActivity extends BaseActivity
        implements ListenerManager.UpdateListener {

    private TextView tv_live_name;
    private TextView tv_live_author_name;
    private TextView tv_course_name1;
    private TextView tv_course_name2;
    private TextView tv_live_detail_time;
    private TextView tv_live_action;
    private TextView tv_delete_live;
    private View     v_blanck;
    private TextView tv_live_introduce;
    private ImageView iv_live_icon;

    private LiveDetailEntry.DataBean mLiveDetail;
    /**
     * True when the creator id, turned into a string, equals UserManangerr.getUserId(). It selects
     * the owner branch of initDataOnCreate.
     */
    private boolean                  isMyLive;

    //1未开直播 2正在直播中 3往期直播
    private int status     = 0;
    /**
     * Only read for non-owners viewing a session that has not started, where it is compared with
     * IS_ORDER_NO.
     */
    private int isOrder    = 0;
    /**
     * Action code that doLiveAction switches on. It is set by initDataOnCreate and by the timer's
     * onFinish, and a value matching none of the cases makes a click do nothing.
     */
    private int firstBtnAction;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_live_detail);
        TextView right_btn = findViewById(R.id.right_btn);
        tv_live_name = findViewById(R.id.tv_live_name);
        tv_live_author_name = findViewById(R.id.tv_live_author_name);
        tv_course_name1 = findViewById(R.id.tv_course_name1);
        tv_course_name2 = findViewById(R.id.tv_course_name2);
        tv_live_detail_time = findViewById(R.id.tv_live_detail_time);
        tv_live_action = findViewById(R.id.tv_live_action);
        tv_delete_live = findViewById(R.id.tv_delete_live);
        v_blanck = findViewById(R.id.v_blanck);
        tv_live_introduce = findViewById(R.id.tv_live_introduce);
        iv_live_icon = findViewById(R.id.iv_live_icon);
        Intent intent = getIntent();
        // The detail arrives here as a JSON string, unlike the Parcelable that doLiveAction hands
        // on to the edit screen.
        String liveDetail = intent.getStringExtra("intent_key_live_detail");
        Log.e("zf", "liveDetail = " + liveDetail);
        // If the extra is missing or empty, mLiveDetail stays null and none of the labels below
        // are filled.
        if (!TextUtils.isEmpty(liveDetail)) {
            LiveDetailEntry data = new Gson().fromJson(liveDetail, LiveDetailEntry.class);
            // Finishes the screen and shows a toast when parsing yields no data. The return stops
            // the rest of initView from running.
            if (data == null || data.getData() == null) {
                finish();
                ToastUtil.showShort("数据异常,请稍后再试");
                return;
            } else {
                mLiveDetail = data.getData();
            }
        }
        if (mLiveDetail != null) {
            // The live name is stored URL-encoded. The single-argument URLDecoder.decode uses the
            // platform default charset.
            String title = URLDecoder.decode(mLiveDetail.getLiveName());
            initTitleWithLeftBack(title);
            int createuserId = mLiveDetail.getCreateuser();
            // Concatenating with "" turns the int creator id into a string to match the string
            // user id, e.g. 42 becomes "42".
            isMyLive = (createuserId + "").equals(UserManangerr.getUserId());
            Log.e("zf", "self = " + isMyLive);
            status = mLiveDetail.getStatus();
            Log.e("zf", "status = " + status);
            isOrder = mLiveDetail.getIsOrder();
            Log.e("zf", "isOrder = " + isOrder);
            //初始化界面名称
            tv_live_name.setText(URLDecoder.decode(mLiveDetail.getLiveName()));
            tv_live_author_name.setText(mLiveDetail.getUserTrueName());
            tv_course_name1.setText(CommonUtil.getPeriodById(mLiveDetail.getPeriod()));
            tv_course_name2.setText(mLiveDetail.getSubjectName());
            //flag为1时显示创建时间，否则显示直播时间
            if (mLiveDetail.getFlag() == CourseConstants.COURSE_FANGSHI_LIJI) {
                tv_live_detail_time.setText(mLiveDetail.getCreatetime());
            } else {
                // Shows the scheduled slot as "date start ~ end", joined from three separate
                // fields.
                tv_live_detail_time.setText(mLiveDetail.getLiveDate() + " " +
                                                    mLiveDetail.getStarttime() + " ~ " +
                                                    mLiveDetail.getEndtime());
            }
            tv_live_introduce.setText(mLiveDetail.getLiveIntroduce());
            if (!TextUtils.isEmpty(mLiveDetail.getHeadPath())) {
                ImageloadManager.display(iv_live_icon, mLiveDetail.getHeadPath());
            }
        }
    }

    @Override
    protected void initAction() {
        // Must be paired with unregistObserver in onDestroy, or the manager would keep calling
        // this finished screen.
        ListenerManager.getInstance().registObserver(this);
        tv_live_action.setOnClickListener(this);
        tv_delete_live.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.tv_live_action:
                doLiveAction();
                break;
            case R.id.tv_delete_live:
                // Deletion needs confirmation, and the cancel callback does nothing.
                DialogUtil.showOkCancleDialog(this, "确认删除", new DialogUtil.DialogBtnClickCallBack() {
                    @Override
                    public void okClick() {
                        deletLive();
                    }

                    @Override
                    public void canleClick() {

                    }
                });
                break;
        }
    }

    //删除直播
    private void deletLive() {
        // A result status of 0 closes the screen and refreshes the live list, and any other status
        // shows a toast. The failure callback shows nothing.
        UrlUtil.deleteLive(mLiveDetail.getId(), new ResponseCallBack() {

            @Override
            public void onRequestSucess(BaseEntry result, String jsonString) {
                if (result != null && result.getStatus() == 0) {
                    finish();
                    CommonUtil.refreshLiveList();
                } else {
                    ToastUtil.showShort("删除直播失败,请稍后再试");
                }
            }

            @Override
            public void onRequestFailed(String error) {

            }
        });
    }

    //根据直播状态，处理直播事项
    private void doLiveAction() {
        // START and CONTINUE call initAndGoLive with the same arguments. PLAY, ORDER and
        // INTO_OTHER_LIVE first report to the server and only move on after a successful response.
        switch (firstBtnAction) {
            case CourseConstants.EDIT:
                Intent goEditActivity = new Intent(this, EditCourseLiveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("intent_key_live_detail", mLiveDetail);
                goEditActivity.putExtras(bundle);
                startActivity(goEditActivity);
                break;
            case CourseConstants.START:
                // Numeric ids, period and subject are passed as strings by concatenating with "".
                CommonUtil.initAndGoLive(this, mLiveDetail.getLiveReAddr(), mLiveDetail.getPushAddr(),
                                         mLiveDetail.getId() + "", mLiveDetail.getKid() + "",
                                         mLiveDetail.getPeriod() + "", mLiveDetail.getSubject() + "");
                break;
            case CourseConstants.CONTINUE:
                CommonUtil.initAndGoLive(this, mLiveDetail.getLiveReAddr(), mLiveDetail.getPushAddr(),
                                         mLiveDetail.getId() + "", mLiveDetail.getKid() + "",
                                         mLiveDetail.getPeriod() + "", mLiveDetail.getSubject() + "");
                break;
            case CourseConstants.PLAY:
                //进入回看
                doOrderOrUpdateLivePepoleNum(CourseConstants.TYPE_IS_PLAY);
                break;
            case CourseConstants.ORDER:
                //预约更新
                doOrderOrUpdateLivePepoleNum(CourseConstants.TYPE_IS_YUYUE);
                break;
            case CourseConstants.INTO_OTHER_LIVE:
                //更新直播数
                doOrderOrUpdateLivePepoleNum(CourseConstants.TYPE_IS_PLAY_LIVE);
                break;
        }
    }

    private void goPlayBack() {
        // Shows a request dialog while the playback list for this session's sessionId is fetched.
        DialogUtil.showRequestDialog(this, "");
        UrlUtil.goPlayBackActivity(mLiveDetail.getSessionId(),
                                   new ResponseCallBack() {
                                       @Override
                                       public void onRequestSucess(BaseEntry result,
                                                                   String jsonString) {
                                           if (result != null && result.getStatus() == 0) {
                                               // The cast relies on this request's result being a
                                               // LivePlayBackEntry.
                                               List<LivePlayBackEntry.DataBean> playBackBean =
                                                       ((LivePlayBackEntry) result).getData();
                                               // A null or empty playback list shows a toast
                                               // instead of opening the player.
                                               if (playBackBean != null && playBackBean.size() != 0) {
                                                   Intent goVideoActivity =
                                                           new Intent(LiveDetailActivity.this,
                                                                      VideoPlayActivity.class);
                                                   //当前仅获取列表中第一个视频链接
                                                   goVideoActivity.putExtra("video_url",
                                                                            playBackBean.get(0)
                                                                                        .getMediaFilePath());
                                                   goVideoActivity
                                                           .putExtra("video_introduce",
                                                                     mLiveDetail.getLiveIntroduce());
                                                   // The same id, status and decoded name extras are
                                                   // also sent to the live player in intoOtherLive.
                                                   goVideoActivity.putExtra("liveID",mLiveDetail.getId());
                                                   goVideoActivity.putExtra("status",mLiveDetail.getStatus());
                                                   goVideoActivity.putExtra("name",URLDecoder.decode(mLiveDetail.getLiveName()));
                                                   startActivity(goVideoActivity);
                                               } else {
                                                   ToastUtil.showShort("回看数据异常,请稍后尝试!");
                                               }
                                           } else {
                                               ToastUtil.showShort("获取回看信息错误,请稍后再试");
                                           }
                                       }

                                       @Override
                                       public void onRequestFailed(String error) {

                                       }
                                   });
    }

    /**
     * Opens LivePlayActivity using the pull address from getLiveReAddr as playAddress. The decoded
     * name is sent twice, under "name" and "liveTitle".
     */
    private void intoOtherLive() {
        int mLiveDetailId = mLiveDetail.getId();
        Intent intent = new Intent(this, LivePlayActivity.class);
        Log.e("zf", "地址 = " + mLiveDetail.getLiveReAddr());
        intent.putExtra("video_introduce", mLiveDetail.getLiveIntroduce());
        intent.putExtra("liveID", mLiveDetailId);
        intent.putExtra("status", mLiveDetail.getStatus());
        intent.putExtra("name", URLDecoder.decode(mLiveDetail.getLiveName()));
        intent.putExtra("playAddress", mLiveDetail.getLiveReAddr());
        intent.putExtra("liveTitle", URLDecoder.decode(mLiveDetail.getLiveName()));
        startActivity(intent);
    }

    /**
     * Sends the session id and type to the server. On a response status of 0, type picks the
     * follow-up: mark as booked, open the live stream or fetch playback. Any other status shows a
     * toast with the code, and a request failure shows nothing.
     */
    private void doOrderOrUpdateLivePepoleNum(final int type) {
        DialogUtil.showRequestDialog(this, "");
        UrlUtil.orderOrUpdateLivePepoleNum(mLiveDetail.getId(), type, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonString) {
                // This local status is the server response code and shadows the field that holds
                // the live state.
                int status = result.getStatus();
                if (status == 0) {
                    switch (type) {
                        case CourseConstants.TYPE_IS_YUYUE:
                            // After booking, the button stays disabled until a status event
                            // reports that the live has started.
                            tv_live_action.setText("已预约 请等待");
                            tv_live_action.setEnabled(false);
                            //预约需要刷新列表
                            CommonUtil.refreshLiveList();
                            break;
                        case CourseConstants.TYPE_IS_PLAY_LIVE:
                            intoOtherLive();
                            break;
                        case CourseConstants.TYPE_IS_PLAY:
                            goPlayBack();
                            break;
                    }
                } else {
                    ToastUtil.showShort("请求失败请稍后再试" + status);
                }
            }

            @Override
            public void onRequestFailed(String error) {

            }
        });
    }

    @Override
    protected void initDataOnCreate() {
        // The owner can edit, start, continue or review the session, and sees the delete button in
        // every state except live.
        if (isMyLive) {
            //与我有关
            switch (status) {
                case CourseConstants.LIVE_STATE_NOT_START:
                    //未开始
                    long timeleft = getTimeleft();
                    // Example: with about 30 hours left, the first branch offers editing. With
                    // about 2 hours left, the countdown runs. Once the start time has passed,
                    // timeleft is zero or below and "start live" is offered.
                    if (timeleft > CourseConstants.TIME_MILLIM_ONE_DAY) {
                        Log.e("zf", timeleft + ">24*60*60*1000l");
                        //显示编辑，删除，修改直播   大于24小时
                        tv_live_action.setText("编辑直播内容");
                        firstBtnAction = CourseConstants.EDIT;
                        showSecondeTvUser(true);
                    } else if (timeleft > 0) {
                        //显示删除，修改,倒计时 //时间小于24小时
                        Log.e("zf", timeleft + ">0");
                        showStartLiveTimer(timeleft);
                        // NULL is not one of doLiveAction's case labels, so clicks during the
                        // countdown start nothing until onFinish switches the code to START.
                        firstBtnAction = CourseConstants.NULL;
                        showSecondeTvUser(true);
                    } else {
                        //显示删除，立即开播
                        Log.e("zf", timeleft + "<=0");
                        tv_live_action.setText("开始直播");
                        firstBtnAction = CourseConstants.START;
                        showSecondeTvUser(true);
                    }
                    break;
                case CourseConstants.LIVE_STATE_IN_LIVING:
                    //正在直播：继续直播
                    tv_live_action.setText("继续直播");
                    firstBtnAction = CourseConstants.CONTINUE;
                    // Delete is hidden while the session is live.
                    showSecondeTvUser(false);
                    break;
                case CourseConstants.LIVE_STATE_END_LIVING:
                    //往期视频，删除直播，回看
                    tv_live_action.setText("进入回看");
                    firstBtnAction = CourseConstants.PLAY;
                    showSecondeTvUser(true);
                    break;
            }
        } else {
            // Viewers never see the delete button or the blank spacer next to it.
            showSecondeTvUser(false);
            switch (status) {
                case CourseConstants.LIVE_STATE_NOT_START:
                    //未开始
                    if (isOrder == CourseConstants.IS_ORDER_NO) {
                        tv_live_action.setText("点击预约");
                        firstBtnAction = CourseConstants.ORDER;
                    } else {
                        // Already booked: only the text changes, and firstBtnAction keeps its
                        // previous value.
                        tv_live_action.setText("已预约 请等待");
                    }
                    break;
                case CourseConstants.LIVE_STATE_IN_LIVING:
                    //正在直播：进入直播
                    tv_live_action.setText("进入观看直播");
                    // Re-enables the button, which booking disables. When event 510 reports the
                    // live state, this branch turns a booked viewer's disabled button back into
                    // "watch live".
                    tv_live_action.setEnabled(true);
                    firstBtnAction = CourseConstants.INTO_OTHER_LIVE;
                    break;
                case CourseConstants.LIVE_STATE_END_LIVING:
                    //往期视频：回看
                    tv_live_action.setText("进入回看");
                    firstBtnAction = CourseConstants.PLAY;
                    break;
            }
        }
    }

    // 未开始的 判断是否到开播时候--是  距离开始按钮显示“开始直播”  否 显示倒计时

    //24小时范围内显示倒计时
    private CountDownTimer timer;

    /**
     * Cancels any earlier timer first, so a rerun of initDataOnCreate from event 510 does not
     * leave two timers writing the same button.
     */
    private void showStartLiveTimer(long timerLeftTime) {
        Log.e("zf", "time = " + timerLeftTime);
        cancleTimer();
        // Ticks every 1000 ms. Each tick gets the remaining milliseconds and shows them formatted
        // as HH:mm:ss on the button.
        timer = new CountDownTimer(timerLeftTime, 1000) {
            @Override
            public void onTick(long l) {
                Log.e("zf", "onTick l = " + l);
                //显示倒计时
                tv_live_action.setText(CommonUtil.getTimeByMillim(l, "HH:mm:ss"));
            }

            @Override
            public void onFinish() {
                // Puts the button into the same state as the branch where the start time has
                // already passed: the text is "start live", the action is START and delete is
                // shown.
                timer.cancel();
                tv_live_action.setText("开始直播");
                tv_live_action.setEnabled(true);
                //显示进入直播
                firstBtnAction = CourseConstants.START;
                showSecondeTvUser(true);
            }
        };
        timer.start();
    }

    private void showSecondeTvUser(boolean isVisibile) {
        v_blanck.setVisibility(isVisibile ? View.VISIBLE : View.GONE);
        tv_delete_live.setVisibility(isVisibile ? View.VISIBLE : View.GONE);
    }

    //返回距直播开始的剩余毫秒数
    private long getTimeleft() {
        // Parses "liveDate starttime" as yyyy-MM-dd HH:mm:ss and subtracts the current time.
        // Example: a start 90 minutes from now gives left = 5,400,000 and logs 90 minutes. If
        // either field is empty, timeInMillis stays 0, so left is minus the current time and the
        // owner gets "start live".
        String liveDate = mLiveDetail.getLiveDate();
        String starttime = mLiveDetail.getStarttime();
        long timeInMillis = 0;
        if (!TextUtils.isEmpty(liveDate) && !TextUtils.isEmpty(starttime)) {
            String fomatString = "yyyy-MM-dd HH:mm:ss";
            timeInMillis = CommonUtil
                    .strTimeChangeToMillimTime(liveDate + " " + starttime, fomatString);
        } else {
            ToastUtil.showShort("获取到的直播开始日期或时间异常");
        }
        Log.e("zf", "timeInMillis = " + timeInMillis);
        long now = System.currentTimeMillis();
        Log.e("zf", "now = " + now);
        long left = timeInMillis - now;
        Log.e("zf", "left = " + left);
        Log.e("zf", "剩余分钟数 = " + (left / 1000 / 60));
        return left;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates this screen's views after destroy, and
        // removes the observer.
        cancleTimer();
        ListenerManager.getInstance().unregistObserver(this);
    }

    private void cancleTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onUpdate(int eventType, Object data) {
        switch (eventType) {
            // Event 509 replaces the whole detail object, but only the introduction label is
            // refreshed on screen.
            case 509:
                //无需刷新，更新整个数据
                mLiveDetail = (LiveDetailEntry.DataBean) data;
                tv_live_introduce.setText(mLiveDetail.getLiveIntroduce());
                break;
            case 510:
                // Event 510 carries the new status as a boxed int. initDataOnCreate is rerun with
                // it, and isMyLive and isOrder keep their values from initView.
                status = (int) data;
                initDataOnCreate();
                break;
        }
    }
}
