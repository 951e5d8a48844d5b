/*
 * Lists the reference-data items to sync. Each item has a preferences key, a description, a server
 * address and flags that decide whether UpdateDataManager syncs it and in which phase.
 * ResourceObject is the only big-data item: its url returns a total and its childUrl serves the
 * pages.
 */
package com.valdanix.entity.update;

import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.util.UUIDGenerator;

/**
 * 功能: 基础信息目录
 */
public enum BaseDataMenu {
    VersionObject("VersionObject", false, "考核标准版本", RequestUrlConfig.GET_STANDARDVERSION_URL, true),
    CheckStandard("CheckStandard", false, "考核规则", RequestUrlConfig.GET_CONTENT_RULE_URL, true),
    CategoryObject("CategoryObject", false, "考核对象类型", RequestUrlConfig.GET_CATEGORY_URL, true),
    ProblemSource("ProblemSource", false, "问题来源", RequestUrlConfig.GET_PROBLEM_SOURCE_URL, true),
    ProblemCategory("ProblemCategory", false, "问题分类", RequestUrlConfig.GET_PROBLEM_CATEGORY_URL, true),
    GetStaff("GetStaff", false, "人员数据", RequestUrlConfig.GET_CLOUD_STAFF_URL, true),
    GetDepartment("GetDepartment", false, "部门数据", RequestUrlConfig.GET_CLOUD_DEPART_URL, true),
    GetDeviceType("GetDeviceType", false, "设备类型", RequestUrlConfig.GET_DEVICE_TYPE_URL, true),

    GetRoad("GetRoad", false, "路段数据", RequestUrlConfig.GET_CLOUD_ROAD_URL, true),

    ResourceObject("ResourceObject", true, "考核对象", RequestUrlConfig.GET_TASK_OBJECT_URL, RequestUrlConfig.GET_TASK_SOURCE_OBJECT_URL, true);/*大数据*/
    public int type;
    public String url;//需要后台同步的地址
    public String childUrl;//需要后台同步的地址
    /**
     * Also the preferences key for the saved sync time, and the map key in UpdateDataManager.
     */
    public String dataName;//缓存名称
    public String memo;
    public boolean isBigData;
    public boolean isNeedUpdate;

    BaseDataMenu(String dataName, boolean isBigData, String memo, String url, boolean isNeedUpdate) {
        this.dataName = dataName;
        this.isBigData = isBigData;//是否是大数据
        this.memo = memo;
        // Hash of a fresh UUID, so the value changes on every run and only tells constants apart
        // within one process; UpdateDataInfo compares menus by this value.
        type = UUIDGenerator.getUUID().hashCode();
        this.url = url;//需要后台同步的地址
        this.isNeedUpdate = isNeedUpdate;
    }

    BaseDataMenu(String dataName, boolean isBigData, String memo, String url, String childUrl, boolean isNeedUpdate) {//可以配置大数据的子目录
        this.dataName = dataName;
        this.isBigData = isBigData;
        this.memo = memo;
        type = UUIDGenerator.getUUID().hashCode();
        this.url = url;
        this.childUrl = childUrl;
        this.isNeedUpdate = isNeedUpdate;
    }
}
