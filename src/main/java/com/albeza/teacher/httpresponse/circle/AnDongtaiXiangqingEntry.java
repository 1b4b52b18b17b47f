/*
 * Carries one post's detail in a DataBean and the comments under it as a list of CommentBean.
 * DataBean holds the author's name and logo, the text, media addresses, location, int flags and
 * three counters of the post. CommentBean, declared beside DataBean rather than inside it, holds
 * one comment's author, optional addressee, text, time and acceptance flag. Neither type computes
 * anything: every member is a field with a plain getter and setter, so callers read and decode
 * flags such as isOwner or isPraise themselves.
 */
package com.albeza.teacher.httpresponse.circle;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * 一条帖子或问题的详情(getDynamic.do): 发帖人, 内容, 图片或视频, 赞/评论/浏览数, 另有评论(回答)列表. status 500 表示已被删除.
 */
public class AnDongtaiXiangqingEntry extends BaseEntry {

    /**
     * Null until setData runs; calling getData().getId() on an unset entry throws
     * NullPointerException, since nothing here supplies a default.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        /**
         * type and msgType are separate int codes that this class stores without interpreting, so
         * their meaning lives entirely in the code that reads them.
         */
        private int type;
        private int msgType;
        private String content;
        /**
         * A single String, not a list; if it carries several addresses, the caller has to split
         * it.
         */
        private String imgUrlMax;
        private String videoUrl;
        private String videoImgUrl;
        private String userName;
        private String userLogo;
        /**
         * A long, unlike the String createtime of the live list beans; the unit is not fixed here,
         * so conversions belong to the reader.
         */
        private long createTime;
        private String location;
        /**
         * The is-fields are ints rather than booleans, so a missing value reads 0, and any other
         * number is kept exactly as set.
         */
        private int isAccept;
        private int isOwner;
        private int isPraise;
        /**
         * The counters are whatever was set. Nothing here keeps praiseNum in step with isPraise,
         * or commentNum with the size of comments, so changing one locally does not update the
         * other.
         */
        private int praiseNum;
        private int commentNum;
        private int scanNum;
        /**
         * getComments returns the stored list reference itself, so edits made through it change
         * this bean's content. The field is null until setComments runs.
         */
        private List<CommentBean> comments;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImgUrlMax() {
            return imgUrlMax;
        }

        public void setImgUrlMax(String imgUrlMax) {
            this.imgUrlMax = imgUrlMax;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoImgUrl() {
            return videoImgUrl;
        }

        public void setVideoImgUrl(String videoImgUrl) {
            this.videoImgUrl = videoImgUrl;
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

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getIsAccept() {
            return isAccept;
        }

        public void setIsAccept(int isAccept) {
            this.isAccept = isAccept;
        }

        public int getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(int isOwner) {
            this.isOwner = isOwner;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public int getScanNum() {
            return scanNum;
        }

        public void setScanNum(int scanNum) {
            this.scanNum = scanNum;
        }

        public List<CommentBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentBean> comments) {
            this.comments = comments;
        }
    }

    /** 一条评论(问题下为回答); toUserId 不为 0 时是对某人的回复; isAccept 1 为被采纳的回答. */
    public static class CommentBean {
        /**
         * id is the comment's own number and userId is its author's. Keeping these apart from
         * toUserId lets a reply carry both its author and its addressee.
         */
        private int id;
        private int userId;
        private String userName;
        private String userLogo;
        private int toUserId;
        /**
         * Pairs with toUserId; as a String, it stays null when no value was set.
         */
        private String toUserName;
        private String content;
        private long createTime;
        /**
         * An int flag, like the post's own isAccept. Nothing here ties the two together or limits
         * how many comments in the list carry it.
         */
        private int isAccept;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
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

        public int getToUserId() {
            return toUserId;
        }

        public void setToUserId(int toUserId) {
            this.toUserId = toUserId;
        }

        public String getToUserName() {
            return toUserName;
        }

        public void setToUserName(String toUserName) {
            this.toUserName = toUserName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getIsAccept() {
            return isAccept;
        }

        public void setIsAccept(int isAccept) {
            this.isAccept = isAccept;
        }
    }
}
