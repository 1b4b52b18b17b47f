/*
 * Stand-in for com.lidroid.xutils.http.ResponseInfo (xUtils 2), written from this project's
 * callers: what a finished request hands to RequestCallBack.onSuccess; for a download, the file.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
