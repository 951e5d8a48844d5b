/*
 * Plain serializable record of one standard content entry with its order, score, code and deletion
 * flag, plus the id and name of the item it refers to.
 */
package com.valdanix.entity.task;

import java.io.Serializable;

/**
 * StandardContent - 指标
 *
 */
public class StandardContent implements Serializable {
    private static final long serialVersionUID = -2263483256900743912L;

    public String id;
    public String name;
    public int orderIndex;
    public float score;
    public int beenDeleted;
    public String code;
    public String itemId;
    public String itemName;
}
