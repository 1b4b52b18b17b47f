/*
 * Response entry that adds a list of CertificatedBean items to BaseEntry. The getter returns the
 * stored list itself, so edits made to that list change the entry.
 */
package com.albeza.teacher.httpresponse.mine;

import com.albeza.teacher.bean.mine.CertificatedBean;
import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

public class RenZhengInfoEntry extends BaseEntry {

    private List<CertificatedBean> data;

    public List<CertificatedBean> getData() {
        return data;
    }

    public void setData(List<CertificatedBean> data) {
        this.data = data;
    }
}
