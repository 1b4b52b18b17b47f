/*
 * Holds one question record in nested beans: the top bean keeps an id, an expected answer, a user
 * answer and a done flag beside a question bean that holds the stem and a list of key and value
 * options. Callers go through getData(), then getQuestionjson(), then getOptions(). Nothing
 * compares answer with userAnswer, and done is stored on its own rather than derived from either.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class ImakeTiEntry3 extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int tid;
        private String answer;
        private String userAnswer;
        /**
         * A primitive boolean, so an unset value reads as false; its getter is isDone(), which
         * gives the bean property the name done.
         */
        private boolean done;
        private QuestionjsonBean questionjson;

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }

        public QuestionjsonBean getQuestionjson() {
            return questionjson;
        }

        public void setQuestionjson(QuestionjsonBean questionjson) {
            this.questionjson = questionjson;
        }

        public static class QuestionjsonBean {

            private String stem;
            /**
             * Null until set; the list keeps the order it was given in, and that is the order
             * callers see.
             */
            private List<Options> options;

            public String getStem() {
                return stem;
            }

            public void setStem(String stem) {
                this.stem = stem;
            }

            public List<Options> getOptions() {
                return options;
            }

            public void setOptions(List<Options> options) {
                this.options = options;
            }

            /**
             * Each option is a pair of key and value Strings; duplicate keys in the list are kept
             * as separate entries.
             */
            public static class Options {

                private String key;
                private String value;

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

            }

        }

    }
}
