/*
 * Wraps a list of per-student rows two levels down: getData() gives the info holder, and its
 * getDataList() gives the rows. Each accessor only stores or returns its field.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * One homework seen per student.
 */
public class AnHomeWorkByStuEntry extends BaseEntry {

    private AnHomeWorkByStuInfo data;

    public AnHomeWorkByStuInfo getData() {
        return data;
    }

    public void setData(AnHomeWorkByStuInfo data) {
        this.data = data;
    }

    public static class AnHomeWorkByStuInfo {

        /**
         * setDataList keeps the caller's list reference without copying, so later changes to that
         * list show up through getDataList(); a null list stays null.
         */
        private List<MyStuBean> dataList;

        public List<MyStuBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<MyStuBean> dataList) {
            this.dataList = dataList;
        }
    }

    public static class MyStuBean {

        private String userName;
        private int status;
        /**
         * An int with no range check; a missing value reads as 0, the same as a real zero.
         */
        private int accuracy;
        private int userId;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
