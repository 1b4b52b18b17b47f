/*
 * Carries a list of rooms, each with a roomId, a schoolId, a title and current and maximum user
 * counts, as the data of a response whose status and message come from BaseEntry.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class YunClassListEntry extends BaseEntry {

    private List<YunCourseBean> data;

    public List<YunCourseBean> getData() {
        return data;
    }

    public void setData(List<YunCourseBean> data) {
        this.data = data;
    }

    public static class YunCourseBean {

        private int roomId;
        private int schoolId;
        private String title;
        /**
         * curUserCount and maxUserCount are independent ints; nothing here keeps the current count
         * at or below the maximum, so a reader comparing them, say 30 of 30 as full, must make
         * that check itself.
         */
        private int curUserCount;
        private int maxUserCount;

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCurUserCount() {
            return curUserCount;
        }

        public void setCurUserCount(int curUserCount) {
            this.curUserCount = curUserCount;
        }

        public int getMaxUserCount() {
            return maxUserCount;
        }

        public void setMaxUserCount(int maxUserCount) {
            this.maxUserCount = maxUserCount;
        }

    }
}
