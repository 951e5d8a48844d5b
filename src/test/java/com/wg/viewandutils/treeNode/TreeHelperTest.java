package com.wg.viewandutils.treeNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组织树：平铺的部门和人员节点排成先序，默认只展开根，展开/收起决定可见节点
 */
public class TreeHelperTest {

    private static String ids(List<Node> nodes) {
        StringBuilder sb = new StringBuilder();
        for (Node n : nodes) {
            sb.append(n.id).append(' ');
        }
        return sb.toString().trim();
    }

    // 同步时的存库顺序：人员在前，部门在后，子部门在父部门之前
    private static List<Node> syncedNodes() {
        return new ArrayList<Node>(Arrays.asList(
                new Node("s1", "张三", "d1", "tok", "p1", "staff", 0),
                new Node("s2", "李四", "d2", "tok", "p2", "staff", 0),
                new Node("d2", "养护一队", "d1", "depart", 0),
                new Node("d1", "养护公司", "org", "depart", 0),
                new Node("s3", "王五", "d2", "tok", "p3", "staff", 0)));
    }

    @Test
    public void sortsIntoPreOrderAndShowsRootLevelOnly() {
        List<Node> sorted = TreeHelper.getSortedNodes(syncedNodes(), 1);

        assertEquals("d1 s1 d2 s2 s3", ids(sorted));
        Node d2 = sorted.get(2);
        assertSame(sorted.get(0), d2.getParent());
        assertEquals(1, d2.getLevel());
        assertEquals(2, sorted.get(3).getLevel());
        assertTrue(sorted.get(1).isLeaf());
        assertEquals(2, d2.getChildren().size());
        // 默认展开级别 1：只有根展开，看到根和它的直接下级
        assertEquals("d1 s1 d2", ids(TreeHelper.filterVisibleNode(sorted)));

        d2.setExpand(true);
        assertEquals("d1 s1 d2 s2 s3", ids(TreeHelper.filterVisibleNode(sorted)));
        sorted.get(0).setExpand(false);
        assertEquals("d1", ids(TreeHelper.filterVisibleNode(sorted)));
    }
}
