/*
 * Settings screen with three toggles, for the non-wifi hint, new-message sound and new-message
 * vibration, each kept in a boolean field that mirrors a CacheManager key. The other rows share an
 * invitation, open other screens or the app-store page, clear the cache after a confirmation, or
 * log out. initView loads each toggle with defaults false, true and true. Each tap flips the
 * field, stores it under the same key and swaps the button background between choice_box2 for on
 * and choice_box1 for off.
 */
package com.albeza.teacher.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.main.LoginActivity;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.XMPPManager;

import framework.dialog.BottomToUpDialog;
import framework.dialog.DialogUtil;
import framework.dialog.ShareUtil;
import framework.dialog.ToastUtil;
import framework.util.DataCleanUtil;

import java.util.List;

public class SettingActivity extends BaseActivity {
    
    private Button bt_wifi_onoff;
    private Button bt_voice_onoff;
    private Button bt_shake_onoff;
    
    private TextView tv_cache_size;

    /**
     * Mirror of KEY_NO_WIFI_HINT; it must be flipped and stored together with the key, or the
     * button and the stored value drift apart.
     */
    private boolean flagWifi;
    
    /**
     * Mirrors of KEY_NEW_MSG_NOTIFI_VOICE and KEY_NEW_MSG_NOTIFI_SHAKE, changed only through their
     * buttons in onClick.
     */
    private boolean sp_voice_status;
    private boolean sp_shake_status;
    
    @Override
    protected void initView() {
        setContentView(R.layout.ac_mine_setting);
        initTitleWithLeftBack("设置");
        
        flagWifi = CacheManager.getInstance().getBoolean("KEY_NO_WIFI_HINT", false);
        bt_wifi_onoff = (Button) findViewById(R.id.bt_wifi_onoff);
        bt_wifi_onoff.setBackgroundResource(flagWifi ? R.drawable.choice_box2 : R.drawable.choice_box1);
        
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        // The size label is hidden but still filled, and a failure reading the cache size is only
        // printed, so the screen still opens.
        tv_cache_size.setVisibility(View.GONE);
        try {
            tv_cache_size.setText(DataCleanUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        bt_voice_onoff = (Button) findViewById(R.id.bt_voice_onoff);
        bt_shake_onoff = (Button) findViewById(R.id.bt_shake_onoff);
        
        // Both default to true, so sound and vibration count as on until the user turns them off.
        sp_voice_status = CacheManager.getInstance().getBoolean("KEY_NEW_MSG_NOTIFI_VOICE", true);
        sp_shake_status = CacheManager.getInstance().getBoolean("KEY_NEW_MSG_NOTIFI_SHAKE", true);
        
        bt_voice_onoff.setBackgroundResource(sp_voice_status ? R.drawable.choice_box2 : R.drawable.choice_box1);
        bt_shake_onoff.setBackgroundResource(sp_shake_status ? R.drawable.choice_box2 : R.drawable.choice_box1);
        
    }

    @Override
    protected void initAction() {
        findViewById(R.id.view_invite_friend_add).setOnClickListener(this);
        findViewById(R.id.view_new_msg_notifi).setOnClickListener(this);
        findViewById(R.id.view_clear_cache).setOnClickListener(this);
        findViewById(R.id.view_feedback).setOnClickListener(this);
        findViewById(R.id.view_about_me).setOnClickListener(this);
        findViewById(R.id.view_pingjia).setOnClickListener(this);
        findViewById(R.id.view_exit).setOnClickListener(this);
        bt_wifi_onoff.setOnClickListener(this);
        bt_voice_onoff.setOnClickListener(this);
        bt_shake_onoff.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_invite_friend_add:// 邀请好友
                    
                // The invitation text starts with the current user's name from UserManangerr.
                ShareUtil.getInstance(this).setShareContent(this, "伴学网", UserManangerr.getUserName()
                        + "老师邀请你下载伴学网app，一起快乐学习！", "http://www.share-app.example/shareH5/bxwdownload-teacher.html");
                break;
            case R.id.view_new_msg_notifi:// 消息通知
                startActivity(NewMsgNotifiActivity.class);

                break;
            case R.id.view_clear_cache:// 清除缓存

                clearCache();
                break;
            case R.id.bt_wifi_onoff:// 非wifi提示
                noWifiNotifi();
                break;
            case R.id.view_about_me:// 关于我们
                startActivity(AboutUsActivity.class);

                break;
            case R.id.view_pingjia:// 给好评

                pingJia();

                break;
            case R.id.view_feedback:// 意见反馈
                startActivity(FeedBackActivity.class);
                break;
            case R.id.view_exit:// 退出

                exit();
                break;
            case R.id.bt_voice_onoff:// 声音开关
                // The field is flipped first, so the stored value and the drawable both show the
                // new state.
                sp_voice_status = !sp_voice_status;
                CacheManager.getInstance().putBoolean("KEY_NEW_MSG_NOTIFI_VOICE", sp_voice_status);
                bt_voice_onoff.setBackgroundResource(sp_voice_status ? R.drawable.choice_box2
                        : R.drawable.choice_box1);
                break;
            case R.id.bt_shake_onoff:// 震动开关
                sp_shake_status = !sp_shake_status;
                CacheManager.getInstance().putBoolean("KEY_NEW_MSG_NOTIFI_SHAKE", sp_shake_status);
                bt_shake_onoff.setBackgroundResource(sp_shake_status ? R.drawable.choice_box2
                        : R.drawable.choice_box1);
                break;
            case R.id.btn_left_back:
                finish();
                break;
            default:
                break;
        }
    }
    
    private void pingJia() {
        try {
            // Builds a market URI from this app's own package name; if no installed app can handle
            // it, startActivity throws and the catch shows the toast instead.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK starts the store page in its own task instead of stacking it on this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort("你还没有安装电子市场");
        }
    }
    private void noWifiNotifi() {
        flagWifi = !flagWifi;
        CacheManager.getInstance().putBoolean("KEY_NO_WIFI_HINT", flagWifi);
        bt_wifi_onoff.setBackgroundResource(flagWifi ? R.drawable.choice_box2 : R.drawable.choice_box1);
    }
    
    private void exit() {
        // Only aClick, the logout action, does anything; bClick and cClick are left empty.
        new BottomToUpDialog(this, "退出登录", "", "", new BottomToUpDialog.BtnClickCallBack() {
            @Override
            public void cClick() {
            }
            @Override
            public void bClick() {
            }

            @Override
            public void aClick() {// 退出后返回到登录界面
                // User data, the XMPP session and the share controller are cleared before the
                // screens close, so nothing reopened later sees the old login.
                UserManangerr.setUserMessage(null);// 清除个人信息
                UserManangerr.setLoginData(null);
                XMPPManager.getInstance().logout();
                ShareUtil.getInstance(SettingActivity.this).clearController();
                // 关闭所有页面
                List<Activity> activityList = IAppclication.getActivityList();
                // Finishes every activity in the application's list, which can include this one,
                // and only then opens the login screen.
                for (Activity activity : activityList) {
                    activity.finish();
                }
                startActivity(LoginActivity.class);
            }
        }).showAtBottom();
    }

    private void clearCache() {
        DialogUtil.showOkCancleDialog(this, "确定要清除缓存吗?", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void okClick() {
                DialogUtil.showRequestDialog(SettingActivity.this, "");
                // Waits 2000 ms on the main handler, then dismisses the dialog and clears the
                // cache on that same thread.
                IAppclication.getMainHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtil.dissmissRequestDialog();
                        DataCleanUtil.clearAllCache(SettingActivity.this);
                        ToastUtil.showShort("清除完成");
                        // 0.0 + "MB" concatenates to "0.0MB", written into the hidden size label.
                        tv_cache_size.setText(0.0 + "MB");
                    }
                }, 2000);
            }

            @Override
            public void canleClick() {

            }
        });
    }
    
    
    
}
