package com.albeza.teacher.school.livecourses.customtreeviewdemo.bean;

import com.albeza.teacher.school.livecourses.customtreeviewdemo.tree.TreeNodeId;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.tree.TreeNodeLabel;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.tree.TreeNodeParentIds;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.tree.TreeNodePid;

/**
 * One chapter or knowledge point as the tree list takes it: its id, its parent's id (0 at the top),
 * its name, the id the server knows it by, and the ids of all its ancestors ("28,14").
 */
public class MyNodeBean {

    @TreeNodeId
    private int id;
    @TreeNodePid
    private int pId;
    @TreeNodeLabel
    private String name;
    private int kid;
    @TreeNodeParentIds
    private String parentIds;

    public MyNodeBean(int id, int pId, String name, int kid, String parentIds) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.kid = kid;
        this.parentIds = parentIds;
    }

    public String getName() {
        return name;
    }
}
