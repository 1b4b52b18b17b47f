/*
 * Response entry whose data is one AnDaTiInfo record for one user: ids, type fields, a check
 * result and a list of answer URL strings. The outer class stores the record and returns it
 * unchanged. AnDaTiInfo is a plain holder with one getter and one setter per field and no checks.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

public class AnDaTiInfoEntry extends BaseEntry {

    private AnDaTiInfo data;

    public AnDaTiInfo getData() {
        return data;
    }

    public void setData(AnDaTiInfo data) {
        this.data = data;
    }

    /**
     * Inner class is not static, so creating one needs an enclosing AnDaTiInfoEntry, for example
     * entry.new AnDaTiInfo().
     */
    public class AnDaTiInfo {

        private int checkResult;
        private int homeworkId;
        /**
         * This list and typename are the only reference fields, and both stay null until set,
         * while the int and long fields default to 0.
         */
        private List<String> studentAnswerurl;
        /**
         * tid is a long, unlike the int ids in this class, so it can hold values above 2147483647.
         */
        private long tid;
        private int typeKind;
        private int typeid;
        private String typename;
        private int userId;
        private int userType;

        public int getCheckResult() {
            return checkResult;
        }

        public void setCheckResult(int checkResult) {
            this.checkResult = checkResult;
        }

        public int getHomeworkId() {
            return homeworkId;
        }

        public void setHomeworkId(int homeworkId) {
            this.homeworkId = homeworkId;
        }

        public List<String> getStudentAnswerurl() {
            return studentAnswerurl;
        }

        public void setStudentAnswerurl(List<String> studentAnswerurl) {
            this.studentAnswerurl = studentAnswerurl;
        }

        public long getTid() {
            return tid;
        }

        public void setTid(long tid) {
            this.tid = tid;
        }

        public int getTypeKind() {
            return typeKind;
        }

        public void setTypeKind(int typeKind) {
            this.typeKind = typeKind;
        }

        public int getTypeid() {
            return typeid;
        }

        public void setTypeid(int typeid) {
            this.typeid = typeid;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }
    }
}
