/*
 * Stand-in for com.lidroid.xutils.exception.HttpException (xUtils 2), written from this project's
 * callers: why a request failed.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String msg) {
        super(msg);
    }
}
