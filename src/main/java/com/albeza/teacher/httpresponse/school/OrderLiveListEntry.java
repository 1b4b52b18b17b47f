package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.TotalLiveListEntry;
import java.util.List;

public class OrderLiveListEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** A live of the same shape as the home lists' ones. */
    public static class DataBean extends TotalLiveListEntry.DataBean.MylistBean {
    }
}
