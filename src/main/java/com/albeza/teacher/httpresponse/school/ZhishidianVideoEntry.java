/*
 * Response entry carrying a list of static nested DataBean records. Each record holds grade,
 * period, subject, resource and topic ids, knowledgePoint, lecturer and topic strings, and an
 * isOwn int. The classes only store and return values, so the list and each field are exactly what
 * the setters last received.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

public class ZhishidianVideoEntry extends BaseEntry {

    /**
     * Null until setData is called, so an unset list and an empty list are different states for
     * callers to handle.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it is created as new ZhishidianVideoEntry.DataBean() without an outer
     * entry. It is a distinct type from WeikeDetailEntry.DataBean despite the shared fields.
     */
    public static class DataBean {

        private int gradeId;
        private int isOwn;
        private String knowledgePoint;
        private String lecturer;
        /**
         * All five ids are ints that default to 0 if never set.
         */
        private int periodId;
        private int resourceId;
        private int subjectId;
        private String topic;
        private int topicId;

        public int getGradeId() {
            return gradeId;
        }

        public void setGradeId(int gradeId) {
            this.gradeId = gradeId;
        }

        public int getIsOwn() {
            return isOwn;
        }

        public void setIsOwn(int isOwn) {
            this.isOwn = isOwn;
        }

        public String getKnowledgePoint() {
            return knowledgePoint;
        }

        public void setKnowledgePoint(String knowledgePoint) {
            this.knowledgePoint = knowledgePoint;
        }

        public String getLecturer() {
            return lecturer;
        }

        public void setLecturer(String lecturer) {
            this.lecturer = lecturer;
        }

        public int getPeriodId() {
            return periodId;
        }

        public void setPeriodId(int periodId) {
            this.periodId = periodId;
        }

        public int getResourceId() {
            return resourceId;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public int getTopicId() {
            return topicId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }
    }
}
