/*
 * Holds a tree of id and name nodes as a list of DataBean roots beside the status and message from
 * BaseEntry; each node nests its children in childrens and keeps a list of parent ids in
 * parentIds.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class ZhiShiDianEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private List<Integer> parentIds;
        /**
         * Same DataBean type as the node itself, so the tree can nest to any depth; an unset list
         * is null, so a recursive walk must check it before descending.
         */
        private List<DataBean> childrens;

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

        public List<Integer> getParentIds() {
            return parentIds;
        }

        public void setParentIds(List<Integer> parentIds) {
            this.parentIds = parentIds;
        }

        public List<DataBean> getChildrens() {
            return childrens;
        }

        public void setChildrens(List<DataBean> childrens) {
            this.childrens = childrens;
        }

    }
}
