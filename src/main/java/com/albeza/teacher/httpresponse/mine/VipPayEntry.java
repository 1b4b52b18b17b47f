package com.albeza.teacher.httpresponse.mine;

import com.albeza.teacher.httpresponse.BaseEntry;

/**
 * 购买VIP: the order made for the payment; its status is 1 once paid, 0 while unpaid.
 */
public class VipPayEntry extends BaseEntry {

    private VipOrderEntry.DataBean data;

    public VipOrderEntry.DataBean getData() {
        return data;
    }

    public void setData(VipOrderEntry.DataBean data) {
        this.data = data;
    }
}
