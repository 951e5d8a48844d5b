/*
 * Holds a person's tree-related attributes, which can be copied with clone and checked for online
 * status.
 */
package com.wg.viewandutils.treeNode;

import android.text.TextUtils;

public class PersonAttributes implements Cloneable {
    public String  imToken;
    public String  statusCode;
    public String  deviceTypeCode;
    public String  deptId;
    public String  deptName;
    public String id;
    public String shape;
    public String lngLatDones;
    public String name;
    public String photoId;

    /**
     * Makes a shallow copy: the clone shares every String reference with the source.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public PersonAttributes(String id, String shape, String lngLatDones) {
        this.id = id;
        this.shape = shape;
        this.lngLatDones = lngLatDones;
    }

    public PersonAttributes() {
    }

    public boolean isOnline() {
        // Counts as offline when statusCode is null, empty, or contains "OffLine" anywhere
        // (case-sensitive), so "Online" and "Rest" count as online.
        if (TextUtils.isEmpty(statusCode) || statusCode.contains("OffLine"))
            return false;
        return true;
    }
}
