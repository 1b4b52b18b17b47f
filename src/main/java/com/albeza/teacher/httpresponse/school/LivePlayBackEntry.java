/*
 * Response entry carrying a list of DataBean records. Each record holds media and publish paths,
 * codec and format strings, dates, a title, a watchPassword, and numeric view, size and quality
 * values. DataBean is a static nested class, so it can be created without an enclosing
 * LivePlayBackEntry, unlike several other entries in this package. All fields are plain storage:
 * setters assign, getters return, and no value is parsed, checked or converted.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

public class LivePlayBackEntry extends BaseEntry {
    /**
     * Null until setData is called. getData returns the same list, so callers that add or remove
     * items change this entry.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class: new LivePlayBackEntry.DataBean() works without an outer instance and
     * holds no reference to one.
     */
    public static class DataBean {

        private String acodec;
        /**
         * beginDate, endDate and recordTime are Strings. Any date arithmetic needs them parsed
         * first, since nothing here converts them.
         */
        private String beginDate;
        /**
         * duration is also a String, so a value such as "90" must be parsed before it can be added
         * up or compared numerically.
         */
        private String duration;
        private String endDate;
        private String flashPublishPath;
        /**
         * fps, resolution and transcodeHeight are text, while imageType, playerID, videoQuality,
         * videoSize and videoView are ints.
         */
        private String fps;
        private String imagePath;
        /**
         * imageType, videoQuality and videoView default to 0 when never set, so 0 can mean either
         * a stored zero or no value.
         */
        private int imageType;
        /**
         * liveID and videoID are Strings, unlike the int playerID, so they are compared with
         * equals rather than ==.
         */
        private String liveID;
        private String mediaFilePath;
        private int playerID;
        private String recordTime;
        private String resolution;
        private String title;
        private String transcodeFormat;
        private String transcodeHeight;
        private String urlPublishPath;
        private String vcodec;
        private String videoID;
        private String videoLabel;
        private String videoName;
        private int videoQuality;
        /**
         * videoSize is an int, so it holds at most 2147483647, and larger sizes cannot be stored
         * in this field.
         */
        private int videoSize;
        /**
         * videoStatus is typed Object, so it accepts any value, and readers must check its runtime
         * type before casting it.
         */
        private Object videoStatus;
        private int videoView;
        /**
         * watchPassword is stored and returned exactly as given, with no transformation.
         */
        private String watchPassword;

        public String getAcodec() {
            return acodec;
        }

        public void setAcodec(String acodec) {
            this.acodec = acodec;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getFlashPublishPath() {
            return flashPublishPath;
        }

        public void setFlashPublishPath(String flashPublishPath) {
            this.flashPublishPath = flashPublishPath;
        }

        public String getFps() {
            return fps;
        }

        public void setFps(String fps) {
            this.fps = fps;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public int getImageType() {
            return imageType;
        }

        public void setImageType(int imageType) {
            this.imageType = imageType;
        }

        public String getLiveID() {
            return liveID;
        }

        public void setLiveID(String liveID) {
            this.liveID = liveID;
        }

        public String getMediaFilePath() {
            return mediaFilePath;
        }

        public void setMediaFilePath(String mediaFilePath) {
            this.mediaFilePath = mediaFilePath;
        }

        public int getPlayerID() {
            return playerID;
        }

        public void setPlayerID(int playerID) {
            this.playerID = playerID;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTranscodeFormat() {
            return transcodeFormat;
        }

        public void setTranscodeFormat(String transcodeFormat) {
            this.transcodeFormat = transcodeFormat;
        }

        public String getTranscodeHeight() {
            return transcodeHeight;
        }

        public void setTranscodeHeight(String transcodeHeight) {
            this.transcodeHeight = transcodeHeight;
        }

        public String getUrlPublishPath() {
            return urlPublishPath;
        }

        public void setUrlPublishPath(String urlPublishPath) {
            this.urlPublishPath = urlPublishPath;
        }

        public String getVcodec() {
            return vcodec;
        }

        public void setVcodec(String vcodec) {
            this.vcodec = vcodec;
        }

        public String getVideoID() {
            return videoID;
        }

        public void setVideoID(String videoID) {
            this.videoID = videoID;
        }

        public String getVideoLabel() {
            return videoLabel;
        }

        public void setVideoLabel(String videoLabel) {
            this.videoLabel = videoLabel;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public int getVideoQuality() {
            return videoQuality;
        }

        public void setVideoQuality(int videoQuality) {
            this.videoQuality = videoQuality;
        }

        public int getVideoSize() {
            return videoSize;
        }

        public void setVideoSize(int videoSize) {
            this.videoSize = videoSize;
        }

        /**
         * Returns the stored object as is. A caller that casts it to a specific type gets a
         * ClassCastException if the runtime type differs.
         */
        public Object getVideoStatus() {
            return videoStatus;
        }

        public void setVideoStatus(Object videoStatus) {
            this.videoStatus = videoStatus;
        }

        public int getVideoView() {
            return videoView;
        }

        public void setVideoView(int videoView) {
            this.videoView = videoView;
        }

        public String getWatchPassword() {
            return watchPassword;
        }

        public void setWatchPassword(String watchPassword) {
            this.watchPassword = watchPassword;
        }
    }
}
