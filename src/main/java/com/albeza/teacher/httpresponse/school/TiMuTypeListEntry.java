/*
 * Carries a list of question types, each an id and a name, as the data of a response whose status
 * and message come from BaseEntry.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * Question types found in a chapter or knowledge point.
 */
public class TiMuTypeListEntry extends BaseEntry {

    private List<TiMuType> data;

    public List<TiMuType> getData() {
        return data;
    }

    public void setData(List<TiMuType> data) {
        this.data = data;
    }

    /**
     * Not static, so each instance is tied to an enclosing TiMuTypeListEntry object.
     */
    public class TiMuType {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
