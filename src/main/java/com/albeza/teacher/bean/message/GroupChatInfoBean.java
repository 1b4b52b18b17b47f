/*
 * Plain holder for one group chat's identity and picture, with getters and setters only.
 */
package com.albeza.teacher.bean.message;

/**
 * 群聊: room id, name and picture.
 */
public class GroupChatInfoBean {

    /**
     * The room id is a String, so compare ids with equals; it is null until set.
     */
    private String roomId;
    private String roomName;
    private String mucPicPath;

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

    public String getMucPicPath() {
        return mucPicPath;
    }

    public void setMucPicPath(String mucPicPath) {
        this.mucPicPath = mucPicPath;
    }
}
