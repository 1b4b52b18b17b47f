/*
 * Plain holder for one person or member row, with getters and setters only.
 */
package com.albeza.teacher.bean.message;

/**
 * 好友/成员: type is the kind of account (7 a group chat).
 */
public class PersonalBean {

    private int id;
    /**
     * Check type == 7 before treating the row as a group chat rather than a person.
     */
    private int type;
    private String trueName;
    private String logo;
    /**
     * False when the bean is built and changed only through setChecked; no other field depends on
     * it.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
