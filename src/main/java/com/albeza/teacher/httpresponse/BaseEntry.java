package com.albeza.teacher.httpresponse;

/**
 * Shared part of every answer of the app server: status 0 means success, message says why not.
 */
public class BaseEntry {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
