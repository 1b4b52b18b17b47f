/*
 * Holds the result of joining a room as two nested parts, room details and user credentials, both
 * inside one DataBean reached through getData(). The two parts are independent objects: nothing
 * here links the user to the room or checks that either part is present, so callers must
 * null-check getRoomInfo() and getUserInfo() separately. Every accessor stores or returns its
 * field unchanged.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

public class EnterYunClassEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null until setRoomInfo runs; a new value replaces the whole object and does not merge
         * fields into the old one.
         */
        private MyRoomInfo roomInfo;
        private MyUserInfo userInfo;

        public MyRoomInfo getRoomInfo() {
            return roomInfo;
        }

        public void setRoomInfo(MyRoomInfo roomInfo) {
            this.roomInfo = roomInfo;
        }

        public MyUserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(MyUserInfo userInfo) {
            this.userInfo = userInfo;
        }

    }

    /**
     * Declared at the outer level beside DataBean, so code names it EnterYunClassEntry.MyRoomInfo;
     * because it is static, it needs no enclosing instance.
     */
    public static class MyRoomInfo {

        /**
         * No check keeps curUserCount at or below maxUserCount; for example 35 and 30 are both
         * stored as given.
         */
        private int curUserCount;
        private int maxUserCount;
        private int nodeId;
        private String nodeName;
        /**
         * The room id is a String while nodeId is an int, so the two ids cannot be compared
         * numerically without conversion.
         */
        private String roomId;
        private String roomName;
        private String roomType;
        /**
         * Address strings are kept as text and are not parsed or split here.
         */
        private String roomRouterAddr;
        private String srvAddr;
        /**
         * userRight and verifyMode are free Strings, not enums, so any value is accepted.
         */
        private String userRight;
        private String verifyMode;

        public int getCurUserCount() {
            return curUserCount;
        }

        public void setCurUserCount(int curUserCount) {
            this.curUserCount = curUserCount;
        }

        public int getMaxUserCount() {
            return maxUserCount;
        }

        public void setMaxUserCount(int maxUserCount) {
            this.maxUserCount = maxUserCount;
        }

        public int getNodeId() {
            return nodeId;
        }

        public void setNodeId(int nodeId) {
            this.nodeId = nodeId;
        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getRoomType() {
            return roomType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public String getRoomRouterAddr() {
            return roomRouterAddr;
        }

        public void setRoomRouterAddr(String roomRouterAddr) {
            this.roomRouterAddr = roomRouterAddr;
        }

        public String getSrvAddr() {
            return srvAddr;
        }

        public void setSrvAddr(String srvAddr) {
            this.srvAddr = srvAddr;
        }

        public String getUserRight() {
            return userRight;
        }

        public void setUserRight(String userRight) {
            this.userRight = userRight;
        }

        public String getVerifyMode() {
            return verifyMode;
        }

        public void setVerifyMode(String verifyMode) {
            this.verifyMode = verifyMode;
        }

    }

    public static class MyUserInfo {

        /**
         * As in the room part, the numeric frontUserId and the String userId are separate fields
         * that this class does not keep in step.
         */
        private int frontUserId;
        private String userId;
        private String pwd;

        public int getFrontUserId() {
            return frontUserId;
        }

        public void setFrontUserId(int frontUserId) {
            this.frontUserId = frontUserId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

    }
}
