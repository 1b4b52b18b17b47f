/*
 * Response entry whose data is a PaiHangBangData: an int position, a double rankRatio and a
 * rankingUser list of Student records. Each Student holds a rank, an accuracy, a userId, and logo
 * and userName strings. Both classes simply store and return their fields.
 */
package com.albeza.teacher.httpresponse.school;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

public class HomeWorkPaiHangBangEntry extends BaseEntry {

    private PaiHangBangData data;

    public PaiHangBangData getData() {
        return data;
    }

    public void setData(PaiHangBangData data) {
        this.data = data;
    }

    public class PaiHangBangData {

        private int position;
        /**
         * rankRatio is the only floating-point field here. It is stored as a double and returned
         * without rounding.
         */
        private double rankRatio;
        private List<Student> rankingUser;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public double getRankRatio() {
            return rankRatio;
        }

        public void setRankRatio(double rankRatio) {
            this.rankRatio = rankRatio;
        }

        public List<Student> getRankingUser() {
            return rankingUser;
        }

        public void setRankingUser(List<Student> rankingUser) {
            this.rankingUser = rankingUser;
        }
    }

    /**
     * Non-static inner class, built outside as entry.new Student(). Nothing ties rank to the
     * Student's position in rankingUser, and the list keeps whatever order it was given.
     */
    public class Student {

        private int accuracy;
        private String logo;
        /**
         * rank and accuracy are ints that read 0 if never set.
         */
        private int rank;
        private int userId;
        private String userName;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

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
}
