/*
 * Stand-in for com.baidu.location.BDLocationListener (Baidu location SDK), written from this
 * project's callers: receives each fix, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
