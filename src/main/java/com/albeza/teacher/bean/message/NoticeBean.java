/*
 * Serializable holder for one notice, so it can be passed whole between screens as an extra. Its
 * media fields are raw strings and numbers, and nothing here splits or parses them.
 */
package com.albeza.teacher.bean.message;

import java.io.Serializable;

/**
 * 通知: the picture paths are comma-separated; voice_times is the recording's length in seconds.
 */
public class NoticeBean implements Serializable {

    private String title;
    private String contents;
    private String name;
    /**
     * Kept as the string given, with no parsing.
     */
    private String createtime;
    /**
     * The large and small path lists are separate strings that must each be split on commas.
     * Nothing here makes the two lists the same length, so check both counts before pairing
     * entries by index.
     */
    private String max_pic_path;
    private String min_pic_path;
    /**
     * The audio and video paths are null when the notice has none set.
     */
    private String audio_record_path;
    /**
     * A float, so a length such as 3.5 seconds can be kept; it reads 0 when unset.
     */
    private float voice_times;
    private String video_path;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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

    public float getVoice_times() {
        return voice_times;
    }

    public void setVoice_times(float voice_times) {
        this.voice_times = voice_times;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }
}
