/*
 * Abstract base for activities that host fragments. onCreate registers the activity in the same
 * two registries BaseActivity uses, hides the title bar, tints the status bar, opens a fragment
 * transaction and then calls initView and initAction. Fragments must be added with addFragment and
 * committed once with commit, and tabs are then switched with setCurrentFramentByTag. tabMap
 * remembers every added fragment by tag so a switch can hide all fragments but the chosen one, and
 * currentTag records the last switch.
 */
package com.albeza.teacher.baseclass;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.manager.ActivityManagerr;
import com.albeza.teacher.manager.SystemBarTintHelper;
import com.albeza.teacher.manager.SystemBarTintManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 基类Activity,类统一处理和单个activity无关的方法, 减少Activity中无关紧要的代码量
 */

public abstract class BaseFragmentActivity extends FragmentActivity {


    private FragmentManager fragmentMgr;
    private FragmentTransaction fragmentTrans;
    /**
     * Filled only by addFragment. A repeated tag replaces the map entry, so the older fragment
     * stays in its container, still hidden, and tab switches no longer touch it.
     */
    private Map<String, Fragment> tabMap = new HashMap<String, Fragment>();
    private String currentTag;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        //将这个Activity添加到Arraylist中
        ActivityManagerr.getInstance().pushActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        changeSystemBarColor();
        IAppclication.getActivityList().add(this);
        // The transaction must exist before the init hooks run, so that addFragment works when
        // called from initView or initAction.
        initFragment();
        initView();
        initAction();
    }


    @Override
    protected void onDestroy() {
        //将已关闭的Activity删除
        ActivityManagerr.getInstance().popActivity(this);
        IAppclication.getActivityList().remove(this);
        super.onDestroy();
    }

    /**
     * Empty hook; onCreate here never calls it.
     */
    protected void initData() {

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

    protected void httpRequest(Map<String, String> params, Type type, ResponseCallBack callback, String url) {
        HttpRequest.getInstance().request(params, type, callback, url);
    }

    /**
     * 添加fragment
     *
     * @param id
     * @param fragment
     * @param tag
     */
    public void addFragment(int id, Fragment fragment, String tag) {
        // Adds the fragment to the transaction opened in initFragment and hides it at once, so
        // nothing appears until setCurrentFramentByTag shows one tag; these calls must come before
        // commit.
        fragmentTrans.add(id, fragment, tag);
        tabMap.put(tag, fragment);
        fragmentTrans.hide(fragment);
    }

    public void commit() {
        // A FragmentTransaction can be committed only once, so this should be called a single
        // time, after all addFragment calls.
        fragmentTrans.commit();
    }


    /**
     * 根据TAG 设置当前Fragment
     *
     * @param toTag
     */
    public void setCurrentFramentByTag(String toTag) {
        if (!TextUtils.isEmpty(toTag)) {
            currentTag = toTag;
            // Each switch opens a fresh transaction, because the initial one may already have been
            // committed.
            fragmentTrans = fragmentMgr.beginTransaction();
            Iterator<String> keys = tabMap.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!key.equals(toTag)) {
                    fragmentTrans.hide(tabMap.get(key));
                }
            }
            // commitAllowingStateLoss lets a switch run even after the activity state has been
            // saved, but then the change is not kept in that saved state. For example, with tabs
            // a, b and c and toTag b, a and c are hidden and b is shown.
            fragmentTrans.show(tabMap.get(toTag)).commitAllowingStateLoss();
        }
    }


    /**
     * 从FragmentManager中根据TAG获取保存的Fragment.
     *
     * @param tag
     * @return
     */
    public Fragment findFragByTag(String tag) {
        // Queries the FragmentManager directly rather than tabMap, so it also finds fragments that
        // were never passed to addFragment.
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag(tag);
    }

    /**
     * 获取当前Fragment的TAG。
     *
     * @return
     */
    public String getCurrentFragmentTag() {
        // Null until the first setCurrentFramentByTag call with a non-empty tag.
        return currentTag;
    }

    protected abstract void initView();

    /**
     * 用于绑定控件事件监听器等等。
     */
    protected abstract void initAction();


    private void initFragment() {
        fragmentMgr = getSupportFragmentManager();
        fragmentTrans = fragmentMgr.beginTransaction();
    }

    /**
     * 改虚拟虚拟栏和状态栏颜色，适用android 4.4+
     */
    public void changeSystemBarColor() {
        //4.4+就实现沉浸式效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {         //android 5.0的改颜色方法
            setStatusBarBackgroundLollipop();
        } else {
            //透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window win = getWindow();
                WindowManager.LayoutParams winParams = win.getAttributes();
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                win.setAttributes(winParams);
            }

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(0);//通知栏所需颜色
        }
    }

    /**
     * 状态栏的背景
     */
    public void setStatusBarBackgroundLollipop(){
        new SystemBarTintHelper().onCreate(this, true, R.color.title_color);
    }
}
