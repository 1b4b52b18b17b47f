/*
 * Carries one data object holding a list of people, each with an id, a real name, a logo string, a
 * numeric type and a selected flag, under a response whose status and message come from BaseEntry.
 * The list is reached in two steps, getData then getFrindes, and either step returns null when its
 * value was never set.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class UserSomebodyEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<FrindesBean> frindes;

        public List<FrindesBean> getFrindes() {
            return frindes;
        }

        public void setFrindes(List<FrindesBean> frindes) {
            this.frindes = frindes;
        }

        public static class FrindesBean {

            private int id;
            private String trueName;
            private String logo;
            /**
             * Plain int, so a missing value reads as 0.
             */
            private int type;
            /**
             * Starts false on each new FrindesBean and changes only through setSelected.
             */
            private boolean selected;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTrueName() {
                return trueName;
            }

            public void setTrueName(String trueName) {
                this.trueName = trueName;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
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
