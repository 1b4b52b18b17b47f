/*
 * Plain holder for one school as listed in search and location results, with getters and setters
 * only.
 */
package com.albeza.teacher.bean.school;

/**
 * 学校 (search and located lists): periodId is its stage, type its kind.
 */
public class SchoolBeana {

    /**
     * Named schoolId here, while SchoolBean in bean.main uses id and other fields, so the two
     * beans are not interchangeable.
     */
    private int schoolId;
    private String schoolName;
    private int periodId;
    private int type;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getPeriodId() {
        return periodId;
    }

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
