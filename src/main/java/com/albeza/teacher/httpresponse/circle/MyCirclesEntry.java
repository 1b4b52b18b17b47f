/*
 * Holds a MyCirclesData that keeps CircleBean items in two lists, the user's own circles and the
 * recommended ones, each with a plain getter and setter.
 */
package com.albeza.teacher.httpresponse.circle;

import com.albeza.teacher.bean.circle.CircleBean;
import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * 我的圈子和系统推荐的圈子(listMyAndRecommendCircle.do, 旧版圈子).
 */
public class MyCirclesEntry extends BaseEntry {

    private MyCirclesData data;

    public MyCirclesData getData() {
        return data;
    }

    public void setData(MyCirclesData data) {
        this.data = data;
    }

    public static class MyCirclesData {
        /**
         * Both lists use the same CircleBean type, so the same code can display either. Each is
         * null until set, and nothing checks the two for overlap.
         */
        private List<CircleBean> myCircles;
        private List<CircleBean> recommendCircles;

        public List<CircleBean> getMyCircles() {
            return myCircles;
        }

        public void setMyCircles(List<CircleBean> myCircles) {
            this.myCircles = myCircles;
        }

        public List<CircleBean> getRecommendCircles() {
            return recommendCircles;
        }

        public void setRecommendCircles(List<CircleBean> recommendCircles) {
            this.recommendCircles = recommendCircles;
        }
    }
}
