/*
 * Stores one assessment type in the StandardType table, keyed by id, with its order, score, code,
 * deletion flag, text update time, and the id and name of its version.
 */
package com.valdanix.entity.task;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * standardType - 考核类型
 *
 */
@Table(name = "StandardType")
public class StandardType implements Serializable {
    private static final long serialVersionUID = -1208959605529235971L;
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
     * Kept as text; nothing here parses it into a time value.
     */
    @Column(name = "updateTime")
    public String updateTime;
    @Column(name = "versionId")
    public String versionId;
    @Column(name = "versionName")
    public String versionName;
}
