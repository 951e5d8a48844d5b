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

    public SearchKey(String key) {
        this.name = key;
    }
}
