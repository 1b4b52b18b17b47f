package com.albeza.teacher.httpresponse.mine;

import com.albeza.teacher.httpresponse.BaseEntry;

/**
 * 我的VIP信息: data.type is 3 for a VIP member, any other value for an ordinary user.
 */
public class MyVipInfoEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
