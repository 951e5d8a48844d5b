/*
 * Plain serializable record of a standard item with its order, score, code, text update time, and
 * the id and name of its version; no table mapping.
 */
package com.valdanix.entity.task;

import java.io.Serializable;

/**
 * StandardItem - 大项
 *
 */
public class StandardItem implements Serializable {
    private static final long serialVersionUID = -1208959605529235971L;
    public String id;
    public String name;
    public int orderIndex;
    public float score;
    public int beenDeleted;
    public String code;
    public String updateTime;
    public String versionId;
    public String versionName;
}
