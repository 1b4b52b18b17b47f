/*
 * Holds a list of summary rows directly in the outer data field, so getData() returns the rows
 * themselves and not a wrapper bean. Each row pairs a numeric id with display strings and a time
 * kept as text.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * One page of appraisals of one kind.
 */
public class AppraiseListEntry extends BaseEntry {

    /**
     * setData keeps the caller's list reference, and it accepts both empty and null lists
     * unchanged.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private String studentName;
        private String title;
        /**
         * Stored as a String, so sorting rows by it compares text, not time values; nothing here
         * converts it.
         */
        private String createTime;
        private String studentLogo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStudentLogo() {
            return studentLogo;
        }

        public void setStudentLogo(String studentLogo) {
            this.studentLogo = studentLogo;
        }
    }
}
