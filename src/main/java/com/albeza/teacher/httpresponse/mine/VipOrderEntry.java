/*
 * Holds a list of DataBean orders with number, product name, double price, payment type, status
 * and creation time. The same DataBean also serves as the single payload of VipPayEntry.
 */
package com.albeza.teacher.httpresponse.mine;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * VIP充值记录: the user's VIP orders; status 1 is paid, 0 unpaid.
 */
public class VipOrderEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so other classes refer to it as VipOrderEntry.DataBean. Changing its fields also
     * changes VipPayEntry's payload.
     */
    public static class DataBean {
        private String orderNo;
        private String productName;
        /**
         * Stored as a double, so 3 * 19.9 yields 59.699999999999996; rounding belongs to the
         * display code.
         */
        private double price;
        private String payType;
        /**
         * An int, so an order whose status was never set reads 0, the same as unpaid under the
         * class note.
         */
        private int status;
        private String createTime;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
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
