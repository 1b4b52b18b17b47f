/*
 * Wraps the teacher's subject list in data beside the status and message from BaseEntry. Each
 * DataBean pairs a subject with a version and a textbook, each given both by id and by name, and
 * DataBean implements Serializable, so a single row can be put into an Intent or Bundle extra.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.io.Serializable;
import java.util.List;

/**
 * The subjects a teacher teaches in a class, each with its textbook version and volume.
 */
public class XuekesVersionsEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * With no explicit serialVersionUID, the runtime derives one from the class shape, so adding
     * or removing a field makes rows serialized before the change unreadable afterwards.
     */
    public static class DataBean implements Serializable {

        /**
         * The row's own id, kept apart from subjectId, versionId and textbookId; all four are ints
         * that read 0 when never set, and the name fields stay null.
         */
        private int id;
        private int subjectId;
        private String subjectName;
        private int versionId;
        private String versionName;
        private int textbookId;
        private String textbookName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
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

        public int getTextbookId() {
            return textbookId;
        }

        public void setTextbookId(int textbookId) {
            this.textbookId = textbookId;
        }

        public String getTextbookName() {
            return textbookName;
        }

        public void setTextbookName(String textbookName) {
            this.textbookName = textbookName;
        }
    }
}
