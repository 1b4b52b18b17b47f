/*
 * Holds one class's settings as a payload object: the outer entry keeps a single nested bean, and
 * callers reach each value through getData() and then the bean's getters. Nothing is computed or
 * checked here, and every setter stores exactly what it receives.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

/**
 * The settings of one class.
 */
public class AnClassInfoEntry extends BaseEntry {

    /**
     * Stays null until setData is called, so callers of getData() must handle null before reading
     * the bean.
     */
    private ClassInfoBean data;

    public ClassInfoBean getData() {
        return data;
    }

    public void setData(ClassInfoBean data) {
        this.data = data;
    }

    public static class ClassInfoBean {

        private int period;
        private String gradeName;
        private String className;
        /**
         * Kept as an int, not a boolean, so any value is passed through unchanged, including 0
         * when it was never set.
         */
        private int isOpen;
        private String code;
        private int gradeId;

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getGradeId() {
            return gradeId;
        }

        public void setGradeId(int gradeId) {
            this.gradeId = gradeId;
        }
    }
}
