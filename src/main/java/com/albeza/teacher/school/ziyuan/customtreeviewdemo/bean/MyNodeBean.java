/*
 * Carries one chapter node into the tree. TreeHelper reads the four annotated fields by reflection
 * to build a Node. nodeId has no annotation, so it is not copied into the Node.
 */
package com.albeza.teacher.school.ziyuan.customtreeviewdemo.bean;

import com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree.TreeNodeId;
import com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree.TreeNodeLabel;
import com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree.TreeNodeParentIds;
import com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree.TreeNodePid;

/**
 * 章节点树的一行数据
 */
public class MyNodeBean {

    @TreeNodeId
    private int id;
    @TreeNodePid
    private int pId;
    @TreeNodeLabel
    private String name;
    /**
     * 章节点在服务器上的id
     */
    private int nodeId;
    @TreeNodeParentIds
    private String parentIds;

    /**
     * id and pId must be ints and name and parentIds Strings, because TreeHelper reads them with
     * getInt and String casts.
     */
    public MyNodeBean(int id, int pId, String name, int nodeId, String parentIds) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.nodeId = nodeId;
        this.parentIds = parentIds;
    }

    public String getName() {
        return name;
    }
}
