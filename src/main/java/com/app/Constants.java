package com.app;

/**
 * Constants of the chat module: the IM group service's credentials and tenant, and the node types
 * and staff states of the organisation tree stored in the database.
 */
public class Constants {

    /** 租户id, set by the app at start */
    public static String tenantId;

    public static final String appKey = "YOUR_APP_KEY";

    public static final String appSecret = "YOUR_APP_SECRET";

    /** 人员节点 */
    public static final String treeNodeType = "staff";

    /** 部门节点 */
    public static final String treeNodeType_depart = "depart";

    /** 路段节点 */
    public static final String treeNodeType_road = "road";

    /** 离线 */
    public static final String OFFLINE = "OffLine";

    /** 休息 */
    public static final String REST = "Rest";

    public static String getWebImageUrl(String imageId) {
        return App.photo + imageId;
    }
}
