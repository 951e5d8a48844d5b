/*
 * Assigns each backend service an integer code that ServiceConfigMenu.getServiceIp matches to find
 * its host and port.
 */
package com.valdanix.app;

/** 服务器类型菜单 */
public enum ServiceTypeMenu {
    // 定义枚举常量
    CloudServiceType(1, "云服务正式服务器"),
    VersionServiceReleaseType(2, "版本升级正式服务器"),
    FileServiceReleaseType(3, "文件正式服务器"),
    LocationServiceReleaseType(4, "定位正式服务器"),
    PersonalServiceTestType(5, "人员测试服务器"),
    PersonalServiceReleaseType(6, "人员测试服务器"),
    TaskServiceReleaseType(7,"任务考核正式服务器"),
    TaskServiceTestType(8,"任务考核测试服务器"),
    CloudTestService(9, "云服务测试服务器"),
    MessageServiceRelease(10, "消息事件正式服务器"),
    FileServiceTestType(11, "文件测试服务器"),
    IMTokenServiceTestType(12, "获取Token测试服务器"),
    IMTokenServiceRelease(13, "获取Token正式服务器"),
    TaskServiceReleaseTypeLY(14,"甲方考核正式服务器"),
    FileServiceReleaseTypeLY(15,"甲方文件正式服务器"),
    CloudServiceTypeLY(16,"甲方云服务正式服务器"),
    VersionServiceReleaseTypeLY(17,"甲方版本升级正式服务器"),
    MessageServiceTest(18,"消息事件测试服务器"),
    LocationServiceTestType(19,"定位测试服务器"),
    /**
     * No ServiceConfigMenu entry uses 99999999, so looking it up returns null.
     */
    Common(99999999, "默认服务器地址");
    /** 服务器类型 */
    int type;
    /** 服务器类型描述 */
    String typeName;

    /**
     * 服务器类型配置
     * 
     * @param type 服务器类型
     * @param typeName 服务器类型描述
     */
    private ServiceTypeMenu(int type, String typeName) {
        // Codes must stay unique here and among ServiceConfigMenu entries, since the lookup
        // returns the first match.
        this.type = type;
        this.typeName = typeName;
    }

}
