/*
 * Holds a list of TeacherBean items, each a teacher's int id, true name and logo string.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * Teachers of a class or of a school.
 */
public class TeacherListEntry extends BaseEntry {

    private List<TeacherBean> data;

    public List<TeacherBean> getData() {
        return data;
    }

    public void setData(List<TeacherBean> data) {
        this.data = data;
    }

    public static class TeacherBean {

        /**
         * A primitive, so an unset id reads as 0, while the string fields stay null when absent.
         */
        private int id;
        private String trueName;
        private String logo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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
