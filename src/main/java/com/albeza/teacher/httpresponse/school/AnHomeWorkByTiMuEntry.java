/*
 * Response entry for a homework summary. AnHomeWorkByTiMu holds counts, an avgAccuracy, a long
 * deadline and a dataList of TiInfos groups. Each TiInfos pairs a String key with a list of
 * MyTiBean items, so per-item values are reached through data, then dataList, then each group's
 * value. All three inner classes are non-static plain holders with one getter and one setter per
 * field and no validation.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

public class AnHomeWorkByTiMuEntry extends BaseEntry {

    private AnHomeWorkByTiMu data;

    public AnHomeWorkByTiMu getData() {
        return data;
    }

    public void setData(AnHomeWorkByTiMu data) {
        this.data = data;
    }

    /**
     * Top-level payload. Because it is a non-static inner class, code outside the entry creates it
     * as entry.new AnHomeWorkByTiMu().
     */
    public class AnHomeWorkByTiMu {

        private int allNum;
        private int avgAccuracy;
        /**
         * deadline is the only long in this class. The counts and avgAccuracy are ints that read 0
         * when never set.
         */
        private long deadline;
        private int submitNum;
        private int tidNum;
        /**
         * Null until setDataList runs, so a caller looping over it has to handle null first.
         */
        private List<TiInfos> dataList;

        public int getAllNum() {
            return allNum;
        }

        public void setAllNum(int allNum) {
            this.allNum = allNum;
        }

        public int getAvgAccuracy() {
            return avgAccuracy;
        }

        public void setAvgAccuracy(int avgAccuracy) {
            this.avgAccuracy = avgAccuracy;
        }

        public List<TiInfos> getDataList() {
            return dataList;
        }

        public void setDataList(List<TiInfos> dataList) {
            this.dataList = dataList;
        }

        public long getDeadline() {
            return deadline;
        }

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }

        public int getSubmitNum() {
            return submitNum;
        }

        public void setSubmitNum(int submitNum) {
            this.submitNum = submitNum;
        }

        public int getTidNum() {
            return tidNum;
        }

        public void setTidNum(int tidNum) {
            this.tidNum = tidNum;
        }
    }

    /**
     * One keyed group: key is the group's String and value is its MyTiBean list. Neither is
     * checked for null, and keys are not checked for duplicates across groups.
     */
    public class TiInfos {

        private String key;
        private List<MyTiBean> value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<MyTiBean> getValue() {
            return value;
        }

        public void setValue(List<MyTiBean> value) {
            this.value = value;
        }
    }

    /**
     * Per-item record inside a TiInfos group. Its tid is an int, while TiState and AnDaTiInfo in
     * this package keep tid as a long.
     */
    public class MyTiBean {
        private int accuracy;
        private int currentNum;
        /**
         * needCheckNum, currentNum, seq and accuracy are ints that default to 0, so a missing
         * value reads as 0.
         */
        private int needCheckNum;
        private int seq;
        private int tid;
        private int typeId;
        private int typeKind;
        private String typeName;

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public int getCurrentNum() {
            return currentNum;
        }

        public void setCurrentNum(int currentNum) {
            this.currentNum = currentNum;
        }

        public int getNeedCheckNum() {
            return needCheckNum;
        }

        public void setNeedCheckNum(int needCheckNum) {
            this.needCheckNum = needCheckNum;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public int getTypeKind() {
            return typeKind;
        }

        public void setTypeKind(int typeKind) {
            this.typeKind = typeKind;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
