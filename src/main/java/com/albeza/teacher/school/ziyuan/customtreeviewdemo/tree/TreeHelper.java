/*
 * Turns annotated data objects into linked Nodes and orders them for the tree list. convertToNodes
 * reads the fields by reflection and links each node to its parent by pId. getSortedNodes then
 * walks from each root depth first, expanding the upper levels. filterVisibleNodes later picks the
 * rows to show from that order and keeps the order.
 */
package com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把带 @TreeNodeId/@TreeNodePid/@TreeNodeLabel/@TreeNodeParentIds 注解的数据转换成排好序的节点
 */
class TreeHelper {

    /**
     * 所有节点按深度优先排序;层级小于 defaultExpandLevel 的节点展开
     */
    static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = convertToNodes(datas);
        List<Node> result = new ArrayList<>();
        // Roots are taken in input order, and each is followed right away by its whole subtree, so
        // a node always comes after its parent. Nodes whose parent links form a loop have no root
        // and are not added.
        for (Node node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel, 0);
            }
        }
        return result;
    }

    /**
     * 只保留父节点已展开(或顶层)的节点
     */
    static List<Node> filterVisibleNodes(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            // The order of the input list is kept, so visible rows stay depth first.
            if (node.isRoot() || isAllParentsExpand(node)) {
                result.add(node);
            }
        }
        return result;
    }

    private static boolean isAllParentsExpand(Node node) {
        // Every ancestor up to the root must be expanded, not just the parent: the child of a
        // collapsed grandparent stays hidden.
        for (Node p = node.getParent(); p != null; p = p.getParent()) {
            if (!p.isExpand()) {
                return false;
            }
        }
        return true;
    }

    private static void addNode(List<Node> result, Node node, int defaultExpandLevel, int level) {
        result.add(node);
        // level is 0 at the roots. With defaultExpandLevel 1 only roots are expanded, so the
        // second level shows at first; with 0 nothing is expanded and only roots show.
        if (level < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel, level + 1);
        }
    }

    private static <T> List<Node> convertToNodes(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException {
        // LinkedHashMap keeps the input order. A repeated id replaces the earlier node but keeps
        // the first one's place.
        Map<Integer, Node> byId = new LinkedHashMap<>();
        for (T t : datas) {
            int id = 0;
            int pId = 0;
            String label = null;
            String parentIds = null;
            // Only fields declared on the data class itself are read, not inherited ones. A
            // missing annotation leaves id or pId at 0 and the texts null. getInt throws
            // IllegalArgumentException on a non-int id field, and the String casts fail on other
            // types.
            for (Field f : t.getClass().getDeclaredFields()) {
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    f.setAccessible(true);
                    id = f.getInt(t);
                } else if (f.getAnnotation(TreeNodePid.class) != null) {
                    f.setAccessible(true);
                    pId = f.getInt(t);
                } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    f.setAccessible(true);
                    label = (String) f.get(t);
                } else if (f.getAnnotation(TreeNodeParentIds.class) != null) {
                    f.setAccessible(true);
                    parentIds = (String) f.get(t);
                }
            }
            byId.put(id, new Node(id, pId, label, parentIds));
        }
        for (Node node : byId.values()) {
            // A pId equal to the node's own id, or one that matches no node (such as 0), leaves
            // the node a root.
            Node parent = node.getpId() == node.getId() ? null : byId.get(node.getpId());
            if (parent != null) {
                node.setParent(parent);
                // Children are added in input order, which is the order addNode later visits them.
                parent.getChildren().add(node);
            }
        }
        return new ArrayList<>(byId.values());
    }
}
