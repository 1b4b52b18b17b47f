/*
 * Holds one list of TiMuBean questions. Each has an id, difficulty and type names, question HTML,
 * a selected flag, and six int ids in two numbered sets, bId1 to bId3 and kpId1 to kpId3. TiMuBean
 * implements Serializable, so one question can be written on its own with its selected flag
 * included.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.io.Serializable;
import java.util.List;

/**
 * One page of questions offered for homework. selected is kept on the client only.
 */
public class TiMuListEntry3 extends BaseEntry {

    private List<TiMuBean> data;

    public List<TiMuBean> getData() {
        return data;
    }

    public void setData(List<TiMuBean> data) {
        this.data = data;
    }

    public static class TiMuBean implements Serializable {

        private int id;
        /**
         * A string, not a number, so ordering questions by difficulty cannot use it directly.
         */
        private String difficultName;
        private String questionHtml;
        private String questionTypeName;
        private boolean selected;
        /**
         * The three bId and three kpId fields are fixed slots, not lists. An unused slot reads as
         * 0, so an id of 0 cannot be told apart from an empty slot.
         */
        private int bId1;
        private int bId2;
        private int bId3;
        private int kpId1;
        private int kpId2;
        private int kpId3;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDifficultName() {
            return difficultName;
        }

        public void setDifficultName(String difficultName) {
            this.difficultName = difficultName;
        }

        public String getQuestionHtml() {
            return questionHtml;
        }

        public void setQuestionHtml(String questionHtml) {
            this.questionHtml = questionHtml;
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

        /**
         * The accessors use a lower-case b, as in getbId1 and setbId1, so callers must use that
         * exact spelling.
         */
        public int getbId1() {
            return bId1;
        }

        public void setbId1(int bId1) {
            this.bId1 = bId1;
        }

        public int getbId2() {
            return bId2;
        }

        public void setbId2(int bId2) {
            this.bId2 = bId2;
        }

        public int getbId3() {
            return bId3;
        }

        public void setbId3(int bId3) {
            this.bId3 = bId3;
        }

        public int getKpId1() {
            return kpId1;
        }

        public void setKpId1(int kpId1) {
            this.kpId1 = kpId1;
        }

        public int getKpId2() {
            return kpId2;
        }

        public void setKpId2(int kpId2) {
            this.kpId2 = kpId2;
        }

        public int getKpId3() {
            return kpId3;
        }

        public void setKpId3(int kpId3) {
            this.kpId3 = kpId3;
        }
    }
}
