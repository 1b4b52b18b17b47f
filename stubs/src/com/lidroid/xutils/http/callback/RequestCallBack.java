/*
 * Stand-in for com.lidroid.xutils.http.callback.RequestCallBack (xUtils 2), written from this
 * project's callers: the main-thread callback of a request (success, failure, progress).
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onLoading(long total, long current, boolean isUploading) {
    }
}
