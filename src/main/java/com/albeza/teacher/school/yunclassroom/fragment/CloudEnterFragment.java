/*
 * Shows a cloud class's live-lesson schedule and lets the user enter the class's live room.
 * onResume fetches the schedule into KeChengAdapter. The enter button fetches room info and builds
 * a RoomInfo plus login credentials; demo classes first fetch a demo account. A background thread
 * then tries each server address with LoginHelper until a front login succeeds, and asks
 * EngineAgent to log into the room. The outcome arrives through the room-login broadcast or the
 * MCU state listener, where claimRoomLogin keeps loginRoom from being requested twice, and a
 * result of 0 opens InteractiveClassroomActivity.
 */
package com.albeza.teacher.school.yunclassroom.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralberex.engine.RoomInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseFragment;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.EnterYunClassEntry;
import com.albeza.teacher.httpresponse.school.ClassScheduleEntry;
import com.albeza.teacher.httpresponse.school.CloudDemoUserEntry;
import com.albeza.teacher.httpresponse.util.HttpJieXiUtil;
import com.albeza.teacher.school.yunclassroom.CloudListActivity;
import com.albeza.teacher.school.yunclassroom.EngineAgent;
import com.albeza.teacher.school.yunclassroom.InteractiveClassroomActivity;
import com.albeza.teacher.school.yunclassroom.LoginHelper;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.IDisplayUtil;
import framework.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：进入云班级
 */
public class CloudEnterFragment extends BaseFragment {
    private RecyclerView rv_zhouji;
    private CloudListActivity mActivity;
    private TextView left_back;
    /**
     * Starts empty and is handed to the adapter; onResume later swaps in the server's list by
     * reference.
     */
    private List<ClassScheduleEntry.DataBean> classScheduleData = new ArrayList<>();
    private ImageView iv_enter_cloud_class;
    private int classId;//云班级id
    private int isDemo;//是否是演示数据
    private EngineAgent mEngineAgent;
    private LoginHelper mLoginHelper;
    private BroadcastReceiver mBCReceiver;
    /**
     * Static, so every instance shares it; cleared when each login attempt starts and set true
     * only by a room-login result of 0.
     */
    public static boolean isLoginSuccess = false;
    private KeChengAdapter mKeChengAdapter;
    private RecyclerView rv_kecheng_list;
    /**
     * Built on the main thread from the room-info response, then read by the polling thread and by
     * the MCU listener.
     */
    private RoomInfo mToLoginRoom;
    /**
     * Marks that loginRoom has already been requested for the current attempt; cleared at the
     * start of toLoginRoom and on an MCU disconnect, volatile so the polling thread sees those
     * writes.
     */
    private volatile boolean mRoomLoginRequested = false;
    /**
     * Stays -1 unless the demo-account response supplies an id; forwarded to the classroom
     * activity as the "demoId" extra.
     */
    private int demoId=-1;

    @Override
    public void setContentView() {
        // The cast requires the host to be CloudListActivity; any other host throws
        // ClassCastException here.
        mActivity = (CloudListActivity) getActivity();
        setRootView(R.layout.fr_cloud_enter);
        //获取传递过来的参数
        Bundle args = getArguments();
        // Arguments must be set before the fragment is created; a missing key reads as 0.
        classId = args.getInt("classId");
        isDemo = args.getInt("isDemo");
        // Must come after mActivity is set, because the receiver is registered on that activity.
        initBCReceiver();
        initLoginHelper();
        mEngineAgent=EngineAgent.getInstance();
    }


    @Override
    public void findViewAndInitAction() {
        //设置顶部背景高度为屏幕宽度的0.56倍
        RelativeLayout rl_top_bg = (RelativeLayout) rootView.findViewById(R.id.rl_top_bg);
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) rl_top_bg.getLayoutParams();
        int screenWidth = IDisplayUtil.getScreenWidth(getActivity());
        rllp.width = screenWidth;
        // The header keeps a fixed aspect ratio, e.g. a 1080 px wide screen gives 1080 * 0.56 =
        // 604.8, truncated to 604 px.
        rllp.height = (int) (screenWidth * 0.56);
        rl_top_bg.setLayoutParams(rllp);
        rootView.findViewById(R.id.iv_enter_cloud_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCloudInfoAndEnter();
            }
        });
        rv_kecheng_list = (RecyclerView) rootView.findViewById(R.id.rv_kecheng_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_kecheng_list.setLayoutManager(linearLayoutManager);
        // The list stays empty until the schedule request in onResume returns.
        mKeChengAdapter = new KeChengAdapter(R.layout.item_cloud_schedule, classScheduleData);
        rv_kecheng_list.setAdapter(mKeChengAdapter);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the schedule is refreshed whenever the fragment returns to
        // view; a failed or empty response leaves the previous list shown.
        super.onResume();
        //请求课表数据
        HttpRequest.getInstance().requestNoParse(ParamsSchool.getClassLiveScheduleParams("" + classId, "" + isDemo), new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (TextUtils.isEmpty(jsonData)) return;
                ClassScheduleEntry entry = new Gson().fromJson(jsonData, ClassScheduleEntry.class);
                if (entry == null) return;
                if (entry.getStatus() != 0) return;
                // setNewData below gives the adapter this same list, so the field and the adapter
                // stay in step.
                classScheduleData = entry.getData();
                for (ClassScheduleEntry.DataBean data : classScheduleData) {
                    L.e("临时 " + data.getOrderName());
                }
                mKeChengAdapter.setNewData(classScheduleData);
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, UrlSchool.getClassLiveSchedule);
    }

    /**
     * 请求云课堂信息并且进入课堂
     */
    private void requestCloudInfoAndEnter() {
        // Both status 2 and any other non-zero status end with the same toast; only status 0 goes
        // on to build the room.
        HttpRequest.getInstance().requestNoParse(ParamsSchool.getCloudClassRoomInfoParams("" + classId, "" + isDemo), new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (TextUtils.isEmpty(jsonData)) {
                    ToastUtil.showShort("获取房间信息失败,请稍后再试");
                    return;
                }
                EnterYunClassEntry rsl = new Gson().fromJson(jsonData, EnterYunClassEntry.class);
                if (rsl == null) {
                    ToastUtil.showShort("获取房间信息失败,请稍后再试");
                    return;
                }
                if(rsl.getStatus()==2){
                    ToastUtil.showShort("进入房间失败");
                    return;
                }
                if (rsl.getStatus() != 0) {
                    ToastUtil.showShort("进入房间失败");
                    return;
                }

                // A new RoomInfo is created on every press of the enter button, replacing the one
                // a previous attempt used.
                mToLoginRoom = new RoomInfo();
                EnterYunClassEntry.MyRoomInfo myRoomInfo = rsl.getData().getRoomInfo();
                EnterYunClassEntry.MyUserInfo myUserInfo = rsl.getData().getUserInfo();
                mToLoginRoom.setCurUserCount(myRoomInfo.getCurUserCount());
                mToLoginRoom.setFrontUserId(myUserInfo.getFrontUserId());
                mToLoginRoom.setMaxUserCount(myRoomInfo.getMaxUserCount());
                mToLoginRoom.setNodeDoMainID(myRoomInfo.getNodeId());
                mToLoginRoom.setNodeDoMainName(myRoomInfo.getNodeName());
                // roomId, roomType, userRight and verifyMode arrive as strings; Integer.parseInt
                // throws NumberFormatException if any is null or not numeric.
                mToLoginRoom.setRoomID(Integer.parseInt(myRoomInfo.getRoomId()));
                mToLoginRoom.setRoomName(myRoomInfo.getRoomName());
                mToLoginRoom.setRoomPasswd(myUserInfo.getPwd());
                mToLoginRoom.setRoomType(Integer.parseInt(myRoomInfo.getRoomType()));
                mToLoginRoom.setRouterAddr(myRoomInfo.getRoomRouterAddr());
                mToLoginRoom.setServerAddr(myRoomInfo.getSrvAddr());
                mToLoginRoom.setUserRight(Integer.parseInt(myRoomInfo.getUserRight()));
                mToLoginRoom.setVerifyMode(Integer.parseInt(myRoomInfo.getVerifyMode()));
                // Credentials default to the room-info user; the demo branch below replaces them
                // before any login starts.
                mLoginHelper.mUserName = myUserInfo.getUserId();
                mLoginHelper.mUserPwd = myUserInfo.getPwd();
                // Demo classes need a separate demo account, whose front user id, user name and
                // password overwrite the values set above.
                if (isDemo == 1) {
                    //    请求演示用户信息接口
                    HttpRequest.getInstance().requestNoParse(ParamsSchool.justTokenParams(), new ResponseCallBack() {
                        @Override
                        public void onRequestSucess(BaseEntry result, String jsonData) {
                            if (!TextUtils.isEmpty(jsonData)) {
                                // The status is read before full parsing so that 100 (no account
                                // free) and other errors get their own messages.
                                int status = HttpJieXiUtil.getStatus(jsonData);
                                if (status == 0) {
                                    CloudDemoUserEntry data = new Gson().fromJson(jsonData, CloudDemoUserEntry.class);
                                    if (data != null && data.getStatus() == 0) {
                                        // Only the demo account's fields change; all other room
                                        // settings still come from the room-info response.
                                        mToLoginRoom.setFrontUserId(data.getData().getFrontUserId());
                                        mLoginHelper.mUserName = data.getData().getUserId();
                                        mLoginHelper.mUserPwd = data.getData().getPassword();
                                        demoId = data.getData().getDemoId();
                                        //启动线程进行轮询操作
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs off the main thread because toLoginRoom
                                                // blocks on each front login and sleeps between
                                                // retries.
                                                toLoginRoom(mToLoginRoom);
                                                System.out.println(mToLoginRoom);
                                            }
                                        }).start();
                                        // This return skips the toast below, as the returns after
                                        // the specific toasts do.
                                        return;
                                    }
                                }else if(status==100){
                                    ToastUtil.showShort("暂时无法分配云课堂账号,请稍后再试");
                                    return;
                                }else{
                                    ToastUtil.showShort(HttpJieXiUtil.getErrorMsg(jsonData));
                                    return;
                                }
                            }
                            // Reached when the body is empty, or when status is 0 but the parsed
                            // entry is null or carries a non-zero status.
                            ToastUtil.showShort("获取演示用户信息失败,请稍后再试");
                        }

                        @Override
                        public void onRequestFailed(String msg) {
                            ToastUtil.showShort(msg);
                        }
                    }, UrlSchool.getDemoUserInfo);
                } else {
                    //启动线程进行轮训操作
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Same background polling as the demo path, using the room-info
                            // credentials unchanged.
                            toLoginRoom(mToLoginRoom);
                            System.out.println(mToLoginRoom);
                        }
                    }).start();

                }
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort(msg);
            }
        }, UrlSchool.getCloudClassRoomInfo);
    }


    /**
     * 进入教室
     *
     * @param mToLoginRoom 要登录的房间信息
     */
    private void toLoginRoom(RoomInfo mToLoginRoom) {
        // Both flags are reset first, so a success or request left over from an earlier attempt
        // cannot end or block this one.
        isLoginSuccess = false;
        mRoomLoginRequested = false;
        L.e("临时 toLoginRoom");
        // This method runs on a worker thread, so the progress dialog is shown through the
        // main-thread handler.
        IAppclication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showRequestDialog(mActivity, "正在进入房间..");
            }
        });
        // Addresses are tried in the order they appear in the ";"-separated server string, e.g.
        // "a:1;b:2" gives two attempts, first a:1.
        ArrayList<String> mcuList = parseTcpServerList(mToLoginRoom.getServerAddr());
        // Null only when the server string is null or empty; the dialog is closed and no login is
        // tried.
        if (mcuList == null) {
            //没有可用的服务器地址,关闭对话框
            IAppclication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dissmissRequestDialog();
                }
            });
            return;
        }
        for (int i = 0; i < mcuList.size(); i++) {
            L.e("临时 轮询第" + (i + 1) + "次");
            // The room-login broadcast can set this flag while the loop runs, for example after
            // the MCU listener has already logged in, so it is checked before each address.
            if (isLoginSuccess) {//如果其中一次轮询返回登录成功,就直接返回
                L.e("临时 登录成功 结束toLoginRoom方法");
                DialogUtil.dissmissRequestDialog();
                break;
            }
            String addr = mcuList.get(i);
            if (addr == null) {
                L.e("临时 获取前置登录的ip和端口为null,进入下次轮询");
                continue;
            }
            L.e("临时 前置登录 addr : " + addr);
            // Blocking front login against one address; false moves on to the next address after a
            // pause.
            boolean ret = mLoginHelper.loginMcuServer(addr);
            L.e("临时 前置登录返回 ret = " + ret);
            if (!ret) {
                try {
                    // 线程暂停2秒钟
                    L.e("临时 等待5秒");
                    // Waits 2 000 ms before the next address.
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // After the last address fails the dialog is closed and the attempt ends with no
                // further message.
                if (i == mcuList.size() - 1) {
                    //进入最后一次轮询的时候,dissmissRequestDialog
                    DialogUtil.dissmissRequestDialog();
                }
                continue;
            }
            // Fails when the MCU listener has already requested the room login or a login has
            // succeeded, so loginRoom is not sent twice.
            if (!claimRoomLogin()) {
                L.e("临时 前置登录成功 但是 isLoginSuccess 显示为true 可能已经调用过登录方法");
                return;
            }
            L.e("临时 前置登录成功 调用loginRoom方法真正登录房间");
            //调用登录方法,并且返回
            mEngineAgent.loginRoom(mToLoginRoom);
            break;
        }
    }

    /**
     * Synchronized so the polling thread and the MCU callback cannot both win; it returns true at
     * most once until mRoomLoginRequested is cleared again.
     */
    private synchronized boolean claimRoomLogin() {
        if (isLoginSuccess || mRoomLoginRequested) return false;
        mRoomLoginRequested = true;
        return true;
    }

    /**
     * Returns null for a null or empty string, otherwise the pieces between ";" in order;
     * String.split drops trailing empty pieces, so "a;b;" gives [a, b].
     */
    public static ArrayList<String> parseTcpServerList(String server) {
        if (server == null || server.isEmpty()) {
            return null;
        }

        String[] mcuArr = server.split(";");
        ArrayList<String> result = new ArrayList<String>();
        if (mcuArr == null) {
            return result;
        }
        for (int i = 0; i < mcuArr.length; i++) {
            String mcuEntry = mcuArr[i];
            result.add(mcuEntry);
        }
        return result;
    }

    private void initBCReceiver() {
        L.e("临时 initBCReceiver");
        mBCReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A missing "result" extra reads as -1, which onRoomLoginResult treats as failure.
                int result = intent.getIntExtra("result", -1);
                // Only the room-login broadcast overwrites the flag. A missing "result" extra
                // defaults to -1 and counts as failure.
                if ("anyv.broadcast.action.room_login".equals(action)) isLoginSuccess = result == 0 ? true : false;
                L.e("临时 CloudEnterFragment initBCReceiver action = " + action + ",真正登录" + (isLoginSuccess ? "成功" : "失败"));
                if (action.equals("anyv.broadcast.action.room_login")) {
                    L.e("临时 action = " + action + ",result = " + result);
                    DialogUtil.dissmissRequestDialog();
                    L.e("临时 调用 onRoomLoginResult 1");
                    // Starts the classroom only for a result of 0; any other value is only logged.
                    onRoomLoginResult(result);
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("anyv.broadcast.action.room_login");
        // Connectivity changes are received as well, but this receiver does nothing with them.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the host activity, so unregisterReceiver must run before that activity is
        // destroyed.
        mActivity.registerReceiver(mBCReceiver, filter);
    }

    private void initLoginHelper() {
        // The shared LoginHelper also holds the user name and password that
        // requestCloudInfoAndEnter writes before polling starts.
        mLoginHelper = LoginHelper.getInstance();
        mLoginHelper.setInterClsRoomListener(new LoginHelper.InterClsRoomListener() {
            @Override
            public void onInterClsRoomResult(String json) {
            }
        });
        mLoginHelper.setMcuModuleListener(new LoginHelper.McuModuleListener() {
            @Override
            public void onMcuLoginState(int result) {
                L.e("临时 setMcuModuleListener 连接房间返回结果值=" + result);
                //1: 连接成功, 4: 重连成功, 2: 连接断开
                if (result == 1 || result == 4) {
                    if (claimRoomLogin()) {
                        L.e("临时 setMcuModuleListener 连接房间成功 或者 重连成功 调用真正登录房间的方法");
                        mEngineAgent.loginRoom(mToLoginRoom);
                    } else {
                        L.e("临时 setMcuModuleListener 可能已经登录成功 这里return");
                        return;
                    }
                } else if (result == 2) {
                    L.e("临时 调用 onRoomLoginResult 2");
                    // Cleared on disconnect so a later reconnect (4) can request the room login
                    // again; 4099 is not 0, so onRoomLoginResult only logs it.
                    mRoomLoginRequested = false;
                    onRoomLoginResult(4099);
                }
            }
        });
    }

    /**
     * Only 0 counts as success; it records isLoginSuccess and opens the classroom.
     */
    protected void onRoomLoginResult(int result) {
        DialogUtil.dissmissRequestDialog();
        L.e("进入房间结果值 = " + result);
        if (result == 0) {
            isLoginSuccess = true;
            Intent intent = new Intent(mActivity, InteractiveClassroomActivity.class);
            // Non-demo classes pass -1 here.
            intent.putExtra("demoId",demoId);
            mActivity.startActivity(intent);
        } else {
            L.d("进入房间返回结果值=" + result);
        }
    }


    /**
     * The null checks let this run safely before setup; Context.unregisterReceiver throws
     * IllegalArgumentException if the receiver is not registered, so call it once for each
     * registration.
     */
    public void unregisterReceiver() {
        if (mBCReceiver == null) return;
        if (mActivity == null) return;
        L.e("临时 注销mBCReceiver");
        mActivity.unregisterReceiver(mBCReceiver);
    }

    /**
     * Binds schedule rows: name, subject, time range, and a live-state label whose icon and colour
     * depend on isLive.
     */
    private class KeChengAdapter extends BaseQuickAdapter<ClassScheduleEntry.DataBean> {

        public KeChengAdapter(int layoutResId, List<ClassScheduleEntry.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ClassScheduleEntry.DataBean dataBean) {
            // The divider above a row is hidden only for the first row.
            baseViewHolder.setVisible(R.id.v_base_line, baseViewHolder.getAdapterPosition() != 0);
            baseViewHolder.setText(R.id.tv_name, dataBean.getOrderName());
            baseViewHolder.setText(R.id.tv_schdule_name, dataBean.getSubject());
            // Start and end times are shown as HH:mm, e.g. "08:00-08:45".
            baseViewHolder.setText(R.id.tv_time, Utils.longToString(dataBean.getStartTime(), "HH:mm") + "-" + Utils.longToString(dataBean.getEndTime(), "HH:mm"));
            // Any isLive value outside 0 to 4 keeps this default label.
            String textStr = "未开始";
            int isLive = dataBean.getIsLive();
            switch (isLive) {
                case 0:
                    textStr = "未知";
                    break;
                case 1:
                    textStr = "直播中";
                    break;
                case 2:
                    textStr = "已播放";
                    break;
                case 3:
                    textStr = "即将开始";
                    break;
                case 4:
                    textStr = "未开始";
                    break;
            }
            baseViewHolder.setText(R.id.tv_action, textStr);
            ImageView iv_action = baseViewHolder.getView(R.id.iv_action);
            // Only a live lesson (1) shows the action icon and the title colour; every other state
            // hides the icon and uses the grey text colour.
            if (isLive == 1) {
                iv_action.setVisibility(View.VISIBLE);
            } else {
                iv_action.setVisibility(View.INVISIBLE);
            }
            baseViewHolder.setTextColor(R.id.tv_action, isLive == 1 ? getResources().getColor(R.color.title_color) : Color.parseColor("#3f4449"));
            // Scales the row's views for the screen, as this app's layouts do elsewhere.
            AutoUtils.autoSize(baseViewHolder.getConvertView());
        }
    }
}
