package com.albeza.teacher.baseclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ResponseCallBack;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 基类Fragment: each view is built by setContentView (which calls setRootView with the layout),
 * then findViewAndInitAction looks up its views and sets the listeners.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private LayoutInflater inflater;
    private ViewGroup container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        setContentView();
        findViewAndInitAction();
        return rootView;
    }

    /** 设置布局: must call setRootView. */
    public abstract void setContentView();

    /** 查找控件, 绑定事件 */
    public abstract void findViewAndInitAction();

    public void setRootView(int layoutId) {
        rootView = inflater.inflate(layoutId, container, false);
    }

    /**
     * 代替intent，用来跳转Activity
     */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    protected void httpRequest(Map<String, String> params, Type type, ResponseCallBack callback, String url) {
        HttpRequest.getInstance().request(params, type, callback, url);
    }
}
