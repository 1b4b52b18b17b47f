/*
 * Carries four counters for one item inside a nested bean reached through getData(). Values are
 * stored as given, with no relation enforced between them.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

/**
 * Counts of one homework.
 */
public class AnHomeWorkTongjiEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int checkNum;
        /**
         * No check ties this to studentNum or checkNum, so a submitNum larger than studentNum is
         * kept as set.
         */
        private int submitNum;
        private int studentNum;
        /**
         * A plain int, so fractional values cannot be held here.
         */
        private int accuracy;

        public int getCheckNum() {
            return checkNum;
        }

        public void setCheckNum(int checkNum) {
            this.checkNum = checkNum;
        }

        public int getSubmitNum() {
            return submitNum;
        }

        public void setSubmitNum(int submitNum) {
            this.submitNum = submitNum;
        }

        public int getStudentNum() {
            return studentNum;
        }

        public void setStudentNum(int studentNum) {
            this.studentNum = studentNum;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }
    }
}
