/*
 * Holds one account record in a nested bean: two int ids and two String credentials, each stored
 * and returned as set.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

public class CloudDemoUserEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int demoId;
        /**
         * frontUserId is an int while userId is a String; they are separate fields, and setting
         * one leaves the other unchanged.
         */
        private int frontUserId;
        private String userId;
        /**
         * getPassword() hands back the same String reference that setPassword received.
         */
        private String password;

        public int getDemoId() {
            return demoId;
        }

        public void setDemoId(int demoId) {
            this.demoId = demoId;
        }

        public int getFrontUserId() {
            return frontUserId;
        }

        public void setFrontUserId(int frontUserId) {
            this.frontUserId = frontUserId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

    }
}
