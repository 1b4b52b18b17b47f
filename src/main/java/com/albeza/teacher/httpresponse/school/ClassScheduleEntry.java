/*
 * Holds a list of timed rows, each with two labels, a start value, an end value and an int flag,
 * and getData() returns the list directly.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class ClassScheduleEntry extends BaseEntry {

    /**
     * Null until setData runs; the stored list keeps the order it was given in.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String orderName;
        private String subject;
        /**
         * Held as long, so values above 2,147,483,647 fit where an int would overflow; nothing
         * checks that endTime is not before startTime.
         */
        private long startTime;
        private long endTime;
        /**
         * Any int is accepted here, and there is no boolean conversion.
         */
        private int isLive;

        public String getOrderName() {
            return orderName;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getIsLive() {
            return isLive;
        }

        public void setIsLive(int isLive) {
            this.isLive = isLive;
        }

    }
}
