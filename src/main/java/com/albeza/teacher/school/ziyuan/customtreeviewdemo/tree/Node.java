/*
 * Holds one node of the chapter tree with the links that TreeHelper sets up: its parent, its
 * children in input order, and whether it is expanded. Only code in this package can create nodes
 * or change links and expansion. Other classes read the id, name, parent ids, and the leaf and
 * expand state.
 */
package com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树中的一个节点。pId为0表示顶层节点,parentIds为从顶层到父节点的id串,如"7,15"
 */
public class Node {

    private int id;
    private int pId;
    private String name;
    private String parentIds;
    private boolean expand;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    Node(int id, int pId, String name, String parentIds) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.parentIds = parentIds;
    }

    public int getId() {
        return id;
    }

    int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public String getParentIds() {
        return parentIds;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    boolean isRoot() {
        // A node is a root whenever no parent was linked, which TreeHelper also leaves so for
        // nodes whose pId matches no id.
        return parent == null;
    }

    /**
     * 层级,顶层为0
     */
    int getLevel() {
        // Counts parent links upward; e.g. a child of a child of a top node gives 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * 收起时连同所有子孙节点一起收起
     */
    void setExpand(boolean expand) {
        this.expand = expand;
        if (!expand) {
            for (Node child : children) {
                // Each child repeats this for its own children, so the whole subtree ends up
                // closed.
                child.setExpand(false);
            }
        }
    }

    Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    List<Node> getChildren() {
        return children;
    }
}
