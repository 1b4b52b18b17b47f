/*
 * Carries a list of local resources as the data of a response whose status and message come from
 * BaseEntry. Each DataBean gives a resource's id and name, a resource type by both number and
 * name, its file suffix and size, a creation time, and its period and subject by both id and name.
 */
package com.albeza.teacher.httpresponse.school.ziyuan;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class ZyQuYuOrXiaobenListEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int resourceLocalId;
        /**
         * The field, getter and setter all use the name recourceLocalName, so renaming one without
         * the others breaks any code that matches them by name.
         */
        private String recourceLocalName;
        /**
         * resourceType is the number and resourceTypeName its text, both kept on each row.
         */
        private int resourceType;
        private String resourceTypeName;
        private String fileSuffix;
        /**
         * fileSize and createTime are longs; createTime is not converted here, so any date
         * formatting is left to the code that reads it.
         */
        private long fileSize;
        private long createTime;
        /**
         * periodId and subjectId read 0 when never set, while periodName and subjectName stay
         * null.
         */
        private int periodId;
        private String periodName;
        private int subjectId;
        private String subjectName;

        public int getResourceLocalId() {
            return resourceLocalId;
        }

        public void setResourceLocalId(int resourceLocalId) {
            this.resourceLocalId = resourceLocalId;
        }

        public String getRecourceLocalName() {
            return recourceLocalName;
        }

        public void setRecourceLocalName(String recourceLocalName) {
            this.recourceLocalName = recourceLocalName;
        }

        public int getResourceType() {
            return resourceType;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public String getResourceTypeName() {
            return resourceTypeName;
        }

        public void setResourceTypeName(String resourceTypeName) {
            this.resourceTypeName = resourceTypeName;
        }

        public String getFileSuffix() {
            return fileSuffix;
        }

        public void setFileSuffix(String fileSuffix) {
            this.fileSuffix = fileSuffix;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getPeriodId() {
            return periodId;
        }

        public void setPeriodId(int periodId) {
            this.periodId = periodId;
        }

        public String getPeriodName() {
            return periodName;
        }

        public void setPeriodName(String periodName) {
            this.periodName = periodName;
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

    }
}
