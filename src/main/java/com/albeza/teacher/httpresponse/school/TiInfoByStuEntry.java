/*
 * Holds one question as one student answered it: the question's HTML, the reference answer and
 * tests, the type kind and name, its position as currentNum and seq, and its tid. The student's
 * answer is kept both as text and as a list of image URLs. isFirst and isLast mark the two ends of
 * the sequence, so previous and next controls can be disabled from them without knowing the total.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * One question of a homework as one student answered it.
 */
public class TiInfoByStuEntry extends BaseEntry {

    private TiInfoByStu data;

    public TiInfoByStu getData() {
        return data;
    }

    public void setData(TiInfoByStu data) {
        this.data = data;
    }

    public static class TiInfoByStu {

        private int typeKind;
        /**
         * The answer is kept in two independent fields, an image URL list and a text. Nothing here
         * requires either to be set, so a reader should handle both being null and the list being
         * empty.
         */
        private List<String> userAnswertImgUrl;
        private String userAnswertext;
        private String typename;
        /**
         * currentNum and seq are separate ints, and this class does not tie one to the other, so
         * neither should be assumed to be an offset copy of the other.
         */
        private int currentNum;
        private String questionHtml;
        private String answer;
        private String tests;
        private int seq;
        private int tid;
        /**
         * Both flags default to false, so a one-question set reads as both first and last only if
         * both are set.
         */
        private boolean isFirst;
        private boolean isLast;

        public int getTypeKind() {
            return typeKind;
        }

        public void setTypeKind(int typeKind) {
            this.typeKind = typeKind;
        }

        public List<String> getUserAnswertImgUrl() {
            return userAnswertImgUrl;
        }

        public void setUserAnswertImgUrl(List<String> userAnswertImgUrl) {
            this.userAnswertImgUrl = userAnswertImgUrl;
        }

        public String getUserAnswertext() {
            return userAnswertext;
        }

        public void setUserAnswertext(String userAnswertext) {
            this.userAnswertext = userAnswertext;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public int getCurrentNum() {
            return currentNum;
        }

        public void setCurrentNum(int currentNum) {
            this.currentNum = currentNum;
        }

        public String getQuestionHtml() {
            return questionHtml;
        }

        public void setQuestionHtml(String questionHtml) {
            this.questionHtml = questionHtml;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getTests() {
            return tests;
        }

        public void setTests(String tests) {
            this.tests = tests;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public boolean isFirst() {
            return isFirst;
        }

        public void setIsFirst(boolean isFirst) {
            this.isFirst = isFirst;
        }

        public boolean isLast() {
            return isLast;
        }

        public void setIsLast(boolean isLast) {
            this.isLast = isLast;
        }
    }
}
