/*
 * Wraps a list of PersonalBean items as its data, with no nested types. The list is null until
 * setData runs, and getData returns that same reference.
 */
package com.albeza.teacher.httpresponse.message;

import com.albeza.teacher.bean.message.PersonalBean;
import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * 好友和同班的人(getFriendsAndClassmates.do), 建群时从中选人.
 */
public class FriendListEntry extends BaseEntry {
    private List<PersonalBean> data;

    public List<PersonalBean> getData() {
        return data;
    }

    public void setData(List<PersonalBean> data) {
        this.data = data;
    }
}
