/*
 * Holds a list of Stubean rows, each a student's int id and name plus two int flags, isComment and
 * isSelected.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * Students of a homework in one accuracy band. isSelected is kept on the client only.
 */
public class PingYuActivityStuEntry extends BaseEntry {

    private List<Stubean> data;

    public List<Stubean> getData() {
        return data;
    }

    public void setData(List<Stubean> data) {
        this.data = data;
    }

    public static class Stubean {

        private int userId;
        private String userName;
        /**
         * isComment and isSelected are ints rather than booleans. Unset they read as 0, and which
         * values mean yes is decided by the code that reads them.
         */
        private int isComment;
        private int isSelected;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getIsComment() {
            return isComment;
        }

        public void setIsComment(int isComment) {
            this.isComment = isComment;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }
    }
}
