/*
 * Response entry whose payload is one StudentPersonalData object, which holds dynamicPics and
 * picWalls strings, a region, an int relation and a UserInfoBean. The outer class only stores that
 * object and hands it back.
 */
package com.albeza.teacher.httpresponse.message;

import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.httpresponse.BaseEntry;

public class StudentPersonalPagerEntry extends BaseEntry {

    private StudentPersonalData data;

    public StudentPersonalData getData() {
        return data;
    }

    public void setData(StudentPersonalData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing
     * StudentPersonalPagerEntry, and code outside must create it as entry.new
     * StudentPersonalData().
     */
    public class StudentPersonalData {
        private String dynamicPics;
        private String picWalls;
        private String region;
        /**
         * Stays 0 until setRelation is called, so an unset value cannot be told apart from a
         * stored 0.
         */
        private int relation;
        private UserInfoBean userInfo;

        public String getDynamicPics() {
            return dynamicPics;
        }

        public void setDynamicPics(String dynamicPics) {
            this.dynamicPics = dynamicPics;
        }

        public String getPicWalls() {
            return picWalls;
        }

        public void setPicWalls(String picWalls) {
            this.picWalls = picWalls;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }
    }
}
