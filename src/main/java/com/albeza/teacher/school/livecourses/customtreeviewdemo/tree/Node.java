package com.albeza.teacher.school.livecourses.customtreeviewdemo.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the tree list: a chapter or knowledge point with its place in the tree, whether its
 * children are shown and whether its box is checked.
 */
public class Node {

    private int id;
    private int pId;
    private String name;
    /**
     * Ids of all ancestors, comma separated from the top down; "" for a top node.
     */
    private String parentIds;
    private boolean expand;
    private boolean checked;
    private Node parent;
    private List<Node> children = new ArrayList<Node>();

    public Node(int id, int pId, String name, String parentIds) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.parentIds = parentIds;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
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

    /**
     * Depth in the tree: 0 for a top node.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * Collapsing a node also collapses everything below it, so it opens again one level at a time.
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
        if (!expand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    /**
     * A node is shown when it is at the top or every ancestor is expanded.
     */
    public boolean isVisible() {
        return parent == null || (parent.isExpand() && parent.isVisible());
    }
}
