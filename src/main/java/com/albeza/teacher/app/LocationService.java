/*
 * Wraps one LocationClient behind null-checked listener calls and a lock around option changes,
 * start and stop. Callers register a listener, pass options (often the lazily built default), then
 * call start. Registering and unregistering listeners does not take the lock.
 */
package com.albeza.teacher.app;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务: one location client for the whole app; screens register a listener, set the options
 * and start it, and stop it when they go.
 */
public class LocationService {

    private final LocationClient client;
    /**
     * Covers the isStarted check together with the start, stop or setLocOption that follows it, so
     * two threads cannot both see the client stopped and start it twice.
     */
    private final Object lock = new Object();
    /**
     * Built on the first call of getDefaultLocationClientOption and then handed out as the same
     * object, so a caller that changes it also changes what later callers get.
     */
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    /**
     * Returns false without registering when listener is null, so a caller can tell that nothing
     * was attached.
     */
    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /** Takes effect on the next start. */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        synchronized (lock) {
            if (client.isStarted()) {
                // A running client is stopped here and is not restarted, so the caller must call
                // start again before fixes arrive with the new option.
                client.stop();
            }
            client.setLocOption(option);
        }
        return true;
    }

    /** 高精度, one fix with its address and the places around it. */
    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");
            defaultOption.setScanSpan(0);
            defaultOption.setOpenGps(true);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setIsNeedLocationPoiList(true);
        }
        return defaultOption;
    }

    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
