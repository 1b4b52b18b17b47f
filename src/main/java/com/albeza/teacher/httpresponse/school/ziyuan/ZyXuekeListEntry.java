package com.albeza.teacher.httpresponse.school.ziyuan;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class ZyXuekeListEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int documentId;
        private String documentName;
        private String documentType;
        /**
         * documentSize is a long, so it is not limited by the int range.
         */
        private long documentSize;
        private int documentKind;
        private String author;
        private long updateTime;
        private String copyrightTime;
        private int areaId;
        private String areaName;
        /**
         * isOwn is an int rather than a boolean, so tests on it compare against a number; it reads
         * 0 when never set.
         */
        private int isOwn;
        /**
         * Only ids are kept for period and subject here, with no names, unlike the other resource
         * lists in this package.
         */
        private int periodId;
        private int subjectId;

        public int getDocumentId() {
            return documentId;
        }

        public void setDocumentId(int documentId) {
            this.documentId = documentId;
        }

        public String getDocumentName() {
            return documentName;
        }

        public void setDocumentName(String documentName) {
            this.documentName = documentName;
        }

        public String getDocumentType() {
            return documentType;
        }

        public void setDocumentType(String documentType) {
            this.documentType = documentType;
        }

        public long getDocumentSize() {
            return documentSize;
        }

        public void setDocumentSize(long documentSize) {
            this.documentSize = documentSize;
        }

        public int getDocumentKind() {
            return documentKind;
        }

        public void setDocumentKind(int documentKind) {
            this.documentKind = documentKind;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getCopyrightTime() {
            return copyrightTime;
        }

        public void setCopyrightTime(String copyrightTime) {
            this.copyrightTime = copyrightTime;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public int getIsOwn() {
            return isOwn;
        }

        public void setIsOwn(int isOwn) {
            this.isOwn = isOwn;
        }

        public int getPeriodId() {
            return periodId;
        }

        public void setPeriodId(int periodId) {
            this.periodId = periodId;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

    }
}
