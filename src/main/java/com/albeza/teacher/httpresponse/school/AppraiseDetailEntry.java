/*
 * Holds one appraisal's detail in a nested bean: an int type code, a text body, student and class
 * labels, and several media path strings. Every value is stored and returned exactly as set. No
 * field is parsed, split or validated here, so the code that reads the String fields must handle
 * any structure inside them.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

/**
 * One appraisal. data holds the item scores as a JSON text of [{type, totle}]; the picture fields hold comma separated paths.
 */
public class AppraiseDetailEntry extends BaseEntry {

    /**
     * Null until setData runs, and the getter returns it unchanged.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An int code with no named constants in this class; an unset value reads as 0.
         */
        private int types;
        /**
         * Kept as an unparsed String; it shares its name with the outer entry's data field but is
         * a separate member of DataBean.
         */
        private String data;
        private String studentLogo;
        private String gradeName;
        private String className;
        private String studentName;
        private String contents;
        /**
         * Each path field is an independent String, and nothing here checks that maxPicPath and
         * minPicPath hold the same number of items.
         */
        private String maxPicPath;
        private String minPicPath;
        private String audioRecordPath;
        private String videoPath;
        /**
         * Stored as a String, not a number, so any duration arithmetic must parse it first.
         */
        private String voiceTimes;

        public int getTypes() {
            return types;
        }

        public void setTypes(int types) {
            this.types = types;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getStudentLogo() {
            return studentLogo;
        }

        public void setStudentLogo(String studentLogo) {
            this.studentLogo = studentLogo;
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

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getMaxPicPath() {
            return maxPicPath;
        }

        public void setMaxPicPath(String maxPicPath) {
            this.maxPicPath = maxPicPath;
        }

        public String getMinPicPath() {
            return minPicPath;
        }

        public void setMinPicPath(String minPicPath) {
            this.minPicPath = minPicPath;
        }

        public String getAudioRecordPath() {
            return audioRecordPath;
        }

        public void setAudioRecordPath(String audioRecordPath) {
            this.audioRecordPath = audioRecordPath;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public String getVoiceTimes() {
            return voiceTimes;
        }

        public void setVoiceTimes(String voiceTimes) {
            this.voiceTimes = voiceTimes;
        }
    }
}
