/*
 * Holds a single DataBean that groups four lists of live entries, and nests the bean types those
 * lists use. MylistBean carries the seven per-entry fields. The other three bean classes extend it
 * without adding members, so every list item has the same fields and accessors. All the types here
 * hold only fields with getters and setters, with no logic and no shared state.
 */
package com.albeza.teacher.httpresponse;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class TotalLiveListEntry extends BaseEntry {

    /**
     * Stays null until setData is called, and getData returns the last reference set, so reading
     * into an unset entry throws NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each list is typed by its own subclass. Because Java generics are invariant, a
         * List<MylistBean> cannot be passed to setLivelist, setRelivelist or setOrderlist without
         * converting it, even though the elements hold the same fields.
         */
        private List<MylistBean> mylist;
        private List<LivelistBean> livelist;
        private List<RelivelistBean> relivelist;
        private List<OrderlistBean> orderlist;

        public List<MylistBean> getMylist() {
            return mylist;
        }

        public void setMylist(List<MylistBean> mylist) {
            this.mylist = mylist;
        }

        public List<LivelistBean> getLivelist() {
            return livelist;
        }

        public void setLivelist(List<LivelistBean> livelist) {
            this.livelist = livelist;
        }

        public List<RelivelistBean> getRelivelist() {
            return relivelist;
        }

        public void setRelivelist(List<RelivelistBean> relivelist) {
            this.relivelist = relivelist;
        }

        public List<OrderlistBean> getOrderlist() {
            return orderlist;
        }

        public void setOrderlist(List<OrderlistBean> orderlist) {
            this.orderlist = orderlist;
        }

        public static class MylistBean {

            /**
             * The numeric fields are primitives, so an instance whose values are never set reads 0
             * rather than null; only the String fields can be null.
             */
            private int id;
            private String liveName;
            private String userTrueName;
            private int period;
            private int subject;
            private String headPath;
            /**
             * Kept as a String, unlike the long createTime used by the circle entries, so any
             * parsing or formatting is left to the caller.
             */
            private String createtime;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getLiveName() {
                return liveName;
            }

            public void setLiveName(String liveName) {
                this.liveName = liveName;
            }

            public String getUserTrueName() {
                return userTrueName;
            }

            public void setUserTrueName(String userTrueName) {
                this.userTrueName = userTrueName;
            }

            public int getPeriod() {
                return period;
            }

            public void setPeriod(int period) {
                this.period = period;
            }

            public int getSubject() {
                return subject;
            }

            public void setSubject(int subject) {
                this.subject = subject;
            }

            public String getHeadPath() {
                return headPath;
            }

            public void setHeadPath(String headPath) {
                this.headPath = headPath;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

        }

        /** The lists carry lives of one shape. */
        public static class LivelistBean extends MylistBean {
        }

        /**
         * This empty subclass only gives relivelist its own element type; every accessor comes
         * from MylistBean, and the same holds for OrderlistBean below.
         */
        public static class RelivelistBean extends MylistBean {
        }

        public static class OrderlistBean extends MylistBean {
        }
    }
}
