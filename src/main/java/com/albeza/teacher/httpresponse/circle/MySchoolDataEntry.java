/*
 * Holds a list of MySchoolDataBean pairs, each a numeric school id with its display name.
 */
package com.albeza.teacher.httpresponse.circle;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * 自己所在的学校(listSchoolWhereUserIn.do), 发帖时从中选一所.
 */
public class MySchoolDataEntry extends BaseEntry {

    private List<MySchoolDataBean> data;

    public List<MySchoolDataBean> getData() {
        return data;
    }

    public void setData(List<MySchoolDataBean> data) {
        this.data = data;
    }

    public static class MySchoolDataBean {
        /**
         * The id identifies the school and the name is for display, so a selection should carry
         * schoolId forward rather than match schools by name.
         */
        private int schoolId;
        private String schoolName;

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }
}
