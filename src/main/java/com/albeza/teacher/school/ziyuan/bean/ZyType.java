/*
 * Holds one resource category for the top tabs: a fixed id and name, and a selected flag that is
 * the only field changed after construction.
 */
package com.albeza.teacher.school.ziyuan.bean;

/**
 * 资源分类(课件、教案、试卷...),id为0表示全部,selected为顶部标签的选中状态
 */
public class ZyType {

    private int id;
    private String name;
    private boolean selected;

    public ZyType(int id, String name) {
        // Categories made this way start unselected.
        this(id, name, false);
    }

    public ZyType(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
