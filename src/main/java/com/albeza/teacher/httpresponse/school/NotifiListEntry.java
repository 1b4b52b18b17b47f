/*
 * Holds a list of NotifiInfo rows, each one notice with its int id, title, media paths and
 * end_time as strings, plus the list of ClassInfoBean it was sent to. It has the title, video,
 * audio and large picture paths of the Notice in NotifiDetailsEntry. It lacks that class's
 * contents, small pictures and voice times, and adds an id and an end time.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * One page of the notices the teacher sent, each with the classes it went to.
 */
public class NotifiListEntry extends BaseEntry {

    private List<NotifiInfo> data;

    public List<NotifiInfo> getData() {
        return data;
    }

    public void setData(List<NotifiInfo> data) {
        this.data = data;
    }

    public static class NotifiInfo {

        private int id;
        private String title;
        private String video_path;
        private String audio_record_path;
        private String max_pic_path;
        /**
         * A string, not a number, so comparing or sorting rows by end time needs parsing by the
         * caller.
         */
        private String end_time;
        /**
         * One notice may list several classes here; the list is null if never set.
         */
        private List<ClassInfoBean> classInfo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVideo_path() {
            return video_path;
        }

        public void setVideo_path(String video_path) {
            this.video_path = video_path;
        }

        public String getAudio_record_path() {
            return audio_record_path;
        }

        public void setAudio_record_path(String audio_record_path) {
            this.audio_record_path = audio_record_path;
        }

        public String getMax_pic_path() {
            return max_pic_path;
        }

        public void setMax_pic_path(String max_pic_path) {
            this.max_pic_path = max_pic_path;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public List<ClassInfoBean> getClassInfo() {
            return classInfo;
        }

        public void setClassInfo(List<ClassInfoBean> classInfo) {
            this.classInfo = classInfo;
        }
    }
}
