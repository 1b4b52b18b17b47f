/*
 * Holds a list of DataBean orders, each with an order number, course name, double price, int
 * status and String creation time.
 */
package com.albeza.teacher.httpresponse.mine;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * 我的订单: the user's micro-course orders, newest first.
 */
public class MyDingdanEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String orderNo;
        private String courseName;
        /**
         * A double, so sums pick up binary rounding: 0.1 + 0.2 gives 0.30000000000000004. Format
         * to two decimals for display.
         */
        private double price;
        /**
         * A raw int code with no mapping here; its 0 default is indistinguishable from a real 0.
         */
        private int status;
        private String createTime;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
