/*
 * Holds one ClassChatInfo with a room's int id, name and head image address.
 */
package com.albeza.teacher.httpresponse.message;

import com.albeza.teacher.httpresponse.BaseEntry;

/**
 * 班级的班聊房间(getRoomInfo.do): data 为房间 id, 名称和头像.
 */
public class ClassChatEntry extends BaseEntry {

    private ClassChatInfo data;

    public ClassChatInfo getData() {
        return data;
    }

    public void setData(ClassChatInfo data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ClassChatEntry; creating
     * one outside the entry takes the form entry.new ClassChatInfo().
     */
    public class ClassChatInfo {
        private int id;
        private String roomName;
        private String headImage;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }
    }
}
