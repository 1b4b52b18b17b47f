/*
 * Holds a list of school periods, each with an int period, a selected flag and an ArrayList of
 * Subject items that carry their own selected flag. DataBean.initData normalises one period after
 * it is filled. It replaces a null subject list and, for a selected period, makes sure at least
 * one subject is selected.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;
import java.util.ArrayList;

public class PeriodEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int period;
        private boolean selected;
        private ArrayList<Subject> subjects;

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public ArrayList<Subject> getSubjects() {
            return subjects;
        }

        public void setSubjects(ArrayList<Subject> subjects) {
            this.subjects = subjects;
        }

        /**
         * 补全学科列表:没有学科时为空列表;选中的学段若没有选中的学科,选中第一个学科
         */
        public void initData() {
            // Runs before the selected check, so even an unselected period ends with a non-null
            // list that callers can iterate.
            if (subjects == null) {
                subjects = new ArrayList<>();
            }
            // An unselected period keeps its subjects as they are, and an empty list has no first
            // subject to pick.
            if (!selected || subjects.isEmpty()) {
                return;
            }
            // Any one subject already selected is enough to leave the list untouched.
            for (Subject subject : subjects) {
                if (subject.isSelected()) {
                    return;
                }
            }
            // Reached only when no subject is selected. For [Maths off, Art off], Maths becomes
            // selected. A list with two selected subjects is left as it is, since nothing here
            // narrows the choice to one.
            subjects.get(0).setSelected(true);
        }

        public static class Subject {

            private int id;
            private String name;
            private boolean selected;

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

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

        }

    }
}
