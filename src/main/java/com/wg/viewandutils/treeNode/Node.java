package com.wg.viewandutils.treeNode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：人员、部门、路段（nodeType 区分），存于 xUtils 数据库的 Node 表；
 * 父子关系按 pId 由 TreeHelper 建立，不入库
 */
@Table(name = "Node")
public class Node<B> implements Cloneable {

    @Column(name = "id", isId = true, autoGen = false)
    public String id;
    @Column(name = "pId")
    public String pId;
    @Column(name = "name")
    public String name;
    @Column(name = "nodeType")
    public String nodeType;
    //人员树(UpdateTreeService)为 true，区域树(UpdateAreaTreeService)为 false
    @Column(name = "isPersonTree")
    public boolean isPersonTree;
    @Column(name = "statusCode")
    public String statusCode;
    @Column(name = "deptName")
    public String deptName;
    @Column(name = "deviceTypeCode")
    public String deviceTypeCode;
    @Column(name = "photoId")
    public String photoId;
    @Column(name = "imToken")
    public String imToken;
    @Column(name = "shape")
    public String shape;
    @Column(name = "lngLatDones")
    public String lngLatDones;
    @Column(name = "beenDeleted")
    public int beenDeleted;

    public int iconExpand = -1;
    public int iconNoExpand = -1;
    private B bean;
    private boolean isExpand;
    private boolean isChecked;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public Node() {
    }

    //部门
    public Node(String id, String name, String pId, String nodeType, int beenDeleted) {
        this.id = id;
        this.name = name;
        this.pId = pId;
        this.nodeType = nodeType;
        this.beenDeleted = beenDeleted;
    }

    //人员
    public Node(String id, String name, String pId, String imToken, String photoId, String nodeType, int beenDeleted) {
        this(id, name, pId, nodeType, beenDeleted);
        this.imToken = imToken;
        this.photoId = photoId;
    }

    //路段
    public Node(String id, String name, String pId, String shape, String lngLatDones, int beenDeleted, String nodeType) {
        this(id, name, pId, nodeType, beenDeleted);
        this.shape = shape;
        this.lngLatDones = lngLatDones;
    }

    //人员树、区域树的节点；isLeaf 只是服务端的标记，叶子以有无子节点为准
    public Node(String id, String pId, String name, String nodeType, boolean isPersonTree, boolean isLeaf,
                String statusCode, String deptName, String deviceTypeCode, String photoId, String imToken,
                String shape, String lngLatDones) {
        this(id, name, pId, nodeType, 0);
        this.isPersonTree = isPersonTree;
        this.statusCode = statusCode;
        this.deptName = deptName;
        this.deviceTypeCode = deviceTypeCode;
        this.photoId = photoId;
        this.imToken = imToken;
        this.shape = shape;
        this.lngLatDones = lngLatDones;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public B getBean() {
        return bean;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    //根节点为 0 级
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * 副本与原节点共用父节点，子节点列表是原列表的拷贝：适配器清空、重建副本的子节点时原节点不变，
     * 通讯录搜索由副本找到上级部门并统计人数
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Node clone = (Node) super.clone();
        clone.children = new ArrayList<>(children);
        return clone;
    }
}
