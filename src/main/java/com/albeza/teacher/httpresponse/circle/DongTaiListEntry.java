/*
 * Wraps a list of DongTaiInfo items, each holding a poster's name, avatar address, text and a long
 * creation time, with only getters and setters.
 */
package com.albeza.teacher.httpresponse.circle;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * 旧版圈子的动态列表(dynamic/list.do)..
 */
public class DongTaiListEntry extends BaseEntry {

    /**
     * The list itself is the payload, with no wrapper object. It is null until setData runs, and
     * getData hands back that same list reference.
     */
    private List<DongTaiInfo> data;

    public List<DongTaiInfo> getData() {
        return data;
    }

    public void setData(List<DongTaiInfo> data) {
        this.data = data;
    }

    public static class DongTaiInfo {
        private String userName;
        private String userLogo;
        private String content;
        private long createTime;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserLogo() {
            return userLogo;
        }

        public void setUserLogo(String userLogo) {
            this.userLogo = userLogo;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
