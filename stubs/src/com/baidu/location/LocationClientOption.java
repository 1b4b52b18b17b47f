/*
 * Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK): how LocationClient
 * locates. scanSpan below 1000 ms asks for one fix per start(), otherwise fixes keep coming at about
 * that interval; openGps lets the GPS provider be used. Addresses and nearby places are always
 * looked up (the callers always want them).
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** Only the name is kept: fixes come in the device's WGS84 coordinates. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedPoiList) {
    }
}
