package com.wg.viewandutils.treeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把按 pId 关联的平铺节点排成树的先序顺序，并按展开状态筛出可见节点
 */
public class TreeHelper {

    /**
     * 按 pId 建立父子关系，返回先序排列的全部节点；
     * 层级小于 defaultExpandLevel 的节点展开（根为 0 级），其余保持原状态。
     * 父节点不在列表中的节点为根，兄弟节点保持传入的先后顺序
     */
    public static ArrayList<Node> getSortedNodes(List<Node> datas, int defaultExpandLevel) {
        Map<String, Node> byId = new HashMap<>();
        for (Node n : datas) {
            n.setParent(null);
            byId.put(n.id, n);
        }
        List<Node> roots = new ArrayList<>();
        for (Node n : datas) {
            Node p = n.pId == null ? null : byId.get(n.pId);
            if (p == null || p == n) {
                roots.add(n);
            } else if (!p.getChildren().contains(n)) {
                n.setParent(p);
                p.getChildren().add(n);
            }
        }
        ArrayList<Node> result = new ArrayList<>();
        for (Node root : roots) {
            addNode(result, root, defaultExpandLevel, 0);
        }
        return result;
    }

    private static void addNode(List<Node> result, Node node, int defaultExpandLevel, int level) {
        result.add(node);
        if (level < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (Object child : node.getChildren()) {
            addNode(result, (Node) child, defaultExpandLevel, level + 1);
        }
    }

    /**
     * 节点的副本，交给适配器显示：适配器重建副本的父子关系，原节点（搜索所用的组织树）不变
     */
    public static List<Node> clones(List<Node> nodes) {
        List<Node> clones = new ArrayList<>();
        for (Node n : nodes) {
            try {
                clones.add((Node) n.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return clones;
    }

    /**
     * 根节点和祖先全部展开的节点可见
     */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node n : nodes) {
            Node p = n.getParent();
            while (p != null && p.isExpand()) {
                p = p.getParent();
            }
            if (p == null) {
                result.add(n);
            }
        }
        return result;
    }
}
