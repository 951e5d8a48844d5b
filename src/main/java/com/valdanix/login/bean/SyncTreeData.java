/*
 * Keeps, in one xUtils table row keyed by an int id, a long last-time value for each of four data
 * kinds: device types, staff, departments and roads.
 */
package com.valdanix.login.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SyncTreeData")
public class SyncTreeData {

    /**
     * autoGen is false, so the database assigns no id; the value set on the object is the key.
     */
    @Column(name = "id", isId = true, autoGen = false)
    public int id;
    @Column(name = "deviceTypeLastTime")
    public long deviceTypeLastTime;
    @Column(name = "staffLastTime")
    public long staffLastTime;
    @Column(name = "departmentLastTime")
    public long departmentLastTime;
    @Column(name = "roadLastTime")
    public long roadLastTime;

    public SyncTreeData() {
    }

    public SyncTreeData(int id, long deviceTypeLastTime, long staffLastTime, long departmentLastTime, long roadLastTime) {
        this.id = id;
        this.deviceTypeLastTime = deviceTypeLastTime;
        this.staffLastTime = staffLastTime;
        this.departmentLastTime = departmentLastTime;
        this.roadLastTime = roadLastTime;
    }
}
