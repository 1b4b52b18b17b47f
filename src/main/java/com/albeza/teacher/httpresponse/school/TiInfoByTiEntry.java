/*
 * Holds one question seen over a class. TiInfo carries the question's HTML, answer, analysis,
 * type, position and first/last flags. It sorts students into five lists by result, and
 * answer2User groups students by the option they chose. Students appear as StuBean id/name pairs,
 * and each XuanXiangInfo pairs an option key with its StuBean list. All four classes here
 * implement Serializable, so the fields declared here can be written to a Java serialization
 * stream as long as the lists they hold are serializable too.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a homework seen over the whole class, with the students grouped by result.
 */
public class TiInfoByTiEntry extends BaseEntry implements Serializable {

    private TiInfo data;

    public TiInfo getData() {
        return data;
    }

    public void setData(TiInfo data) {
        this.data = data;
    }

    /**
     * Static nested, so a TiInfo can be created and serialized without an outer entry instance.
     */
    public static class TiInfo implements Serializable {

        private int typeKind;
        private String typeName;
        private int currentNum;
        private int seq;
        private int tid;
        private String questionHtml;
        private String answer;
        /**
         * Kept apart from answer, so the reference answer can be shown without its analysis.
         */
        private String answerAnalyze;
        private boolean isFirst;
        private boolean isLast;
        /**
         * The five result lists are independent. Nothing here checks that a student sits in only
         * one of them or that together they cover the class, so figures such as 30 correct and 5
         * wrong are just the sizes of two lists.
         */
        private List<StuBean> needCheckUsers;
        private List<StuBean> correctUsers;
        private List<StuBean> errorUsers;
        private List<StuBean> halfRightUsers;
        private List<StuBean> unSubmitUsers;
        /**
         * A list of key/value entries rather than a Map, so options keep the order in which they
         * were set and the same key may appear more than once.
         */
        private List<XuanXiangInfo> answer2User;

        public int getTypeKind() {
            return typeKind;
        }

        public void setTypeKind(int typeKind) {
            this.typeKind = typeKind;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public int getCurrentNum() {
            return currentNum;
        }

        public void setCurrentNum(int currentNum) {
            this.currentNum = currentNum;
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

        public String getAnswerAnalyze() {
            return answerAnalyze;
        }

        public void setAnswerAnalyze(String answerAnalyze) {
            this.answerAnalyze = answerAnalyze;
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

        public List<StuBean> getNeedCheckUsers() {
            return needCheckUsers;
        }

        public void setNeedCheckUsers(List<StuBean> needCheckUsers) {
            this.needCheckUsers = needCheckUsers;
        }

        public List<StuBean> getCorrectUsers() {
            return correctUsers;
        }

        public void setCorrectUsers(List<StuBean> correctUsers) {
            this.correctUsers = correctUsers;
        }

        public List<StuBean> getErrorUsers() {
            return errorUsers;
        }

        public void setErrorUsers(List<StuBean> errorUsers) {
            this.errorUsers = errorUsers;
        }

        public List<StuBean> getHalfRightUsers() {
            return halfRightUsers;
        }

        public void setHalfRightUsers(List<StuBean> halfRightUsers) {
            this.halfRightUsers = halfRightUsers;
        }

        public List<StuBean> getUnSubmitUsers() {
            return unSubmitUsers;
        }

        public void setUnSubmitUsers(List<StuBean> unSubmitUsers) {
            this.unSubmitUsers = unSubmitUsers;
        }

        public List<XuanXiangInfo> getAnswer2User() {
            return answer2User;
        }

        public void setAnswer2User(List<XuanXiangInfo> answer2User) {
            this.answer2User = answer2User;
        }
    }

    /**
     * One answer option (key) and the students who chose it.
     */
    public class StuBean implements Serializable {

        /**
         * Only an id and a name are held, with no per-student result field, so a student's result
         * is known only from which list in TiInfo holds the student.
         */
        private int userId;
        private String userName;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    public static class XuanXiangInfo implements Serializable {

        private String key;
        /**
         * May be null or empty; a caller counting picks for an option should treat both as 0.
         */
        private List<StuBean> value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<StuBean> getValue() {
            return value;
        }

        public void setValue(List<StuBean> value) {
            this.value = value;
        }
    }
}
