/*
 * Runs the teacher's live-streaming screen. It reads the live id and course fields from the
 * launching Intent, previews the camera on a SurfaceView through CameraPreviewInterface, and uses
 * the start button to push to the URL held in CameraPreferences. Two flags drive the state:
 * preparedStart is set when a push is requested, and isLiving turns true only when onInfo reports
 * NOTIFY_CONNECT_OK, which also starts the blinking indicator, the elapsed-time clock and a server
 * status update. The connectivity receiver, onStop and connect timeouts tear the push down, and
 * onResume restarts a push that onStop stopped. Chat and exercise-id updates arrive through
 * ListenerManager's onUpdate, and leaving while live sends an end message before the live is
 * marked ended.
 */
package com.albeza.teacher.school.livecourses.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.nordarex.live.util.CameraPreferences;
import com.albeza.teacher.R;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.LiveXitiEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.mydb.MessageBean;
import com.albeza.teacher.school.livecourses.CourseConstants;
import com.albeza.teacher.school.livecourses.LivingCheckXitiActivity;
import com.albeza.teacher.school.livecourses.LivingSetXitiActivity;
import com.albeza.teacher.school.livecourses.adapter.LiveChatMsgAdapter;

import framework.dialog.DialogUtil;
import framework.dialog.ShareUtil;
import framework.dialog.ToastUtil;
import framework.util.CommonUtil;
import framework.util.IDateUtil;
import framework.util.KeyboardService;
import framework.util.net.UrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nativeInterface.CameraPreviewInterface;

@SuppressLint("NewApi")
public class CourseLiveActivity extends Activity implements CameraPreviewInterface.NetInfoListener,
        ListenerManager.UpdateListener {
    public static final int REQUEST_CODE = 0x77;
    public static final int RESULT_CODE = 0x78;
    private static final int CREATE_CODE = 0X83;
    /**
     * Message code handled by sensorHandler. startAnimation reposts it every 1200 ms so the red
     * dot fades again, until stopAnimation removes the pending copies.
     */
    private static final int START_ANIMATION = 0X84;
    private LinearLayout live_contains_live;
    private TextView btnStart;
    private ImageView live_red, live_cancle;
    private ImageView btnSwitchCapture;
    private CameraPreviewInterface cameraPreviewInterface;
    private SurfaceView surfaceView;
    private CameraPreferences cameraPreferences;
    private OrientationSensorListener listener;
    private SensorManager sm;
    private Sensor sensor;
    /**
     * 记录方向推流值
     */
    private int roration = 90;

    private View contentView;
    private ImageView iv_read_question, iv_set_question, iv_chat, iv_fenxiang;
    private String knowledgeIds;
    private String periodid, subjectid, liveId, liveReAddr;
    /**
     * Exercise ids for this live. initAreadySetTimu appends the ids it loads from the server,
     * onUpdate types 514 and 515 replace the whole list, and the set-question button joins the ids
     * with commas.
     */
    private ArrayList<String> xitiIds = new ArrayList<>();
    /**
     * 聊天控件
     */
    private LinearLayout editor_layout;
    private AutoCompleteTextView comment_edit;
    private RecyclerView rv_chat;
    private TextView send_text;
    private KeyboardService keyboardService;

    /**
     * Main-thread handler shared by two jobs. Code 888 carries an orientation in degrees from
     * OrientationSensorListener and maps it to the push rotation roration; START_ANIMATION repeats
     * the indicator blink. The values 0, 45, 135, 225 and 315, and -1 (unknown), match no branch
     * and leave roration unchanged. For example 100 gives 180, 270 gives 0 and 20 gives 90.
     */
    private Handler sensorHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 888:
                    Log.e("zf_test", "handler 888");
                    int orientation = msg.arg1;
                    if ((orientation > 45) && (orientation < 135)) {
                        Log.e("zf_test", "handler 888 - 180");
                        roration = 180;
                    } else if (orientation > 225 && orientation < 315) {
                        Log.e("zf_test", "handler 888 - 0");
                        roration = 0;
                    } else if (orientation > 135 && orientation < 225) {
                        Log.e("zf_test", "handler 888 - 270");
                        roration = 270;
                    } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                        Log.e("zf_test", "handler 888 - 90");
                        roration = 90;
                    }
                    break;
                case START_ANIMATION:
                    Log.e("zf_test", "handler START_ANIMATION");
                    startAnimation();
                    break;
            }
            setViewRotation(roration);
        }
    };

    /**
     * Backing list for the chat RecyclerView. The send button and onUpdate both append to it, then
     * call notifyDataSetChanged and scroll to the last index.
     */
    private List<MessageBean> mChatData = new ArrayList<>();
    private LiveChatMsgAdapter mChatAdapter;
    /**
     * Set by onStop when it had to stop a requested or running push, so onResume knows to
     * re-prepare the camera and push again.
     */
    private boolean fromStopLiveing = false;
    /**
     * Copy of roration taken when the start button begins a push; startAnimation switches on it.
     */
    private int rot = 0;

    /**
     * 开启和关闭
     */
    private boolean isLiving = false;
    /**
     * True from the moment a push is requested until it is stopped or times out. onInfo uses it to
     * decide whether a successful connection should go live or be shut down.
     */
    private boolean preparedStart = false;
    /**
     * Lets onDestroy unregister the receiver only if onCreate registered it, and only once.
     */
    public boolean mReceiverPlay_isRegister = false;

    /**
     * Watches connectivity changes. On a network whose type name is not WIFI it shows a
     * non-cancelable dialog: its positive button finishes the activity and its negative button
     * only closes the dialog. With no usable network it shows a toast and stops a connected push.
     */
    public BroadcastReceiver mReceiverPlay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                Log.d("mark", "网络状态已经改变");
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    // getTypeName reports "WIFI" for Wi-Fi, so every other network type, including
                    // ethernet, is treated as mobile here.
                    if (name.equals("WIFI")) {
                        Log.d("mark", "当前网络名称：is_wifi");

                    } else {
                        Log.d("mark", "当前网络名称：mobile");
                        new AlertDialog.Builder(CourseLiveActivity.this)
                                .setTitle("网络检测")
                                .setMessage(
                                        "检测当前非Wifi环境,继续直播可能产生超额流量费,继续播放?")
                                .setPositiveButton("否",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                finish();
                                            }
                                        })
                                .setNegativeButton("是",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                dialog.cancel();
                                            }
                                        }).setCancelable(false).show();
                    }
                } else {
                    Log.d("mark", "没有可用网络");
                    Toast.makeText(CourseLiveActivity.this, "没有网络", Toast.LENGTH_SHORT)
                            .show();
                    // Only a connected push is torn down here. A push that is requested but not
                    // yet connected keeps preparedStart, and onInfo later resolves it through a
                    // timeout or a connection.
                    if (isLiving) {
                        cameraPreviewInterface.stop();
                        stopAnimation();
                        isLiving = false;
                        btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_normal));
                    }

                }
            }
        }
    };
    /**
     * Shared callback for chat sends; it only logs. Status 0 counts as success, the same check the
     * other callbacks here use.
     */
    private ResponseCallBack sendMsgCallback = new ResponseCallBack() {
        @Override
        public void onRequestSucess(BaseEntry result, String jsonData) {
            if (result != null && result.getStatus() == 0) {
                L.e("直播间消息发送成功");
            } else {
                L.e("直播间消息发送失败");
            }
        }

        @Override
        public void onRequestFailed(String msg) {
            L.e("直播间消息发送失败");
        }
    };

    public void setViewRotation(int rot) {
        switch (rot) {
            case 0:
                break;
            case 90:
                rot = 360 - rot;
                break;
            case 180:
                break;
            case 270:
                rot = 360 - rot;
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for ListenerManager posts so onUpdate receives chat messages and exercise-id
        // lists. It is paired with the unregistration in onDestroy.
        ListenerManager.getInstance().registObserver(this);
        keyboardService = new KeyboardService(this);
        // Missing extras leave these fields null. A null liveId is then passed as-is to the
        // exercise, chat and state requests.
        knowledgeIds = getIntent().getStringExtra(
                "intent_key_live_knowledgeids");
        periodid = getIntent().getStringExtra("intent_key_live_edu");
        subjectid = getIntent().getStringExtra("intent_key_live_subjects");
        liveId = getIntent().getStringExtra("intent_key_live_id");
        liveReAddr = getIntent().getStringExtra("intent_key_live_re_addr");
        Log.e("zf", "liveid = " + liveId);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Locks the activity to portrait. Device tilt reaches the stream only through roration,
        // not through activity rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // contentView is a separate inflation. Every findViewById below resolves against the
        // layout installed by setContentView, not against this copy.
        contentView = View.inflate(this, R.layout.ac_course_live_main, null);
        setContentView(R.layout.ac_course_live_main);
        cameraPreviewInterface = CameraPreviewInterface.getInstance(this);
        // 90 matches roration's initial value for an upright portrait device.
        cameraPreviewInterface
                .setOrientation(90);
        cameraPreferences = CameraPreferences.getInstance(this);
        // initUI and initListener must run before init(surfaceView), because they look up
        // surfaceView and the buttons that the camera calls and listeners use.
        initUI();
        initListener();

        cameraPreviewInterface.init(surfaceView);
        cameraPreviewInterface.setNetInfoListener(this);
        // Registration is recorded in mReceiverPlay_isRegister so onDestroy can unregister it.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceiverPlay, mFilter);
        mReceiverPlay_isRegister = true;
        iv_set_question = (ImageView) findViewById(R.id.iv_set_question);
        // Joins xitiIds into one comma-separated string, e.g. ["12","15"] becomes "12,15" and an
        // empty list gives "". It passes that string and the live's course fields to the
        // exercise-setting screen.
        iv_set_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goSetXitiActivity = new Intent(CourseLiveActivity.this,
                        LivingSetXitiActivity.class);
                String resultString = "";
                //拼接xitiid
                if (xitiIds.size() > 0) {
                    for (int i = 0; i < xitiIds.size(); i++) {
                        if (i == 0) {
                            resultString = xitiIds.get(0);
                        } else {
                            resultString += "," + xitiIds.get(i);
                        }
                    }
                }

                goSetXitiActivity.putExtra("intent_key_live_xiti_ids", resultString);
                goSetXitiActivity.putExtra("intent_key_live_id", liveId);
                goSetXitiActivity.putExtra("intent_key_live_knowledgeids", knowledgeIds);
                goSetXitiActivity.putExtra("intent_key_live_edu", periodid);
                goSetXitiActivity.putExtra("intent_key_live_subjects", subjectid);
                startActivity(goSetXitiActivity);
            }
        });
        iv_chat = (ImageView) findViewById(R.id.iv_chat);
        iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the input row. Tapping fl_live_content or sending hides it again.
                editor_layout.setVisibility(View.VISIBLE);
            }
        });

        iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
        iv_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is offered only when a replay address came with the Intent.
                if (!TextUtils.isEmpty(liveReAddr)) {
                    ShareUtil.getInstance(CourseLiveActivity.this).setShareContent(CourseLiveActivity.this,
                            "直播分享", "直播分享", liveReAddr);
                }
            }
        });

        editor_layout = (LinearLayout) findViewById(R.id.editor_layout);

        comment_edit = (AutoCompleteTextView) findViewById(R.id.comment_edit);
        send_text = (TextView) findViewById(R.id.send_text);
        // The text is read and trimmed before setText("") clears the field. An empty string is
        // still sent and listed. The message is appended locally with the user's own avatar and
        // name rather than waiting for it to come back through onUpdate.
        send_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //发送消息的功能
                String msg = comment_edit.getText().toString().trim();
                sendLiveMsg(msg);
                comment_edit.setText("");
                editor_layout.setVisibility(View.GONE);
                //放入聊天数据中
                MessageBean bean = new MessageBean();
                bean.setHead(UserManangerr.getUserIcon());
                bean.setNick(UserManangerr.getUserName());
                bean.setMessage(msg);
                mChatData.add(bean);
                mChatAdapter.notifyDataSetChanged();
                keyboardService.hideKeyboard(v);
                // Scrolls to the newest entry; mChatData is non-empty here because a bean was just
                // added.
                rv_chat.scrollToPosition(mChatData.size() - 1);
            }
        });
        rv_chat = (RecyclerView) findViewById(R.id.rv_chat);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_chat.setLayoutManager(linearLayoutManager);
        // The adapter wraps mChatData itself, so appending to the list and then calling
        // notifyDataSetChanged is enough to show new rows.
        rv_chat.setAdapter(mChatAdapter = new LiveChatMsgAdapter(mChatData));
        //设置手持端的布局
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels (left 50, top 90, right 50, bottom 50), so they do not scale with
        // screen density.
        params.setMargins(50, 90, 50, 50);
        live_contains_live.setLayoutParams(params);

        // Tapping the content area dismisses the keyboard and hides the chat input row.
        findViewById(R.id.fl_live_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardService.hideKeyboard(editor_layout);
                editor_layout.setVisibility(View.GONE);
            }
        });
        tv_living_time = (TextView) findViewById(R.id.tv_living_time);
        // Loads exercises already attached to this live so the set-question screen starts from
        // them.
        initAreadySetTimu();
    }

    /**
     * 显示时间的布局
     */
    private TextView tv_living_time;

    /**
     * 初始化已经设置的题目
     */
    private void initAreadySetTimu() {
        // Appends each returned tid, as a string, to xitiIds rather than replacing the list. A
        // null result or a non-zero status shows a toast, and a transport failure is ignored.
        HttpRequest.getInstance().request(ParamsSchool.getLiveXiti(liveId), LiveXitiEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (null != result && result.getStatus() == 0) {
                    LiveXitiEntry liveXitiEntry = (LiveXitiEntry) result;
                    List<LiveXitiEntry.DataBean> data = liveXitiEntry.getData();
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            xitiIds.add(String.valueOf(data.get(i).getTid()));
                        }
                    }
                } else {
                    ToastUtil.showShort("获取统计信息失败,请稍后再试");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getLiveXiti);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after onStop stopped a push. It re-prepares the camera (unPrepared, then
        // onPrepared) and starts pushing at the current roration, leaving preparedStart true so
        // the next NOTIFY_CONNECT_OK makes the session live again.
        if (fromStopLiveing) {
            fromStopLiveing = false;
            cameraPreviewInterface.unPrepared();
            cameraPreviewInterface.onPrepared();
            cameraPreviewInterface.start(cameraPreferences.getLiveUrl(), roration);
            btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_prepared));
            preparedStart = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.e("isLiving = " + isLiving + ", preparedStart = " + preparedStart);
        // Stops both a live push and one still connecting, clears both flags and records
        // fromStopLiveing for onResume. livingTime is not reset, so the clock continues from its
        // last value after the restart.
        if (isLiving || preparedStart) {
            cameraPreviewInterface.stop();
            stopAnimation();
            isLiving = false;
            btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_normal));
            preparedStart = false;
            fromStopLiveing = true;
        }
    }

    /**
     * Shows the indicator and fades live_red from opaque to transparent over 1000 ms. It then
     * schedules START_ANIMATION for 1200 ms later so sensorHandler calls it again, which gives one
     * blink every 1.2 s until stopAnimation. A rot value outside 0, 90, 180 and 270 skips the
     * switch, but the line after it still shows the indicator.
     */
    private void startAnimation() {
        Log.e("zf_test", "startAnimation");
        switch (rot) {
            case 0:
                Log.e("zf_test", "startAnimation 0");
                live_contains_live.setVisibility(View.VISIBLE);
                break;
            case 90:
                Log.e("zf_test", "startAnimation 90");
                live_contains_live.setVisibility(View.VISIBLE);
                break;
            case 180:
                Log.e("zf_test", "startAnimation 180");
                live_contains_live.setVisibility(View.VISIBLE);
                break;
            case 270:
                Log.e("zf_test", "startAnimation 270");
                live_contains_live.setVisibility(View.VISIBLE);
                break;
        }
        live_contains_live.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        animationSet.addAnimation(alphaAnimation);
        live_red.startAnimation(animationSet);
        sensorHandler.sendEmptyMessageDelayed(START_ANIMATION, 1200);
    }

    /**
     * Hides the indicator and drops any pending START_ANIMATION, which ends the blink loop. A fade
     * already running on live_red is not cancelled, but its container is invisible.
     */
    private void stopAnimation() {
        Log.e("zf_test", "stopAnimation");
        live_contains_live.setVisibility(View.INVISIBLE);
        sensorHandler.removeMessages(START_ANIMATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera before unregistering the receiver and the observer.
        cameraPreviewInterface.doDestroy();
        if (mReceiverPlay_isRegister) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; any exception is swallowed, and the flag then stays true.
            try {
                unregisterReceiver(mReceiverPlay);
                mReceiverPlay_isRegister = false;
            } catch (Exception e) {
            }
        }
        ListenerManager.getInstance().unregistObserver(this);
        // Stops timerRunnable from rescheduling. A tick already posted still runs once, because
        // the callback is not removed here.
        isDestroy = true;
    }

    private void initUI() {
        live_contains_live = (LinearLayout) this
                .findViewById(R.id.live_contains_live);
        live_red = (ImageView) this.findViewById(R.id.live_red);
        btnStart = (TextView) this.findViewById(R.id.btnStartCapture);
        live_cancle = (ImageView) this.findViewById(R.id.live_cancle);
        Log.e("zf", "live_cancle = " + live_cancle);
        btnSwitchCapture = (ImageView) this.findViewById(R.id.btnSwitch);
        surfaceView = (SurfaceView) this.findViewById(R.id.camera_surfaceview);
        iv_read_question = (ImageView) findViewById(R.id.iv_read_question);
        ImageView iv_live_head = (ImageView) findViewById(R.id.iv_live_head);
        // Shows the current user's avatar in the header from UserManangerr's icon URL.
        ImageloadManager.display(iv_live_head, UserManangerr.getUserIcon());
        initAction();
    }

    private void initAction() {
        // The close icon goes through exitLive, the same path as the back key, so leaving while
        // live always asks for confirmation.
        live_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitLive();
            }
        });

        iv_read_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showXitiDialog();
            }
        });
    }

    /**
     * 查看直播习题.
     */
    private void showXitiDialog() {
        // The checking screen receives the id under the extra key liveid, not the
        // intent_key_live_id key used for the setting screen.
        Intent goCheckXiti = new Intent(this, LivingCheckXitiActivity.class);
        goCheckXiti.putExtra("liveid", liveId);
        startActivity(goCheckXiti);
    }

    private void refreshXitiResult() {
        ToastUtil.showShort("刷新习题结果");
    }

    private void initListener() {
        // Three cases. With nothing requested and not live, it starts a push at roration, records
        // rot, hides the button and shows the chat icon. With nothing requested but live, it
        // stops. With a push requested, it stops and clears everything. Going live is left to
        // onInfo.
        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!preparedStart) {
                    if (!isLiving) {
                        Log.e("zf_test", "btnStart !isLiving = true");
                        Log.d("LIVE", "地址推送确认="
                                + cameraPreferences.getLiveUrl() + "roration = " + roration);
                        cameraPreviewInterface.start(
                                cameraPreferences.getLiveUrl(), roration);
                        rot = roration;
                        btnStart.setVisibility(View.GONE);
                        iv_chat.setVisibility(View.VISIBLE);

                    } else {
                        Log.e("zf_test", "btnStart !isLiving = false");
                        cameraPreviewInterface.stop();
                        stopAnimation();
                        isLiving = false;
                        btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_normal));
                    }
                    // Set in both inner branches, so after a stop from the isLiving branch a
                    // NOTIFY_CONNECT_OK would still be treated as a requested push.
                    preparedStart = true;
                } else {
                    Log.e("zf_test", "btnStart !preparedStart = false");
                    cameraPreviewInterface.stop();
                    stopAnimation();
                    isLiving = false;
                    btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_normal));
                    preparedStart = false;
                }
            }
        });
        btnSwitchCapture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSwitchCamera();
            }
        });
    }

    private void doSwitchCamera() {
        // Switching is refused while a push is requested but not yet connected. The button stays
        // unclickable until doAfterSwitch re-enables it, so repeated taps cannot start overlapping
        // switches.
        if (!preparedStart || isLiving) {
            btnSwitchCapture.setClickable(false);
            cameraPreviewInterface.switchCamera(new CameraPreviewInterface.SwitchCameraListener() {

                @Override
                public void switchCamera() {
                    // When live, it stops the blink and restarts the push at the current roration.
                    // preparedStart is still true, so the next NOTIFY_CONNECT_OK restarts the
                    // animation, the state update and the timer.
                    if (isLiving) {
                        stopAnimation();
                        cameraPreviewInterface.start(
                                cameraPreferences.getLiveUrl(), roration);
                        btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_prepared));
                    }
                }

                @Override
                public void doAfterSwitch() {
                    // 切换完成后恢复按钮可点击
                    btnSwitchCapture.post(new Runnable() {

                        @Override
                        public void run() {
                            // Posted to the button so the re-enable runs on the UI thread whatever
                            // thread doAfterSwitch is called from.
                            btnSwitchCapture.setClickable(true);
                        }
                    });

                }
            });
        }
    }

    /**
     * 直播状态: 2 直播中 3 已结束
     *
     * @param liveState
     */
    private void updateLiveState(int liveState) {
        //发送网络请求，告知服务器直播状态
        UrlUtil.changeLiveState(liveId, "" + liveState, new ResponseCallBack() {
            // The outcome is only logged. Status 0 means success, and nothing retries a failed
            // state change.
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                int status = result.getStatus();
                if (status == 0) {
                    Log.e("zf", "LIVE_STATE success");
                } else {
                    Log.e("zf", "LIVE_STATE faild1");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                Log.e("zf", "LIVE_STATE faild2");
            }
        });
    }


    @Override
    public void onInfo(int what) {
        // On timeout, everything is stopped, and the toast appears only if the user had a push
        // requested. On connect, a requested push goes live, while a connection that arrives after
        // the user stopped (preparedStart false) is shut down at once.
        switch (what) {
            case CameraPreviewInterface.NOTIFY_CONNECT_TIMEOUT:
                Log.e("zf_test", "onInfo NOTIFY_CONNECT_TIMEOUT");
                cameraPreviewInterface.stop();
                stopAnimation();
                isLiving = false;
                btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_normal));
                if (preparedStart) {
                    Toast.makeText(CourseLiveActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                }
                preparedStart = false;

                break;
            case CameraPreviewInterface.NOTIFY_CONNECT_OK:
                if (preparedStart) {
                    Log.e("zf_test", "onInfo NOTIFY_CONNECT_OK preparedStart = true");
                    isLiving = true;
                    btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_ing));
                    startAnimation();
                    updateLiveState(CourseConstants.LIVE_STATE_IN_LIVING); //2表示直播中
                    // startLivingTimer removes any pending tick first, so repeated connections
                    // never run two clocks at once.
                    startLivingTimer();
                } else {
                    Log.e("zf_test", "onInfo NOTIFY_CONNECT_OK preparedStart = false");
                    cameraPreviewInterface.stop();
                    stopAnimation();
                    isLiving = false;
                    btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_normal));
                    preparedStart = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initSensor() {
        // Samples the accelerometer at the UI rate; readings reach sensorHandler through
        // OrientationSensorListener as message 888.
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(sensorHandler);
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Converts accelerometer readings into a screen angle of 0 to 359 degrees, or -1 when the
     * device is too flat, and posts each one as message 888 with the angle in arg1.
     */
    public class OrientationSensorListener implements SensorEventListener {
        public final static int ORIENTATION_UNKNOWN = -1;
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;
        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            // The axes are negated so the angle below comes from the direction gravity pulls
            // across the screen.
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the y
            // value
            if (magnitude * 4 >= Z * Z) {
                // Degrees per radian, 180/π.
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                // Upright portrait, values (0, 9.8, 0): X=0 and Y=-9.8, so atan2(9.8, 0) is 90
                // degrees and the orientation is 0, which sensorHandler treats as no change.
                orientation = 90 - (int) Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (rotateHandler != null) {
                rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();

            }
        }

    }

    @Override
    public void onUpdate(int fromType, Object obj) {
        // Type 511 drops the first comma-separated field of the text and rejoins the rest, e.g.
        // "u1,hello,world" becomes "hello,world". Text without a comma, or whose split yields one
        // part such as "u1,", becomes an empty string, because readMsg starts empty.
        switch (fromType) {
            case 511://接收到直播间消息
                MessageBean object = (MessageBean) obj;
                String message = object.getMessage();
                String readMsg = "";
                if (!TextUtils.isEmpty(message) && message.contains(",")) {
                    String[] split = message.split(",");
                    if (split.length > 1) {
                        for (int j = 0; j < split.length; j++) {
                            if (j != 0) {
                                readMsg = readMsg + (TextUtils.isEmpty(readMsg) ? "" : ",") + split[j];
                            }
                        }
                        L.e("真实消息内容为 : " + readMsg);
                    }
                }
                object.setMessage(readMsg);
                mChatData.add(object);
                // The list is changed on the calling thread, but the adapter refresh and the
                // scroll are posted to rv_chat so they run on the UI thread.
                rv_chat.post(new Runnable() {
                    @Override
                    public void run() {
                        mChatAdapter.notifyDataSetChanged();
                        rv_chat.scrollToPosition(mChatData.size() - 1);
                    }
                });
                break;
            case 514:
                // The cast is unchecked, and this activity now holds the same list instance the
                // poster passed in. Type 515 below does the same without logging.
                xitiIds = (ArrayList<String>) obj;
                for (String str : xitiIds) {
                    L.e("str = " + str);
                }
                break;
            case 515:  //刷新直播题目
                xitiIds = (ArrayList<String>) obj;
                break;
            default:
                break;
        }
    }

    /**
     * 发送直播间消息
     *
     * @param message
     */
    private void sendLiveMsg(String message) {
        // The text is wrapped by CommonUtil with liveId and the live-room message type; the result
        // is only logged by sendMsgCallback.
        UrlUtil.liveSendMsg(CommonUtil.initLiveMsgBean(message, liveId), liveId, CourseConstants.MSG_TYPE_LIVE_ROOM, sendMsgCallback);
    }

    /**
     * Seconds counted since the first time this activity went live. It is never reset, and it is
     * multiplied by 1000 for formatting as HH:mm:ss.
     */
    private int livingTime = 0;    //记录直播的时间

    /**
     * 开始直播计时
     */
    private void startLivingTimer() {
        // Removing first guarantees a single pending tick, so the clock advances once per second
        // even if this is called repeatedly.
        livingTimeHandler.removeCallbacks(timerRunnable);
        livingTimeHandler.postDelayed(timerRunnable, 1000);
    }

    private Handler livingTimeHandler = new Handler();
    /**
     * Each tick increments and displays before checking. The tick that finds isLiving false still
     * adds one second and then stops the chain, and a later startLivingTimer resumes from that
     * value.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            livingTime++;
            String time = CommonUtil.getTimeByMillim(livingTime * 1000, "HH:mm:ss");
            L.e(time);
            tv_living_time.setText(time);
            //每隔1000毫秒执行一次。
            if (!isDestroy && isLiving) {
                livingTimeHandler.postDelayed(this, 1000);
            }
        }
    };

    private boolean isDestroy;

    /**
     * 退出当前直播
     */
    private void exitLive() {
        // When live, a confirmation dialog appears; OK sends the end message, posts 510 with 3 to
        // observers, finishes and refreshes the live list. When not live, it finishes and
        // refreshes without touching the server state. finish runs before the send completes, so
        // the end state is set from the callback after the activity closes.
        if (isLiving) {
            DialogUtil.showOkCancleDialog(this, "是否结束当前直播?", new DialogUtil.DialogBtnClickCallBack() {
                @Override
                public void canleClick() {
                }

                @Override
                public void okClick() {
                    //发送关闭直播消息，并通知播出列表更新播出列表
                    sendEndLiveXmppMsg();
                    ListenerManager.getInstance().postObserver(510, 3);
                    finish();
                    CommonUtil.refreshLiveList();
                }
            });
        } else {
            finish();
            CommonUtil.refreshLiveList();
        }
    }

    /**
     * 发送直播结束的xmpp消息
     */
    private void sendEndLiveXmppMsg() {
        //发送直播间消息(结束直播)
        String txtMessage = "";
        // The message id is a random UUID with its four dashes removed, 32 hex characters. The
        // bean carries the sender's id, avatar, name and user type, the live id as room and type
        // 26, and it is serialized with Gson.
        MessageBean bean = new MessageBean();
        bean.setMessageid(UUID.randomUUID().toString().replace("-", ""));
        bean.setFrom(UserManangerr.getUserId());
        bean.setHead(UserManangerr.getUserIcon());
        bean.setNick(UserManangerr.getUserName());
        bean.setTime(IDateUtil.getCurrentTime());
        bean.setRoomId(liveId);
        bean.setType(26);
        bean.setMessage(txtMessage);
        bean.setRoomName(""); //群名称 直播问群 群名称 设置默认值
        bean.setTohead(""); //发送对象头像设置默认值
        bean.setChatType(0);
        bean.setUserType(UserManangerr.getUserMessage().getType());
        Gson gson = new Gson();
        String msg = gson.toJson(bean);
        L.e("临时 拼装的message : " + msg);
        // Both callbacks set the state to LIVE_STATE_END_LIVING, so the live is marked ended
        // whether or not the end message reaches the server. On success the result status is not
        // checked.
        UrlUtil.liveSendMsg(msg, liveId, 26, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                //XML发送成功，即发送成功，修改直播状态为3
                updateLiveState(CourseConstants.LIVE_STATE_END_LIVING);
            }

            @Override
            public void onRequestFailed(String msg) {
                updateLiveState(CourseConstants.LIVE_STATE_END_LIVING);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        L.d("CallingActivity-onKeyDown");
        boolean flag = true;
        // Only the first back event (repeat count 0) goes to exitLive and is consumed by returning
        // true; held-repeat back events and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            L.d("点击了CallingActivityActvity页面的返回键");
            exitLive();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }
}
