/*
 * Holds a list of DataBean products, each with an int id, a name, a double price, a day count and
 * a description.
 */
package com.albeza.teacher.httpresponse.mine;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * VIP类产品列表: each product has its name, price and the days of VIP it buys.
 */
public class VipProductEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * id is the value that identifies a product. name and description are display text, and
         * nothing here makes them unique.
         */
        private int id;
        private String name;
        private double price;
        /**
         * An int, so a product whose days were never set reads 0; nothing here rejects zero or
         * negative values.
         */
        private int days;
        private String description;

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

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
