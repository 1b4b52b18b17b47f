/*
 * Holds one detail record: a comment, an accuracy, a total count and a list of per-item rows, all
 * inside DataBean. Callers go through getData(), then getDataList(), then each row's getters. No
 * field is derived from another, so this code does not keep totalNum and the list size in step.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * One student's homework: the comment, the accuracy and the state of each question.
 */
public class AnHomeWorkStateDtailEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String comment;
        private int accuracy;
        /**
         * Set independently of dataList; for example totalNum may read 10 while the list holds 8
         * rows, and nothing here reconciles the two.
         */
        private int totalNum;
        private List<DataListBean> dataList;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }

        /**
         * A static nested class, so rows can be created without a DataBean instance.
         */
        public static class DataListBean {

            private int currentNum;
            /**
             * An int passed through as received; an absent value reads as 0.
             */
            private int checkResult;
            private int tid;
            /**
             * Only stored here; the row order is whatever list setDataList was given, not sorted
             * by seq.
             */
            private int seq;

            public int getCurrentNum() {
                return currentNum;
            }

            public void setCurrentNum(int currentNum) {
                this.currentNum = currentNum;
            }

            public int getCheckResult() {
                return checkResult;
            }

            public void setCheckResult(int checkResult) {
                this.checkResult = checkResult;
            }

            public int getTid() {
                return tid;
            }

            public void setTid(int tid) {
                this.tid = tid;
            }

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }
        }
    }
}
