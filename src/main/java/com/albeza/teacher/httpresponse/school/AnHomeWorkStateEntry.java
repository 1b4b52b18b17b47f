/*
 * Response entry carrying an AnHomeWorkState: a totalNum, an accuracy and a dataList of TiMus
 * groups, each a String key with a list of TiState items. Reading per-item state means walking
 * data, then dataList, then each group's value. The classes only store and return what they are
 * given.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

public class AnHomeWorkStateEntry extends BaseEntry {

    private AnHomeWorkState data;

    public AnHomeWorkState getData() {
        return data;
    }

    public void setData(AnHomeWorkState data) {
        this.data = data;
    }

    public class AnHomeWorkState {

        private int totalNum;
        private int accuracy;
        /**
         * Returned by reference from getDataList, so changes a caller makes to this list show up
         * in this object.
         */
        private List<TiMus> dataList;

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public List<TiMus> getDataList() {
            return dataList;
        }

        public void setDataList(List<TiMus> dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * Non-static like the other inner classes here, so it keeps a hidden reference to its
     * enclosing entry and is built directly with entry.new TiMus().
     */
    public class TiMus {

        private String key;
        private List<TiState> value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<TiState> getValue() {
            return value;
        }

        public void setValue(List<TiState> value) {
            this.value = value;
        }
    }

    public class TiState {

        private int currentNum;
        private int checkResult;
        private int seq;
        /**
         * tid is a long, while currentNum, checkResult and seq are ints that default to 0 when
         * unset.
         */
        private long tid;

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

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public long getTid() {
            return tid;
        }

        public void setTid(long tid) {
            this.tid = tid;
        }
    }
}
