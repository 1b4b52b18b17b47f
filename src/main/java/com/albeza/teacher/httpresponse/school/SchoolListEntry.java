/*
 * Response entry adding a list of SchoolBeana items to BaseEntry. setData stores the list and
 * getData returns that same reference.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.bean.school.SchoolBeana;
import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

public class SchoolListEntry extends BaseEntry {

    private List<SchoolBeana> data;

    public List<SchoolBeana> getData() {
        return data;
    }

    public void setData(List<SchoolBeana> data) {
        this.data = data;
    }
}
