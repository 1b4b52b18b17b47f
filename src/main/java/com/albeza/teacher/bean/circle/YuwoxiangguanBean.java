/*
 * Plain holder for one entry of the list the class comment describes, with getters and setters and
 * no decoding or formatting of its own.
 */
package com.albeza.teacher.bean.circle;

/**
 * 与我相关: a reply or like on one of the user's posts; msg is URL-encoded, contentType 1 text, 2 picture, 3 video.
 */
public class YuwoxiangguanBean {

    private int dynamicId;
    private String userName;
    private String userLogo;
    /**
     * The getter and setter pass msg through unchanged, so readers must URL-decode it before
     * showing it.
     */
    private String msg;
    private String content;
    /**
     * Reads 0 when unset, which is none of the three kinds listed for the class.
     */
    private int contentType;
    private String imgUrl;
    private String videoImgUrl;
    /**
     * Kept as a raw long with no formatting or unit conversion here, and it reads 0 when unset.
     */
    private long createTime;

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public void setVideoImgUrl(String videoImgUrl) {
        this.videoImgUrl = videoImgUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
