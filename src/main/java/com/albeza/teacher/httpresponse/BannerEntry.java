package com.albeza.teacher.httpresponse;

/**
 * 轮播图: each page shows a picture of the image host or, when localPicResouseId is set, a
 * drawable of the app.
 */
public class BannerEntry extends BaseEntry {

    public class BannerBean {
        private String picPath;
        private int localPicResouseId;

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public int getLocalPicResouseId() {
            return localPicResouseId;
        }

        public void setLocalPicResouseId(int localPicResouseId) {
            this.localPicResouseId = localPicResouseId;
        }
    }
}
