/*
 * Plain holder for one photo wall picture, with getters and setters only.
 */
package com.albeza.teacher.bean.mine;

/**
 * 照片墙: one picture, large and small paths on the image host.
 */
public class PhotoWallBean {

    private int id;
    /**
     * The two paths are set independently and nothing here makes sure both are present, so a
     * viewer should handle either one being null.
     */
    private String maxPicPath;
    private String minPicPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
