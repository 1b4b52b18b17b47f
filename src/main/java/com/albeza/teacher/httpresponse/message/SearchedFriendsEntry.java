/*
 * Holds a list of FridensBean results, each with an int id, a type code, a name and a logo
 * address.
 */
package com.albeza.teacher.httpresponse.message;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * 按手机号或学号查到的人(searchMobileOrStuNo.do). type: 1 老师, 2 学生, 3 家长.
 */
public class SearchedFriendsEntry extends BaseEntry {
    private List<FridensBean> data;

    public List<FridensBean> getData() {
        return data;
    }

    public void setData(List<FridensBean> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing SearchedFriendsEntry,
     * cannot be created without one, and holds a hidden reference to it.
     */
    public class FridensBean {
        private int id;
        private int type;
        private String trueName;
        private String logo;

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
    }
}
