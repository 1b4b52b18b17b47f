/*
 * Plain mutable holder for one user's profile, with a getter and setter per field and no checks or
 * logic of its own.
 */
package com.albeza.teacher.bean;

/**
 * 用户信息: sex 1 male, 2 female, 0 unknown; classId 0 when the user is in no class.
 */
public class UserInfoBean {

    /**
     * An int, so an id that was never set reads 0 rather than null.
     */
    private int id;
    /**
     * Each String field here stays null until it is set, so display code must handle null for
     * mobile, the names, birthdate, logo, motto, tdcPath and stuNo.
     */
    private String mobile;
    private String trueName;
    private String nickname;
    /**
     * Because this is an int, a bean whose sex was never set reads 0, the class's unknown value.
     */
    private int sex;
    /**
     * Kept as the string given; this class does no date parsing or checking.
     */
    private String birthdate;
    private String logo;
    private String motto;
    private int type;
    /**
     * This also defaults to 0 when unset, which reads as being in no class, so test getClassId()
     * == 0 before using the value as a class id.
     */
    private int classId;
    private String tdcPath;
    private String stuNo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getTdcPath() {
        return tdcPath;
    }

    public void setTdcPath(String tdcPath) {
        this.tdcPath = tdcPath;
    }

    public String getStuNo() {
        return stuNo;
    }

    public void setStuNo(String stuNo) {
        this.stuNo = stuNo;
    }

}
