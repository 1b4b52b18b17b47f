/*
 * Nests one notice two levels deep: data is a DataBean whose only field is a Notice holding the
 * title, contents and media fields. Reading the title takes getData().getNotice().getTitle(), and
 * either step may be null. Every Notice field is a string, voice_times included, so any number in
 * it must be parsed by the reader.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

/**
 * One notice. The picture fields hold comma separated paths.
 */
public class NotifiDetailsEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private Notice notice;

        public Notice getNotice() {
            return notice;
        }

        public void setNotice(Notice notice) {
            this.notice = notice;
        }
    }

    public static class Notice {

        private String title;
        private String contents;
        /**
         * max_pic_path and min_pic_path are separate strings, and nothing here keeps their entries
         * in step. A caller pairing the nth item of each must check that both split into the same
         * count.
         */
        private String max_pic_path;
        private String min_pic_path;
        /**
         * The underscored field names are matched by accessor names such as getAudio_record_path,
         * so renaming a field means renaming its getter and setter too.
         */
        private String audio_record_path;
        private String video_path;
        private String voice_times;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getMax_pic_path() {
            return max_pic_path;
        }

        public void setMax_pic_path(String max_pic_path) {
            this.max_pic_path = max_pic_path;
        }

        public String getMin_pic_path() {
            return min_pic_path;
        }

        public void setMin_pic_path(String min_pic_path) {
            this.min_pic_path = min_pic_path;
        }

        public String getAudio_record_path() {
            return audio_record_path;
        }

        public void setAudio_record_path(String audio_record_path) {
            this.audio_record_path = audio_record_path;
        }

        public String getVideo_path() {
            return video_path;
        }

        public void setVideo_path(String video_path) {
            this.video_path = video_path;
        }

        public String getVoice_times() {
            return voice_times;
        }

        public void setVoice_times(String voice_times) {
            this.voice_times = voice_times;
        }
    }
}
