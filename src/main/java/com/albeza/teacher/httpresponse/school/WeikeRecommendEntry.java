/*
 * Carries a plain list of strings as the data of a response whose status and message come from
 * BaseEntry.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class WeikeRecommendEntry extends BaseEntry {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
