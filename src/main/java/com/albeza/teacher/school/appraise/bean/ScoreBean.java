package com.albeza.teacher.school.appraise.bean;

/**
 * One scored item of an appraisal as the detail screen shows it: the item kind (0 to 9, as text)
 * and the score given to it (as text).
 */
public class ScoreBean {

    private String type;
    private String totle;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTotle() {
        return totle;
    }

    public void setTotle(String totle) {
        this.totle = totle;
    }
}
