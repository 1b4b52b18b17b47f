/*
 * Wraps a list of comment rows in a BaseEntry subclass. Each DataBean row carries three strings: a
 * head path, a true name and the comment text.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class LiveCommentListEntry extends BaseEntry {

    /**
     * Not initialised here, so data stays null until a setter fills it; check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so a row can be created without an outer entry instance.
     */
    public static class DataBean {

        private String headPath;
        private String trueName;
        private String comments;

        public String getHeadPath() {
            return headPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

    }
}
