/*
 * Holds one conversation-list row as plain fields. MyMessageDaoFr writes it to chat_list and reads
 * it back.
 */
package com.albeza.teacher.mydb;

/**
 * 会话列表的一行: 对方(或群)的 id, 名称, 头像, 最后一条消息及时间.
 * type 7 为群聊, chatType 1 为班聊.
 */
public class MessageBeanFr {
    private String otherId;
    private String name;
    private String headIcon;
    /**
     * saveChatListRecord maps 7 to is_group=1. That flag is part of the row key, so this value
     * decides which row is replaced or deleted.
     */
    private int type;
    private int chatType;
    private String message;
    private String time;

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Leaves out headIcon and chatType. A null field prints as "null".
        return "MessageBeanFr{" + otherId + "," + name + "," + type + "," + message + "," + time + "}";
    }
}
