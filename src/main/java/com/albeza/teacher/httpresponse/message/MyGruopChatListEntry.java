/*
 * Response entry that adds a list of GroupChatInfoBean items to BaseEntry, stored and returned as
 * one reference by its accessors.
 */
package com.albeza.teacher.httpresponse.message;

import com.albeza.teacher.bean.message.GroupChatInfoBean;
import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

public class MyGruopChatListEntry extends BaseEntry {
    private List<GroupChatInfoBean> data;

    public List<GroupChatInfoBean> getData() {
        return data;
    }

    public void setData(List<GroupChatInfoBean> data) {
        this.data = data;
    }
}
