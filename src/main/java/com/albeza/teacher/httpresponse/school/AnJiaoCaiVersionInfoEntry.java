/*
 * Holds one pairing of a version and a book, each as an id plus a display name, inside a bean
 * reached through getData(). Setters store and getters return without any checks.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

/**
 * The textbook version and volume a class uses for a subject.
 */
public class AnJiaoCaiVersionInfoEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The ids and the names are separate fields, so setting one never updates its partner; an
         * unset id reads as 0 and an unset name as null.
         */
        private int versionId;
        private int textbookId;
        private String versionName;
        private String textbookName;

        public int getVersionId() {
            return versionId;
        }

        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }

        public int getTextbookId() {
            return textbookId;
        }

        public void setTextbookId(int textbookId) {
            this.textbookId = textbookId;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getTextbookName() {
            return textbookName;
        }

        public void setTextbookName(String textbookName) {
            this.textbookName = textbookName;
        }
    }
}
