/*
 * Device type row stored through xUtils. Its string id comes from the caller, because autoGen is
 * false. Objects sort by staffId.
 */
package rongyun.com.rongyun.Group.bean;

import android.support.annotation.NonNull;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 设备类型
 */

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
        // Lexicographic String order, so "10" sorts before "9". This object's staffId must be
        // non-null.
        return staffId.compareTo(mDeviceType.staffId);
    }

}
