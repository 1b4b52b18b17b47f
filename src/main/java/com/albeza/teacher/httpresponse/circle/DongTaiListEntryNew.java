/*
 * Holds a list of DataBean items, one per post or question in a feed. Each carries its id, type
 * codes, text and media addresses, the author's id, name, avatar, role, sex, school, grade and
 * subject, a creation time, location, int flags and three counters. The beans hold values only,
 * and all decoding of the int codes is left to the code that reads them.
 */
package com.albeza.teacher.httpresponse.circle;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * 学习圈/答疑列表(teacher/list.do). type: 1 帖子, 2 问题; msgType 3 为视频; imgUrlMax 为逗号分隔的大图地址;
 * userType 1 老师, 2 学生; isOwner/isPraise/isAccept 为 1 表示是.
 */
public class DongTaiListEntryNew extends BaseEntry {

    /**
     * Null until setData runs, which is different from an empty list, so readers need to handle
     * both before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Shares most fields with the detail bean in AnDongtaiXiangqingEntry but is a separate class.
     * A list item therefore cannot be passed where a detail DataBean is expected, and values have
     * to be copied field by field.
     */
    public static class DataBean {
        private int id;
        private int type;
        private int msgType;
        private String content;
        /**
         * Splitting "a.jpg,b.jpg" on commas yields two addresses in order; a null value must be
         * checked before splitting.
         */
        private String imgUrlMax;
        /**
         * Both video fields are plain Strings with no check against msgType, so a reader should
         * not assume they are set for every item.
         */
        private String videoUrl;
        private String videoImgUrl;
        /**
         * userId identifies the author numerically, while userName and userLogo are display
         * values; two authors with the same name differ only in userId.
         */
        private int userId;
        private String userName;
        private String userLogo;
        private int userType;
        /**
         * userSex, gradeId and subject are raw int codes with no mapping in this class.
         */
        private int userSex;
        private String schoolName;
        private int gradeId;
        private int subject;
        /**
         * A long, the same type as the detail entry's createTime, so both can be formatted by the
         * same code.
         */
        private long createTime;
        private String location;
        private int isAccept;
        /**
         * Per the class note, 1 means yes, so the 0 default of a flag that was never set reads as
         * no.
         */
        private int isOwner;
        private int isPraise;
        /**
         * praiseNum, commentNum and scanNum are independent ints. Toggling isPraise locally does
         * not change praiseNum, so a caller updating one must update the other itself.
         */
        private int praiseNum;
        private int commentNum;
        private int scanNum;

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

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public int getUserSex() {
            return userSex;
        }

        public void setUserSex(int userSex) {
            this.userSex = userSex;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public int getGradeId() {
            return gradeId;
        }

        public void setGradeId(int gradeId) {
            this.gradeId = gradeId;
        }

        public int getSubject() {
            return subject;
        }

        public void setSubject(int subject) {
            this.subject = subject;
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
    }
}
