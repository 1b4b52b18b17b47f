/*
 * Response entry whose data is one static nested DataBean. The bean holds grade, period, subject,
 * resource and topic ids, lecturer text, an int money, an int isOwn, a video URL, name and intro,
 * and PPT fields. It only stores and returns values, and hasPpt, pptType and pptUrl are set
 * independently, so nothing keeps them consistent with each other.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

public class WeikeDetailEntry extends BaseEntry {

   /**
    * Held as a single object rather than a list. It is null until setData runs.
    */
   private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be built as new WeikeDetailEntry.DataBean() with no outer
     * instance. It shares field names with ZhishidianVideoEntry.DataBean but is a separate type.
     */
    public static class DataBean {

        private int gradeId;
        /**
         * isOwn and hasPpt are ints rather than booleans, so values other than 0 and 1 can be
         * stored and are returned unchanged.
         */
        private int isOwn;
        private String knowledgePoint;
        private String lecturer;
        private String lecturerIntro;
        /**
         * money is an int, so fractional amounts cannot be held, and an unset value reads as 0.
         */
        private int money;
        private int periodId;
        private int resourceId;
        private int subjectId;
        private String topic;
        private int topicId;

        /**
         * videoUrl is null until set, and getVideoUrl returns it with no checks.
         */
        private String videoUrl;

        /**
         * hasPpt is set separately from pptType and pptUrl, so a bean may hold a non-zero hasPpt
         * while pptUrl is still null, or the reverse.
         */
        private int hasPpt;
        private String videoName;
        private String videoIntro;

        private String pptType;
        private String pptUrl;

        public String getPptType() {
            return pptType;
        }

        public void setPptType(String pptType) {
            this.pptType = pptType;
        }

        public String getPptUrl() {
            return pptUrl;
        }

        public void setPptUrl(String pptUrl) {
            this.pptUrl = pptUrl;
        }

        public int getHasPpt() {
            return hasPpt;
        }

        public void setHasPpt(int hasPpt) {
            this.hasPpt = hasPpt;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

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

        public String getLecturerIntro() {
            return lecturerIntro;
        }

        public void setLecturerIntro(String lecturerIntro) {
            this.lecturerIntro = lecturerIntro;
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

        public String getVideoIntro() {
            return videoIntro;
        }

        public void setVideoIntro(String videoIntro) {
            this.videoIntro = videoIntro;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }
    }
}
