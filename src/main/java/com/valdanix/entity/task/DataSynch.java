/*
 * Six flags that say which data sets need syncing. needupdate returns true when any flag is set,
 * and all flags start false, so a new instance reports no update.
 */
package com.valdanix.entity.task;

import java.io.Serializable;

public class DataSynch implements Serializable {
    private static final long serialVersionUID = -2312242046520065454L;
    public boolean category;
    public boolean resource;
    public boolean version;
    public boolean problemCategory;
    public boolean problemSource;
    public boolean contentRule;

    public boolean needupdate() {
        return category || resource || version || contentRule || problemCategory || problemSource;
    }

    /**
     * Marks all six sets, after which needupdate returns true.
     */
    public void setAllTrue() {
        category = true;
        resource = true;
        version = true;
        problemCategory = true;
        problemSource = true;
        contentRule = true;
    }

}
