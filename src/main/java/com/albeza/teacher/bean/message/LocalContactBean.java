/*
 * Plain holder pairing a phone contact's name and number with its status code, with getters and
 * setters only.
 */
package com.albeza.teacher.bean.message;

/**
 * 手机联系人: friendstatus "0" not a friend yet, "2" friend, "4" not registered.
 */
public class LocalContactBean {

    private String name;
    private String mobile;
    /**
     * A String, so compare it with equals("2") and the like rather than ==; it is null until set,
     * which matches none of the listed codes.
     */
    private String friendstatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFriendstatus() {
        return friendstatus;
    }

    public void setFriendstatus(String friendstatus) {
        this.friendstatus = friendstatus;
    }
}
