package com.albeza.teacher.httpresponse;

import com.albeza.teacher.bean.main.SchoolBean;

import java.util.List;

/**
 * 学校列表 of the school chooser (provinces, cities, areas or schools, by the level asked).
 */
public class SchoolEntry extends BaseEntry {

    private List<SchoolBean> data;

    public List<SchoolBean> getData() {
        return data;
    }

    public void setData(List<SchoolBean> data) {
        this.data = data;
    }
}
