package com.valdanix.entity.location;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Describe:   待上传的定位点（WGS-84）
 */
@Table(name = "LocationBean")
public class LocationBean {

    @Column(isId = true, autoGen = false, name = "id")
    public String id;

    @Column(name = "userId")
    public String userId; //人员id

    @Column(name = "latitude")
    public double latitude;

    @Column(name = "longitude")
    public double longitude;

    @Column(name = "time")
    public long time; //定位时间
}
