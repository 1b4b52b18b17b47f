/*
 * Holds one chat message as plain fields with getters and setters. MyMessageDao.saveMessage copies
 * every field into a chat_record row, and getChatRecord builds beans back from rows. A field added
 * here therefore also needs a column in MessageDbHelper and a line in both of those DAO methods.
 */
package com.albeza.teacher.mydb;

/**
 * 一条聊天消息. 以 Gson 转成 JSON 后作为 XMPP 消息体发送, 也存入 chat_record 表.
 * received: "1" 收到的, "2" 自己发出的.
 */
public class MessageBean {
    /**
     * Together with the owner passed to saveMessage, this value must be unique in chat_record. A
     * second save of the same id for the same owner is dropped and returns false.
     */
    private String messageid;
    private String received;
    /**
     * Stored in the from_id column. The bean carries no owner, conversation id or group flag;
     * saveMessage takes those as separate arguments.
     */
    private String from;
    private String head;
    private String nick;
    private String time;
    private String roomId;
    /**
     * An int that was never set stays 0 and is stored as 0, so a row read back cannot tell "unset"
     * from zero. The same holds for userType and chatType; unset strings are stored and read back
     * as null.
     */
    private int type;
    private String message;
    private String redPocketId;
    private int userType;
    private int chatType;
    private String roomName;
    private String tohead;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRedPocketId() {
        return redPocketId;
    }

    public void setRedPocketId(String redPocketId) {
        this.redPocketId = redPocketId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getTohead() {
        return tohead;
    }

    public void setTohead(String tohead) {
        this.tohead = tohead;
    }
}
