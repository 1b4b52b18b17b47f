/*
 * Holds a list of region rows in which a single bean type carries name and id fields for three
 * levels, so one class can represent any level. Fields for levels a row lacks keep their Java
 * defaults: null for names and 0 for ids.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * Provinces, cities or districts: only the fields of the level asked for are filled.
 */
public class DiQuListEntry extends BaseEntry {

    /**
     * setData keeps the given list as it is, with no filtering by level.
     */
    private List<DiQuBean> data;

    public List<DiQuBean> getData() {
        return data;
    }

    public void setData(List<DiQuBean> data) {
        this.data = data;
    }

    public static class DiQuBean {

        private String provincename;
        private String cityname;
        private String areaname;
        /**
         * Because an unset id reads as 0, a row whose real id is 0 cannot be told apart from one
         * whose id was absent.
         */
        private int provinceid;
        private int cityid;
        private int areaid;

        public String getProvincename() {
            return provincename;
        }

        public void setProvincename(String provincename) {
            this.provincename = provincename;
        }

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public String getAreaname() {
            return areaname;
        }

        public void setAreaname(String areaname) {
            this.areaname = areaname;
        }

        public int getProvinceid() {
            return provinceid;
        }

        public void setProvinceid(int provinceid) {
            this.provinceid = provinceid;
        }

        public int getCityid() {
            return cityid;
        }

        public void setCityid(int cityid) {
            this.cityid = cityid;
        }

        public int getAreaid() {
            return areaid;
        }

        public void setAreaid(int areaid) {
            this.areaid = areaid;
        }
    }
}
