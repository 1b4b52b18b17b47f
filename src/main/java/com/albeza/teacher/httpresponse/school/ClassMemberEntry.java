/*
 * Holds three person lists in one nested bean, all using the PersonalBeann row type, so every list
 * has the same fields even where a role leaves some of them unset. Callers read getData() and then
 * pick a list. Each setter stores its list reference without copying or checking for null.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * Members of one class, split by role. Each list may be empty but the three keys are always read.
 */
public class ClassMemberEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each list field is null until its setter runs, and this class does not replace null with
         * an empty list.
         */
        private List<PersonalBeann> students;
        private List<PersonalBeann> teachers;
        private List<PersonalBeann> parents;

        public List<PersonalBeann> getStudents() {
            return students;
        }

        public void setStudents(List<PersonalBeann> students) {
            this.students = students;
        }

        public List<PersonalBeann> getTeachers() {
            return teachers;
        }

        public void setTeachers(List<PersonalBeann> teachers) {
            this.teachers = teachers;
        }

        public List<PersonalBeann> getParents() {
            return parents;
        }

        public void setParents(List<PersonalBeann> parents) {
            this.parents = parents;
        }
    }

    /**
     * Declared at the outer level, not inside DataBean, so other code names it
     * ClassMemberEntry.PersonalBeann.
     */
    public static class PersonalBeann {

        private int id;
        private String trueName;
        private String logo;
        /**
         * Kept as a String, so leading zeros or a plus sign survive where an int would drop them.
         */
        private String mobile;
        private String subject;
        /**
         * An int flag passed through unchanged; unset reads as 0.
         */
        private int isMaster;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public int getIsMaster() {
            return isMaster;
        }

        public void setIsMaster(int isMaster) {
            this.isMaster = isMaster;
        }
    }
}
