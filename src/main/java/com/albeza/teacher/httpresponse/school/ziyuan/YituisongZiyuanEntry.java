/*
 * Carries a list of resources as the data of a response whose status and message come from
 * BaseEntry. Each DataBean names a resource by id and name, tags it with a label id and with a
 * period and a subject, the last two by both id and name, and gives its file suffix and size.
 */
package com.albeza.teacher.httpresponse.school.ziyuan;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class YituisongZiyuanEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int resourceId;
        private String resourceName;
        /**
         * resourceLabelId comes with no label name, unlike period and subject, so a readable name
         * for it has to be found elsewhere.
         */
        private int resourceLabelId;
        /**
         * periodId and subjectId are ints that read 0 when never set; their names travel alongside
         * in periodName and subjectName, which stay null instead.
         */
        private int periodId;
        private String periodName;
        private int subjectId;
        private String subjectName;
        private String fileSuffix;
        /**
         * fileSize is a long, so sizes above 2147483647, the int limit, are held without overflow;
         * the unit is not fixed by this class.
         */
        private long fileSize;

        public int getResourceId() {
            return resourceId;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public int getResourceLabelId() {
            return resourceLabelId;
        }

        public void setResourceLabelId(int resourceLabelId) {
            this.resourceLabelId = resourceLabelId;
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

    }
}
