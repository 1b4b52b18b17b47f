/*
 * Nests a DataBean around a TeacherInfo. Both are static and made only of fields with getters and
 * setters, so either can be built without an entry instance.
 */
package com.albeza.teacher.httpresponse.mine;

import com.albeza.teacher.httpresponse.BaseEntry;

/**
 * 我的详细信息: data.teacherInfo holds the teacher's own fields (introduction, teaching age,
 * major, school of graduation, education).
 */
public class MyDataEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reaching a field takes getData().getTeacherInfo(), and either step can return null, so
         * both need a check before use.
         */
        private TeacherInfo teacherInfo;

        public TeacherInfo getTeacherInfo() {
            return teacherInfo;
        }

        public void setTeacherInfo(TeacherInfo teacherInfo) {
            this.teacherInfo = teacherInfo;
        }
    }

    public static class TeacherInfo {
        private String introduce;
        /**
         * An int, so an unset teaching age reads 0 and cannot be told apart from a real 0.
         */
        private int teachAge;
        /**
         * The four String fields are stored as given, with no length or format checks.
         */
        private String professional;
        private String school;
        private String education;

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public int getTeachAge() {
            return teachAge;
        }

        public void setTeachAge(int teachAge) {
            this.teachAge = teachAge;
        }

        public String getProfessional() {
            return professional;
        }

        public void setProfessional(String professional) {
            this.professional = professional;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }
    }
}
