/*
 * Holds per-question tallies as a two-level list. data carries one DataBean per question with its
 * tid, seq, count and answer. Each DataBean also carries answerCount, a list of key/value pairs
 * with an int value per key.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;
import java.util.List;

public class LiveXitiTongjiEntry extends BaseEntry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int tid;
        private int seq;
        /**
         * count and the values in answerCount are separate fields; nothing here keeps them summing
         * to one another, so any total must be worked out by the caller.
         */
        private int count;
        private String answer;
        private List<AnswerCountBean> answerCount;

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public List<AnswerCountBean> getAnswerCount() {
            return answerCount;
        }

        public void setAnswerCount(List<AnswerCountBean> answerCount) {
            this.answerCount = answerCount;
        }

        /**
         * A key/value pair kept as a list entry rather than a Map, so entries keep the order in
         * which they were set and duplicate keys are not merged.
         */
        public static class AnswerCountBean {

            private String key;
            /**
             * An unset value reads as 0.
             */
            private int value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

        }

    }
}
