/*
 * Holds app-wide constants: feature flags, paging and timing values, system-type codes and tenant
 * identifiers. Service addresses are resolved from ServiceConfigMenu when the class is
 * initialised, so a non-numeric location port makes Integer.parseInt throw during class
 * initialisation.
 */
package com.valdanix.app;

public class Constants {

    public static final String AreaCode = "101120201";

    /**
     * MyApplication compares this with the stored database version. Raising it drops and recreates
     * the local database on the next start.
     */
    public static final int CURRENT_DATABASE_VERSION = 1;

    /**
     * 控制有没有最后一个扩展的页面
     */
    public static final boolean isPassSecondFunction = true;

    /**
     * 版本检查
     */
    public static final boolean isPassCheckVersion = false;

    /**
     * 是否启动定位
     */
    public static final boolean startLocation = true;

    /**
     * 在版本检查无效的情况下人为的控制是否更新基础
     */
    public static final boolean isPassUpdateBaseData = false;

    /**
     * Not final, so any code can change it at run time.
     */
    public static String treeNodeType = "staff";

    /** Intent传递对象的key */
    public static final String INTENT_MODEL = "IntentModel";

    /** 具体到多少毫秒需要装载一次 */
    public static final long KeepRefreshAttendanceDataTime = 1000 * 60;

    /**
     * 每页加载数据
     */
    public final static int REFRESH_PAGE_SIZE = 20;

    /**
     * 语音播放的默认长度
     */
    public static final int voice_length_time = 4;

    /**
     * 是否生产环境.
     */
    private static final boolean isUserReleaseUrl = true;

    /** 版本升级服务地址 */
    public static final String VERSION_SERVER = ServiceConfigMenu.getServiceIp(ServiceTypeMenu.VersionServiceReleaseType.type);

    /** 文件上传服务地址 */
    public static final String FILE_SERVER = ServiceConfigMenu.getServiceIp(ServiceTypeMenu.FileServiceReleaseType.type);

    /** 云服务地址 */
    public static final String CLOUD_SERVER = ServiceConfigMenu.getServiceIp(ServiceTypeMenu.CloudServiceType.type);

    /** 任务服务地址 */
    public static String TASK_SERVER = ServiceConfigMenu.getServiceIp(ServiceTypeMenu.TaskServiceReleaseType.type);

    /** 人员服务地址 */
    public static final String PERSONNEL_SERVER = ServiceConfigMenu.getServiceIp(ServiceTypeMenu.PersonalServiceReleaseType.type);

    /** 消息服务地址 */
    public final static String MESSAGE_SERVER = ServiceConfigMenu.getServiceIp(ServiceTypeMenu.MessageServiceRelease.type);

    /** 上传的location服务器地址 */
    public static final String UPLOAD_BASE_HOST = ServiceConfigMenu.LocationUploadService.ip;

    /** 上传的location服务器端口 */
    public static final int UPLOAD_BASE_PORT = Integer.parseInt(ServiceConfigMenu.LocationUploadService.port);

    /** 融云获取token地址 **/
    public final static String GET_TOKEN_SERVER = ServiceConfigMenu.getServiceIp(ServiceTypeMenu.IMTokenServiceRelease.type);

    /******** 系统分类 *************/
    /** 当前系统类型 */
    public static final int M_CURRENT_SYSTEM_TYPE = 0;

    /**
     * Codes for the system types. Because M_CURRENT_SYSTEM_TYPE is 0, the current type is
     * SYSTEM_TYPE_QDHD.
     */
    public static final int SYSTEM_TYPE_QDHD = 0;

    public static final int SYSTEM_TYPE_LYHWT = 1;

    public static final int SYSTEM_TYPE_HS = 2;

    /**
     * These blank finals must each be assigned exactly once in the static block below.
     */
    public static final String TENANT_CODE;

    public static final String TENANT_ID;

    public static final String APP_CODE;

    static {
        TENANT_CODE = "qdhdq";
        // MyApplication.onCreate copies this into com.app.Constants.tenantId.
        TENANT_ID = "YOUR_TENANT_ID";
        // Also used as the database name and as the UtilManager app code.
        APP_CODE = "qdhd";
    }

    public static boolean isHide() {

        // Always false.
        return false;
    }
}
