/*
 * Holds data as a plain list of strings with no id per item, so an item is known only by its text
 * or position.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * Comment templates a teacher can pick from.
 */
public class PingyuMobanEntry extends BaseEntry {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
