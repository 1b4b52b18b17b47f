/*
 * Stand-in for com.baidu.location.BDLocation (Baidu location SDK), written from this project's
 * callers: one fix with its address and the named places around it, made by LocationClient from
 * the device's LocationManager and Geocoder. getLocType() says how it was got; every failure is
 * TypeServerError (167), the failure code the callers test.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType = TypeServerError;
    String addrStr;
    String province;
    String city;
    String district;
    String street;
    final List<Poi> poiList = new ArrayList<Poi>();

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** The places around the fix; empty, never null, when none are known. */
    public List<Poi> getPoiList() {
        return poiList;
    }
}
