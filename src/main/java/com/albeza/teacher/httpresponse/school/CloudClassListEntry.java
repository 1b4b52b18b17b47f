/*
 * Holds a list of class rows, each with a numeric class id, two names and an int demo flag, and
 * getData() hands the list back unchanged.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

/**
 * 老师的云课堂班级列表(listCloudClass.do)
 */
public class CloudClassListEntry extends BaseEntry {

    /**
     * The list reference is kept as given, so rows with a duplicate classId are not merged.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int classId;
        private String className;
        private String gradeName;
        /**
         * Stored as an int rather than a boolean, so callers decide which values count as set; an
         * absent value reads as 0.
         */
        private int isDemo;

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public int getIsDemo() {
            return isDemo;
        }

        public void setIsDemo(int isDemo) {
            this.isDemo = isDemo;
        }

    }
}
