package com.valdanix.entity.task;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 搜索热词
 *
 */
@Table(name = "SearchKey")
public class SearchKey implements Serializable {
    private static final long serialVersionUID = -2252258679058040919L;
    /**
     * The keyword itself is the primary key, so each distinct keyword has one row.
     */
    @Column(name = "name", isId = true)
    public String name;

    // xUtils writes no valid CREATE TABLE for a table of its id column alone, so the time of the search goes with it
    @Column(name = "searchTime")
    public long searchTime = System.currentTimeMillis();

    // xUtils builds the rows it reads through the constructor without arguments
    public SearchKey() {
    }

    public SearchKey(String key) {
        this.name = key;
    }
}
