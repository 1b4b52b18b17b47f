/*
 * Plain holder for one school row that pairs each region level (province, city, area) with both a
 * display name and a code; it has getters and setters only.
 */
package com.albeza.teacher.bean.main;

/**
 * 学校 with the province, city and area it lies in (the school chooser's rows).
 */
public class SchoolBean {

    /**
     * An int, so it reads 0 until set.
     */
    private int id;
    /**
     * Each name and code is set separately, and nothing here keeps a name consistent with its
     * code.
     */
    private String schoolName;
    private String provinceName;
    /**
     * The codes are Strings, so compare them with equals rather than ==; they are null until set.
     */
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String areaName;
    private String areaCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
