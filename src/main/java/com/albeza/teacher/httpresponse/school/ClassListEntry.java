/*
 * Response entry adding a list of ClassInfoBean items to BaseEntry. data is null until setData is
 * called.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

public class ClassListEntry extends BaseEntry {

    private List<ClassInfoBean> data;

    public List<ClassInfoBean> getData() {
        return data;
    }

    public void setData(List<ClassInfoBean> data) {
        this.data = data;
    }
}
