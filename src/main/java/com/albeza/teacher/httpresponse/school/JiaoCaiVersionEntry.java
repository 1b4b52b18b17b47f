/*
 * Holds a two-level tree: a list of named versions, each with its own list of named books, and
 * both levels carry an id, a name and a selected flag. The nested beans implement Serializable, so
 * Java serialization can write them, but this succeeds only if the List objects stored in them are
 * serializable too.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.io.Serializable;
import java.util.List;

/**
 * Textbook versions of a subject and stage, each with its volumes. selected is kept on the client only.
 */
public class JiaoCaiVersionEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or
     * renaming a field changes it, and older serialized copies then cannot be read.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String name;
        /**
         * A primitive boolean that reads false until setSelected runs. The flags at the two levels
         * are independent, so selecting a book does not mark its version.
         */
        private boolean selected;
        private List<TextBooksBean> textBooks;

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

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<TextBooksBean> getTextBooks() {
            return textBooks;
        }

        public void setTextBooks(List<TextBooksBean> textBooks) {
            this.textBooks = textBooks;
        }

        public static class TextBooksBean implements Serializable {

            private int id;
            private String name;
            private boolean selected;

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

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
