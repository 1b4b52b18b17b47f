/*
 * Serializable holder for one circle's fields, so the whole bean can be put in an Intent or Bundle
 * as a single value; it has getters and setters only.
 */
package com.albeza.teacher.bean.circle;

import java.io.Serializable;

/**
 * 圈子: userId is its creator.
 */
public class CircleBean implements Serializable {

    private int id;
    private String name;
    private String logo;
    private String description;
    /**
     * The topic and member counts are stored as given; nothing here keeps them in step with any
     * list.
     */
    private int topicNum;
    private int userNum;
    private int userId;
    /**
     * An int flag rather than a boolean. Its values are not defined in this class, and it reads 0
     * when unset.
     */
    private int isAdded;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsAdded() {
        return isAdded;
    }

    public void setIsAdded(int isAdded) {
        this.isAdded = isAdded;
    }
}
