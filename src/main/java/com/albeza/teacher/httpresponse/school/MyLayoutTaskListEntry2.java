/*
 * Holds a list of MyLayoutTaskBean rows, each one homework with its class and homework names, two
 * long timestamps, submitted and total student counts, and an int status and id. The subject is a
 * separate Subjects object that holds only an id. Reading that id takes getSubjects().getId(),
 * which throws if subjects was never set.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * One page of the homework a teacher assigned to a class.
 */
public class MyLayoutTaskListEntry2 extends BaseEntry {

    private List<MyLayoutTaskBean> data;

    public List<MyLayoutTaskBean> getData() {
        return data;
    }

    public void setData(List<MyLayoutTaskBean> data) {
        this.data = data;
    }

    public static class MyLayoutTaskBean {

        /**
         * assignTime and deadline are longs, wide enough for epoch millisecond values beyond the
         * int range; their unit is not fixed by this class.
         */
        private long assignTime;
        private long deadline;
        private String className;
        private String homeworkName;
        /**
         * submitNum and studentNum are kept apart, so a ratio such as 12 of 40 submitted is left
         * to the caller, which must guard against studentNum being 0 before dividing.
         */
        private int submitNum;
        private int studentNum;
        private int status;
        private int homeworkId;
        private Subjects subjects;

        public long getAssignTime() {
            return assignTime;
        }

        public void setAssignTime(long assignTime) {
            this.assignTime = assignTime;
        }

        public long getDeadline() {
            return deadline;
        }

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getHomeworkName() {
            return homeworkName;
        }

        public void setHomeworkName(String homeworkName) {
            this.homeworkName = homeworkName;
        }

        public int getSubmitNum() {
            return submitNum;
        }

        public void setSubmitNum(int submitNum) {
            this.submitNum = submitNum;
        }

        public int getStudentNum() {
            return studentNum;
        }

        public void setStudentNum(int studentNum) {
            this.studentNum = studentNum;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getHomeworkId() {
            return homeworkId;
        }

        public void setHomeworkId(int homeworkId) {
            this.homeworkId = homeworkId;
        }

        public Subjects getSubjects() {
            return subjects;
        }

        public void setSubjects(Subjects subjects) {
            this.subjects = subjects;
        }
    }

    public static class Subjects {

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
