/*
 * Groups ClassInfoBean items under named grades. data is a list of Grades, and each Grades holds
 * its name, an int isSelected flag and its own list of classes.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * The teacher's classes that teach a subject, grouped by grade.
 */
public class MyClassByGradeEntry extends BaseEntry {

    private List<Grades> data;

    public List<Grades> getData() {
        return data;
    }

    public void setData(List<Grades> data) {
        this.data = data;
    }

    public static class Grades {

        private String name;
        /**
         * An int rather than a boolean, so which values mean selected is decided by the code that
         * fills and reads it; unset it is 0.
         */
        private int isSelected;
        private List<ClassInfoBean> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        public List<ClassInfoBean> getList() {
            return list;
        }

        public void setList(List<ClassInfoBean> list) {
            this.list = list;
        }
    }
}
