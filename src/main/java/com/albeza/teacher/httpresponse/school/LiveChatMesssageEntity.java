/*
 * Holds one chat message as four independent strings: from, head, nick and msg. Each has a plain
 * getter and setter, and no field is checked or defaulted, so any of them may be null.
 */
package com.albeza.teacher.httpresponse.school;


public class LiveChatMesssageEntity {

    private String from;
    private String head;
    private String nick;
    private String msg;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
