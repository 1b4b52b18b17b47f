/*
 * Holds a list of SubjectBean items, each an int id paired with a name.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * The subjects the teacher teaches.
 */
public class MySubjectEntry extends BaseEntry {

    private List<SubjectBean> data;

    public List<SubjectBean> getData() {
        return data;
    }

    public void setData(List<SubjectBean> data) {
        this.data = data;
    }

    public static class SubjectBean {

        /**
         * Reads as 0 when unset, so 0 cannot be told apart from a missing id.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
