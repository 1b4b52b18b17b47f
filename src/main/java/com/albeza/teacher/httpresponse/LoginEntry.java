/*
 * Holds the sign-in answer: the status and message from BaseEntry, plus a data object carrying a
 * token string and a UserInfoBean.
 */
package com.albeza.teacher.httpresponse;

import com.albeza.teacher.bean.UserInfoBean;

/**
 * 登录: data holds the token sent with later requests and the user.
 */
public class LoginEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without a LoginEntry instance. Both fields stay null until they
     * are set.
     */
    public static class DataBean {
        private String token;
        private UserInfoBean user;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public UserInfoBean getUser() {
            return user;
        }

        public void setUser(UserInfoBean user) {
            this.user = user;
        }
    }
}
