/*
 * Stores a standard version in the StandardVersion table with its id, code, name and category.
 */
package com.valdanix.entity.task;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * standard的版本
 *
 */
@Table(name = "StandardVersion")
public class StandardVersion implements Serializable {
    private static final long serialVersionUID = -8163488928667753584L;
    @Column(name = "id", isId = true)
    public String id;
    @Column(name = "code")
    public String code;
    @Column(name = "name")
    public String name;
    @Column(name = "categoryId")
    public String categoryId;
    @Column(name = "categoryName")
    public String categoryName;

    public int beenDeleted;
    public boolean beenEnable;
}
