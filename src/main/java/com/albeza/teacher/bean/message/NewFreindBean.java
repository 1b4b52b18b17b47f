/*
 * Plain holder for one incoming request, with getters and setters only.
 */
package com.albeza.teacher.bean.message;

/**
 * 新的好友请求: who asks and the message sent with it.
 */
public class NewFreindBean {

    /**
     * An int, so a bean whose sender was never set reads 0 rather than null; check for 0 before
     * acting on the request with this id.
     */
    private int fromUserId;
    private String fromUsername;
    private String headPath;
    /**
     * Null until set; the getter returns it unchanged.
     */
    private String toMemo;

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getToMemo() {
        return toMemo;
    }

    public void setToMemo(String toMemo) {
        this.toMemo = toMemo;
    }
}
