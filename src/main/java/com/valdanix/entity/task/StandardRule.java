/*
 * Stores one standard rule in the StandardRule table, keyed by id, with its order, score, code and
 * deletion flag. The row also holds contentName, itemId, itemName and contentTypeId alongside the
 * rule's own fields.
 */
package com.valdanix.entity.task;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * StandardRule - 指标
 *
 */
@Table(name = "StandardRule")
public class StandardRule implements Serializable {
    private static final long serialVersionUID = 2782050881366054471L;

    @Column(name = "id", isId = true)
    public String id;
    @Column(name = "name")
    public String name;
    @Column(name = "orderIndex")
    public int orderIndex;
    @Column(name = "score")
    public float score;
    @Column(name = "beenDeleted")
    public int beenDeleted;
    @Column(name = "code")
    public String code;
    /**
     * Kept as text exactly as received; nothing here parses it into a time value.
     */
    @Column(name = "updateTime")
    public String updateTime;
    @Column(name = "contentName")
    public String contentName;
    @Column(name = "itemId")
    public String itemId;
    @Column(name = "itemName")
    public String itemName;
    @Column(name = "contentTypeId")
    public String contentTypeId;
}
