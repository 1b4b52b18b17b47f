/*
 * Holds a list of pairs, each an int code with an int count, which getData() returns directly; no
 * totals are computed across the list.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * How many appraisals the teacher wrote of each kind.
 */
public class AppraiseTotalEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Nothing prevents two rows with the same types value, so a duplicate is kept as a
         * separate entry.
         */
        private int types;
        private int total;

        public int getTypes() {
            return types;
        }

        public void setTypes(int types) {
            this.types = types;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
