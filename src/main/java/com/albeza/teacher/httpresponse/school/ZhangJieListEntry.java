/*
 * Holds a chapter tree two levels deep: the outer data list holds ThirdlyCeng nodes, and each of
 * those holds its ZhangJie children in its own data list. Both node types carry the same eight
 * fields, id, name, levels, parentId, combinatype, editions, edulevels and subjects, so code
 * walking the tree reads either level the same way, while ZhangJie has no list and ends the tree.
 * The entry and both node types implement Serializable.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.io.Serializable;
import java.util.List;

/**
 * Chapters (or knowledge points) of a textbook as a tree: a top level entry holds its children in data.
 */
public class ZhangJieListEntry extends BaseEntry implements Serializable {

    private List<ThirdlyCeng> data;

    public List<ThirdlyCeng> getData() {
        return data;
    }

    public void setData(List<ThirdlyCeng> data) {
        this.data = data;
    }

    /**
     * Upper node of the tree; parentId points upward by number while its data list points down to
     * the ZhangJie children, and that list is null when never set, so a walk must check it before
     * iterating.
     */
    public static class ThirdlyCeng implements Serializable {

        private int id;
        private String name;
        /**
         * levels, combinatype, editions, edulevels and subjects are kept as raw strings with no
         * parsing here, so any list or code packed into one of them has to be split by the reader.
         */
        private String levels;
        /**
         * parentId is an int, so an absent parent reads 0 rather than null.
         */
        private int parentId;
        private String combinatype;
        private String editions;
        private String edulevels;
        private String subjects;
        /**
         * Children of this node; the tree stops one level below, since ZhangJie has no list of its
         * own.
         */
        private List<ZhangJie> data;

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

        public String getLevels() {
            return levels;
        }

        public void setLevels(String levels) {
            this.levels = levels;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getCombinatype() {
            return combinatype;
        }

        public void setCombinatype(String combinatype) {
            this.combinatype = combinatype;
        }

        public String getEditions() {
            return editions;
        }

        public void setEditions(String editions) {
            this.editions = editions;
        }

        public String getEdulevels() {
            return edulevels;
        }

        public void setEdulevels(String edulevels) {
            this.edulevels = edulevels;
        }

        public String getSubjects() {
            return subjects;
        }

        public void setSubjects(String subjects) {
            this.subjects = subjects;
        }

        public List<ZhangJie> getData() {
            return data;
        }

        public void setData(List<ZhangJie> data) {
            this.data = data;
        }
    }

    /**
     * Not static, unlike ThirdlyCeng, so each instance belongs to an enclosing ZhangJieListEntry
     * object, and serializing a ZhangJie writes that enclosing object along with it.
     */
    public class ZhangJie implements Serializable {

        private int id;
        private String name;
        private String levels;
        private int parentId;
        private String combinatype;
        private String editions;
        private String edulevels;
        private String subjects;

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

        public String getLevels() {
            return levels;
        }

        public void setLevels(String levels) {
            this.levels = levels;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getCombinatype() {
            return combinatype;
        }

        public void setCombinatype(String combinatype) {
            this.combinatype = combinatype;
        }

        public String getEditions() {
            return editions;
        }

        public void setEditions(String editions) {
            this.editions = editions;
        }

        public String getEdulevels() {
            return edulevels;
        }

        public void setEdulevels(String edulevels) {
            this.edulevels = edulevels;
        }

        public String getSubjects() {
            return subjects;
        }

        public void setSubjects(String subjects) {
            this.subjects = subjects;
        }
    }
}
