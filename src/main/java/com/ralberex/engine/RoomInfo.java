/*
 * Holder for a room's login data. Most fields have only a setter and are read back only through
 * toString. roomID, roomName, roomPasswd and serverAddr also have getters. No value is checked or
 * converted on the way in.
 */
package com.ralberex.engine;

/**
 * 要登录的课堂房间,由 AnyvEngine.LoginRoom 交给引擎。serverAddr 为前置服务器列表,形如 "ip:port;ip:port"。
 */
public class RoomInfo {

    private int curUserCount;
    private int frontUserId;
    private int maxUserCount;
    private int nodeDoMainID;
    private String nodeDoMainName;
    private int roomID;
    private String roomName;
    private String roomPasswd;
    private int roomType;
    private String routerAddr;
    private String serverAddr;
    private int userRight;
    private int verifyMode;

    /**
     * Each setter stores its value as given; counts are not checked against each other, so
     * curUserCount may exceed maxUserCount.
     */
    public void setCurUserCount(int curUserCount) {
        this.curUserCount = curUserCount;
    }

    public void setFrontUserId(int frontUserId) {
        this.frontUserId = frontUserId;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public void setNodeDoMainID(int nodeDoMainID) {
        this.nodeDoMainID = nodeDoMainID;
    }

    public void setNodeDoMainName(String nodeDoMainName) {
        this.nodeDoMainName = nodeDoMainName;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomPasswd() {
        return roomPasswd;
    }

    public void setRoomPasswd(String roomPasswd) {
        this.roomPasswd = roomPasswd;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setRouterAddr(String routerAddr) {
        this.routerAddr = routerAddr;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public void setUserRight(int userRight) {
        this.userRight = userRight;
    }

    public void setVerifyMode(int verifyMode) {
        this.verifyMode = verifyMode;
    }

    @Override
    public String toString() {
        // toString leaves out roomPasswd, along with the user counts, frontUserId and the domain
        // fields, so printing a RoomInfo does not show the password.
        return "RoomInfo{roomID=" + roomID + ", roomName=" + roomName + ", roomType=" + roomType + ", serverAddr=" + serverAddr
                + ", routerAddr=" + routerAddr + ", userRight=" + userRight + ", verifyMode=" + verifyMode + "}";
    }
}
