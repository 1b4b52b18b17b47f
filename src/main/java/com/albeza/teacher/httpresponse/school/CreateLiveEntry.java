/*
 * Holds the reply to a create request in one nested bean: a numeric id and two address strings,
 * each stored and returned unchanged.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

public class CreateLiveEntry extends BaseEntry {

    private CreateLiveInfo data;

    public CreateLiveInfo getData() {
        return data;
    }

    public void setData(CreateLiveInfo data) {
        this.data = data;
    }

    public static class CreateLiveInfo {

        private int id;
        /**
         * Address strings are not parsed or checked here, so a null or empty value is kept as
         * given and reaches whoever calls the getter.
         */
        private String pushAddr;
        private String liveReAddr;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPushAddr() {
            return pushAddr;
        }

        public void setPushAddr(String pushAddr) {
            this.pushAddr = pushAddr;
        }

        public String getLiveReAddr() {
            return liveReAddr;
        }

        public void setLiveReAddr(String liveReAddr) {
            this.liveReAddr = liveReAddr;
        }

    }
}
