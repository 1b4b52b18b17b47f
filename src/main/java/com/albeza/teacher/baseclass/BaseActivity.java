/*
 * Abstract base for the app's plain activities. onCreate registers the activity in two app-wide
 * registries, hides the title bar and tints the status bar, then runs the subclass hooks initView,
 * initAction and initDataOnCreate in that order; onDestroy unregisters it. Resume, pause and touch
 * events are also forwarded to Bugout. Subclasses get helpers for HTTP requests, a back-button
 * title bar and starting activities by class. A single loading dialog is managed through the
 * legacy showDialog/dismissDialog mechanism under the id PRASSAGE_DIALOG, and every show or
 * dismiss is posted to the application's handler instead of running inline.
 */
package com.albeza.teacher.baseclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.testin.agent.Bugout;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.manager.ActivityManagerr;
import com.albeza.teacher.manager.SystemBarTintHelper;
import com.albeza.teacher.manager.SystemBarTintManager;

import framework.view.MyLoadingDialog;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private static final String TAG_HEAD = "弹出app通用等待框:";
    /**
     * Set only inside onCreateDialog, so it stays null until the first showDialog with
     * PRASSAGE_DIALOG; the dismiss helpers test it so they never dismiss a dialog that was never
     * created.
     */
    private MyLoadingDialog mLoadDialog;
    /**
     * Dialog id shared by the show and dismiss helpers and by onCreateDialog, which builds the
     * loading dialog only for this value.
     */
    public static final int PRASSAGE_DIALOG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bugout.init(this,"YOUR_BUGOUT_APP_KEY","Channel_ID");
        //将这个Activity添加到Arraylist中
        ActivityManagerr.getInstance().pushActivity(this);
        // This must come before any setContentView, and subclasses call that inside initView, so
        // it sits ahead of the init hooks; requesting a window feature after content is set fails
        // at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        changeSystemBarColor();
        IAppclication.getActivityList().add(this);
        initView();
        initAction();

        initDataOnCreate();
    }

    @Override
    protected void onDestroy() {
        //将已关闭的Activity删除
        ActivityManagerr.getInstance().popActivity(this);
        IAppclication.getActivityList().remove(this);
        super.onDestroy();
    }

    protected abstract void initView();

    /**
     * 用于绑定控件事件监听器等等。
     */
    protected abstract void initAction();

    protected abstract void initDataOnCreate();

    protected void httpRequest(Map<String, String> params, Type type, ResponseCallBack callback, String url) {
        HttpRequest.getInstance().request(params, type, callback, url);
    }

    /**
     * Expects the current layout to contain btn_left_back and title_txt, so it must be called
     * after setContentView; back-button clicks go to this activity's onClick, which each subclass
     * implements.
     */
    protected void initTitleWithLeftBack(String title) {
        Button mLeftBtn = (Button) findViewById(R.id.btn_left_back);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);

        TextView mTitleTxt = (TextView) findViewById(R.id.title_txt);
        mTitleTxt.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugout.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugout.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugout.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 代替intent，用来跳转Activity
     *
     * @param cls
     */
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * 改虚拟虚拟栏和状态栏颜色，适用android 4.4+
     */
    public void changeSystemBarColor() {
        //4.4+就实现沉浸式效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarBackgroundLollipop();
        } else {
            //透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window win = getWindow();
                WindowManager.LayoutParams winParams = win.getAttributes();
                // OR-ing keeps any window flags already set and only adds the translucent-status
                // bit.
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                win.setAttributes(winParams);
            }
            // Runs on every pre-Lollipop version, including versions below KitKat where the
            // translucent flag above was not set.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(0);//通知栏所需颜色
        }
    }

    /**
     * 状态栏的背景
     */
    public void setStatusBarBackgroundLollipop() {
        new SystemBarTintHelper().onCreate(this, true, R.color.title_color);
    }

    /**
     * '关闭弹出框
     */
    public void dismissLoadDialog() {
        // The dismiss runs later on the handler's thread, not inside the caller. dismissDialog
        // throws if no dialog with this id was ever shown, hence the null and isShowing checks.
        IAppclication.getMainHandler().post(new Runnable() {


            @Override
            public void run() {
                if (mLoadDialog != null && mLoadDialog.isShowing()) {
                    dismissDialog(PRASSAGE_DIALOG);
                }
            }
        });
    }


    /**
     * '关闭弹出框
     *
     * @param log
     */
    public void dismissLoadDialog(final String log) {
        IAppclication.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                L.e(TAG_HEAD + log);
                if (mLoadDialog != null && mLoadDialog.isShowing()) {
                    dismissDialog(PRASSAGE_DIALOG);
                }
            }
        });
    }

    /**
     * 弹出app通用等待框
     *
     * @param log
     */
    public void showLoadDialog(final String log) {
        IAppclication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.e("Dialog", TAG_HEAD + log);
                // Unlike the other show helpers, this one does not dismiss first. The first call
                // triggers onCreateDialog, and later calls reuse the same MyLoadingDialog.
                showDialog(PRASSAGE_DIALOG);
            }
        });
    }

    /**
     * 弹出app通用等待框
     */
    public void showLoadDialog() {
        IAppclication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Dismissing a dialog that is already showing before calling showDialog makes a
                // repeated call re-show the same managed instance.
                if (mLoadDialog != null && mLoadDialog.isShowing()) {
                    dismissDialog(PRASSAGE_DIALOG);
                }
                showDialog(PRASSAGE_DIALOG);
            }
        });
    }

    /**
     * 弹出app通用等待框 是否可点击
     *
     * @param cancleAble
     */
    public void showLoadDialog(final boolean cancleAble) {
        IAppclication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mLoadDialog != null && mLoadDialog.isShowing()) {
                    dismissDialog(PRASSAGE_DIALOG);
                }
                showDialog(PRASSAGE_DIALOG);
                // mLoadDialog is only created on the first showDialog, so the flag is applied
                // after showing to take effect on every call.
                if (mLoadDialog != null) {
                    Log.e("Dialog", "mLoadDialog.setCancelable(cancleAble);");
                    mLoadDialog.setCancelable(cancleAble);
                }
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case PRASSAGE_DIALOG:
                // The framework caches the dialog returned for this id, so this runs once per
                // activity and mLoadDialog keeps pointing at the instance that later showDialog
                // calls display.
                mLoadDialog = new MyLoadingDialog(this, R.style.dialogTheme);
                dialog = mLoadDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
