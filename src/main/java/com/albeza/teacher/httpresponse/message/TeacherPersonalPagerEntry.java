/*
 * Holds a TeacherPersonalData that bundles a UserInfoBean, a relation code, two picture strings
 * and a TeacherInfo with teaching age and introduction. Both nested classes are non-static inner
 * classes with only getters and setters.
 */
package com.albeza.teacher.httpresponse.message;

import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.httpresponse.BaseEntry;

/**
 * 老师的个人主页(home.do, type 1). relation 2 为好友; picWalls 和 dynamicPics 为逗号分隔的图片地址.
 */
public class TeacherPersonalPagerEntry extends BaseEntry {

    private TeacherPersonalData data;

    public TeacherPersonalData getData() {
        return data;
    }

    public void setData(TeacherPersonalData data) {
        this.data = data;
    }

    public class TeacherPersonalData {
        private UserInfoBean user;
        /**
         * An int whose unset default is 0. The class note gives only the friend value, so other
         * values are not decoded here.
         */
        private int relation;
        /**
         * Each picture field is one String. Splitting "a.jpg,b.jpg" on commas gives two addresses,
         * and a null value has to be checked first.
         */
        private String picWalls;
        private String dynamicPics;
        private TeacherInfo teacherInfo;

        public UserInfoBean getUser() {
            return user;
        }

        public void setUser(UserInfoBean user) {
            this.user = user;
        }

        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public String getPicWalls() {
            return picWalls;
        }

        public void setPicWalls(String picWalls) {
            this.picWalls = picWalls;
        }

        public String getDynamicPics() {
            return dynamicPics;
        }

        public void setDynamicPics(String dynamicPics) {
            this.dynamicPics = dynamicPics;
        }

        public TeacherInfo getTeacherInfo() {
            return teacherInfo;
        }

        public void setTeacherInfo(TeacherInfo teacherInfo) {
            this.teacherInfo = teacherInfo;
        }
    }

    /**
     * Declared on the outer class, not inside TeacherPersonalData. It is distinct from
     * MyDataEntry.TeacherInfo, which has more fields, and the two are not interchangeable.
     */
    public class TeacherInfo {
        private int teachAge;
        private String introduce;

        public int getTeachAge() {
            return teachAge;
        }

        public void setTeachAge(int teachAge) {
            this.teachAge = teachAge;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }
    }
}
