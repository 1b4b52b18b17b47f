/*
 * Callback pair for a request: success delivers the parsed BaseEntry along with a message, and
 * failure delivers only a message.
 */
package com.albeza.teacher.httprequest;

import com.albeza.teacher.httpresponse.BaseEntry;

/**请求接口回调结果*/
public interface ResponseCallBack {
    public void onRequestSucess(BaseEntry entry,String message);  //接口请求成功
    public void onRequestFailed(String message);                 //接口请求失败
}
