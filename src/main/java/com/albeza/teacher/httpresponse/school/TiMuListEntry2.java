/*
 * Holds a list of DataBean questions, each with an int id, the question HTML, a stem, a type name
 * and a selected flag.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class TiMuListEntry2 extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        /**
         * questionHtml and stem are separate strings; nothing here derives one from the other, so
         * either can be shown alone.
         */
        private String questionHtml;
        private String stem;
        private String questionTypeName;
        /**
         * A plain boolean that defaults to false. A selection made on one DataBean is lost when
         * the list is replaced by new objects.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getQuestionHtml() {
            return questionHtml;
        }

        public void setQuestionHtml(String questionHtml) {
            this.questionHtml = questionHtml;
        }

        public String getStem() {
            return stem;
        }

        public void setStem(String stem) {
            this.stem = stem;
        }

        public String getQuestionTypeName() {
            return questionTypeName;
        }

        public void setQuestionTypeName(String questionTypeName) {
            this.questionTypeName = questionTypeName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
}
