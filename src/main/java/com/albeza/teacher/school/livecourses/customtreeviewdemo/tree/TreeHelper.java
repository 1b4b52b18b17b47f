/*
 * Builds the tree list's rows from any list of beans by reading their annotated fields through
 * reflection. getSortedNodes turns each bean into a Node with convert, indexes the nodes by id,
 * links each one to the node whose id equals its pId, and treats the rest as roots. It then walks
 * each root depth-first with addNode, so the result is in display order: every node is followed by
 * its whole subtree. Nodes above the given depth start expanded. filterVisibleNode reads those
 * expand flags to pick the rows that are shown, and can be called again after a flag changes.
 */
package com.albeza.teacher.school.livecourses.customtreeviewdemo.tree;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a flat list of beans, whose fields are marked with the TreeNode* annotations, into linked
 * tree nodes in display order (each node followed by its subtree).
 */
public class TreeHelper {

    /**
     * @param defaultExpandLevel nodes above this depth start expanded (0: all start collapsed)
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        // LinkedHashMap keeps the input order, so roots and siblings come out in the order of
        // datas; a later bean with an already seen id replaces the earlier node but keeps its
        // slot.
        Map<Integer, Node> byId = new LinkedHashMap<Integer, Node>();
        for (T data : datas) {
            Node node = convert(data);
            byId.put(node.getId(), node);
        }
        List<Node> roots = new ArrayList<Node>();
        for (Node node : byId.values()) {
            // A pId that matches no bean, such as 0 for a top node, or that equals the node's own
            // id, makes the node a root. Example: beans (28, pId 0) and (14, pId 28) give root 28
            // with child 14. If some bean has id 0, nodes with pId 0 hang under it instead.
            Node parent = node.getpId() == node.getId() ? null : byId.get(node.getpId());
            if (parent == null) {
                roots.add(node);
            } else {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        List<Node> result = new ArrayList<Node>();
        for (Node root : roots) {
            // Each root starts at level 0; roots keep their input order.
            addNode(result, root, defaultExpandLevel, 0);
        }
        return result;
    }

    /**
     * The nodes of the list whose ancestors are all expanded, in the same order.
     */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        // Keeps the input order, so the shown rows stay in display order; each isVisible call
        // walks up through the ancestors.
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isVisible()) {
                result.add(node);
            }
        }
        return result;
    }

    private static void addNode(List<Node> result, Node node, int defaultExpandLevel, int level) {
        result.add(node);
        // With defaultExpandLevel 1, only level-0 nodes get expanded, so the top nodes and their
        // children are shown. A node that is already expanded is never collapsed here.
        if (level < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel, level + 1);
        }
    }

    /**
     * Only fields declared on the bean's own class are read, not inherited ones. A missing
     * annotation leaves id or pId at 0, the label null and parentIds "". The id fields are read
     * with getInt, so they must be int or a type that widens to int, and the String fields are
     * cast, so they must hold Strings.
     */
    private static Node convert(Object data) throws IllegalArgumentException, IllegalAccessException {
        int id = 0;
        int pId = 0;
        String label = null;
        String parentIds = "";
        for (Field field : data.getClass().getDeclaredFields()) {
            if (field.getAnnotation(TreeNodeId.class) != null) {
                // Lets private bean fields be read.
                field.setAccessible(true);
                id = field.getInt(data);
            } else if (field.getAnnotation(TreeNodePid.class) != null) {
                field.setAccessible(true);
                pId = field.getInt(data);
            } else if (field.getAnnotation(TreeNodeLabel.class) != null) {
                field.setAccessible(true);
                label = (String) field.get(data);
            } else if (field.getAnnotation(TreeNodeParentIds.class) != null) {
                field.setAccessible(true);
                parentIds = (String) field.get(data);
            }
        }
        // A null ancestor string becomes "", the same as a top node's.
        return new Node(id, pId, label, parentIds == null ? "" : parentIds);
    }
}
