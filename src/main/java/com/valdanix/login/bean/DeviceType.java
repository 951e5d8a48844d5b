/*
 * Maps a device type to an xUtils table row keyed by an id the caller sets, and orders device
 * types by staffId.
 */
package com.valdanix.login.bean;

import android.support.annotation.NonNull;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DeviceType")
public class DeviceType implements Comparable<DeviceType> {

    @Column(name = "id", isId = true, autoGen = false)
    public String id;
    @Column(name = "deviceTypeName")
    public String deviceTypeName;
    @Column(name = "deviceTypeCode")
    public String deviceTypeCode;
    @Column(name = "staffId")
    public String staffId;
    public int beenDeleted;

    public DeviceType() {
    }

    public DeviceType(String id, String deviceTypeName, String deviceTypeCode, String staffId, int beenDeleted) {
        this.id = id;
        this.deviceTypeName = deviceTypeName;
        this.deviceTypeCode = deviceTypeCode;
        this.staffId = staffId;
        this.beenDeleted = beenDeleted;
    }

    @Override
    public int compareTo(@NonNull DeviceType mDeviceType) {

        // Plain String order on staffId; a null staffId on either object throws
        // NullPointerException.
        return this.staffId.compareTo(mDeviceType.staffId);
    }

}
