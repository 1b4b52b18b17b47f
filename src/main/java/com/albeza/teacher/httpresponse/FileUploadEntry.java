/*
 * Holds the answer to a file upload: the status and message inherited from BaseEntry, plus a data
 * object with the stored file's identifiers and picture paths.
 */
package com.albeza.teacher.httpresponse;

/**
 * 文件上传: the stored file's id and its large, middle and small paths (relative to the image
 * host, which picUrlHost names).
 */
public class FileUploadEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Being a static nested class, it can be created without a FileUploadEntry instance. Every
     * field is a String, attachmentId included, and each stays null until it is set.
     */
    public static class DataBean {
        private String attachmentId;
        private String maxPicPath;
        private String midPicPath;
        private String minPicPath;
        /**
         * The host is kept apart from the three paths, so a full address needs this host joined
         * with whichever size of path is wanted.
         */
        private String picUrlHost;

        public String getAttachmentId() {
            return attachmentId;
        }

        public void setAttachmentId(String attachmentId) {
            this.attachmentId = attachmentId;
        }

        public String getMaxPicPath() {
            return maxPicPath;
        }

        public void setMaxPicPath(String maxPicPath) {
            this.maxPicPath = maxPicPath;
        }

        public String getMidPicPath() {
            return midPicPath;
        }

        public void setMidPicPath(String midPicPath) {
            this.midPicPath = midPicPath;
        }

        public String getMinPicPath() {
            return minPicPath;
        }

        public void setMinPicPath(String minPicPath) {
            this.minPicPath = minPicPath;
        }

        public String getPicUrlHost() {
            return picUrlHost;
        }

        public void setPicUrlHost(String picUrlHost) {
            this.picUrlHost = picUrlHost;
        }
    }
}
