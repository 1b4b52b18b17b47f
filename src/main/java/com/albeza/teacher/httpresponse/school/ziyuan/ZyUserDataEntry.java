/*
 * Holds the data part of a response about a user's free resource downloads: textbook, subject,
 * period and version ids and names, three levels of book-node ids and names plus a selected node
 * name, and the total and remaining free counts. The outer entry extends BaseEntry, so the shared
 * response fields come from there, while DataBean is filled and read only through its plain
 * getters and setters. Fields that are never set keep Java defaults: 0 for ints and null for
 * Strings.
 */
package com.albeza.teacher.httpresponse.school.ziyuan;

import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.httpresponse.BaseEntry;

/**
 * 获取资源的首次下载免费数量
 *
 */

public class ZyUserDataEntry extends BaseEntry {

    /**
     * Null until setData is called, so callers of getData() must handle a response that carried no
     * data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so instances can be created without an enclosing ZyUserDataEntry.
     */
    public static class DataBean {

        private int bookNodeId1;
        private int bookNodeId2;
        private int bookNodeId3;
        private String bookNodeName1;
        private String bookNodeName2;
        private String bookNodeName3;
        private int id;
        private int periodId;
        /**
         * remainFreeNum and totalFreeNum are independent ints here; nothing in this class keeps
         * the remaining count at or below the total.
         */
        private int remainFreeNum;
        private int subjectId;
        private int textbookId;
        private String textbookName;
        private int totalFreeNum;
        private int userId;
        private int versionId;
        private String versionName;
        /**
         * Stored separately from the three bookNodeName levels; no setter derives it from them.
         */
        private String selectedBookNodeName;
        private String subjectName;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getSelectedBookNodeName() {
            return selectedBookNodeName;
        }

        public void setSelectedBookNodeName(String selectedBookNodeName) {
            this.selectedBookNodeName = selectedBookNodeName;
        }

        public int getBookNodeId1() {
            return bookNodeId1;
        }

        /**
         * Unlike the other setters, this one also writes the new value to the log at error level
         * through L.e, once per assignment, including during deserialization if that goes through
         * setters.
         */
        public void setBookNodeId1(int bookNodeId1) {
            L.e("临时 bookNodeId1 被设置成 "+bookNodeId1);
            this.bookNodeId1 = bookNodeId1;
        }

        public int getBookNodeId2() {
            return bookNodeId2;
        }

        public void setBookNodeId2(int bookNodeId2) {
            this.bookNodeId2 = bookNodeId2;
        }

        public int getBookNodeId3() {
            return bookNodeId3;
        }

        public void setBookNodeId3(int bookNodeId3) {
            this.bookNodeId3 = bookNodeId3;
        }

        public String getBookNodeName1() {
            return bookNodeName1;
        }

        public void setBookNodeName1(String bookNodeName1) {
            this.bookNodeName1 = bookNodeName1;
        }

        public String getBookNodeName2() {
            return bookNodeName2;
        }

        public void setBookNodeName2(String bookNodeName2) {
            this.bookNodeName2 = bookNodeName2;
        }

        public String getBookNodeName3() {
            return bookNodeName3;
        }

        public void setBookNodeName3(String bookNodeName3) {
            this.bookNodeName3 = bookNodeName3;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPeriodId() {
            return periodId;
        }

        public void setPeriodId(int periodId) {
            this.periodId = periodId;
        }

        public int getRemainFreeNum() {
            return remainFreeNum;
        }

        public void setRemainFreeNum(int remainFreeNum) {
            this.remainFreeNum = remainFreeNum;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        /**
         * The accessors use the TextBook spelling while the backing fields are textbookId and
         * textbookName, so renaming either side changes what a field-based mapper sees versus an
         * accessor-based one.
         */
        public int getTextBookId() {
            return textbookId;
        }

        public void setTextBookId(int textBookId) {
            this.textbookId = textBookId;
        }

        public String getTextBookName() {
            return textbookName;
        }

        public void setTextBookName(String textBookName) {
            this.textbookName = textBookName;
        }

        public int getTotalFreeNum() {
            return totalFreeNum;
        }

        public void setTotalFreeNum(int totalFreeNum) {
            this.totalFreeNum = totalFreeNum;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getVersionId() {
            return versionId;
        }

        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
