/*
 * Plain holder for one certification entry, with getters and setters only.
 */
package com.albeza.teacher.bean.mine;

/**
 * 认证信息: type 1 ID card, 2 teacher, 3 education, 4 professional certificate; status 1 not sent, 2 under review, 3 passed, 4 refused.
 */
public class CertificatedBean {

    /**
     * Reads 0 when unset, which is outside the listed types 1 to 4.
     */
    private int type;
    /**
     * Reads 0 when unset, which is none of the four listed statuses.
     */
    private int status;
    private String picture;
    /**
     * Kept separately from type; this class does not define its values.
     */
    private int identityType;
    private String identityName;
    private String identityNumber;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }
}
