/*
 * Serializable holder for one class's details, so it can be passed whole between screens. Its
 * fields are plain values with getters and setters and no logic. Several int fields act as flags,
 * and each of them reads 0 when unset.
 */
package com.albeza.teacher.bean.school;

import java.io.Serializable;

/**
 * 班级信息: isAuth 1 for a class of an authenticated school; isSelected 1 while picked in a list.
 */
public class ClassInfoBean implements Serializable {

    /**
     * Reads 0 when unset, the same value UserInfoBean uses to mean no class.
     */
    private int classId;
    private String className;
    private int gradeId;
    private String gradeName;
    private int period;
    /**
     * A String that is null until set.
     */
    private String code;
    /**
     * The admin's id and name are set separately, and nothing here keeps them matched.
     */
    private int adminId;
    private String adminName;
    private String schoolName;
    private int schoolType;
    /**
     * Test with == 1; any other value, including the unset 0, means the class is not treated as
     * authenticated.
     */
    private int isAuth;
    /**
     * An int flag whose values this class does not define; it reads 0 when unset.
     */
    private int isOpen;
    /**
     * The student and user counts are kept independently, and nothing here checks one against the
     * other.
     */
    private int studentNum;
    private int userNum;
    /**
     * This is an ordinary field, so it is serialized with the bean and carries over when the bean
     * is passed on. Set it back to 0 when reusing a bean in a new list.
     */
    private int isSelected;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getSchoolType() {
        return schoolType;
    }

    public void setSchoolType(int schoolType) {
        this.schoolType = schoolType;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
