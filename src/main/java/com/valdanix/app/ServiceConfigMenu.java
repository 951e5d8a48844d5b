/*
 * Maps each ServiceTypeMenu code to a host and port, and getServiceIp turns a code into the
 * matching "host:port" text. All constants are built when the enum is first used, and the
 * valdanix.server.host property is read at that moment, so it must be set before any access.
 * Production and test entries coexist, and only the code a caller passes picks between them.
 */
package com.valdanix.app;

import com.valdanix.common.util.VorLog;

/** 服务器地址配置菜单 */
public enum ServiceConfigMenu {
    // 定义枚举常量
    CloudService("http://203.0.113.10", "18089", ServiceTypeMenu.CloudServiceType.type, "云服务正式服务"),
    VersionReleaseService("http://203.0.113.10", "18099", ServiceTypeMenu.VersionServiceReleaseType.type, "版本检查正式服务"),
    FileReleaseService("http://203.0.113.10", "18084", ServiceTypeMenu.FileServiceReleaseType.type, "文件正式服务"),
    PersonalReleaseService("http://203.0.113.20", "18092", ServiceTypeMenu.PersonalServiceReleaseType.type, "人员正式服务"),
    MessageService("http://203.0.113.10", "9091", ServiceTypeMenu.MessageServiceRelease.type, "消息事件正式服务"),
    TaskReleaseService("http://203.0.113.20", "18087", ServiceTypeMenu.TaskServiceReleaseType.type, "乙方作业考核正式服务"),
    TaskReleaseServiceLY("http://203.0.113.30", "18087", ServiceTypeMenu.TaskServiceReleaseTypeLY.type, "甲方作业考核正式服务"),
    FileReleaseServiceLY("http://203.0.113.30", "18084", ServiceTypeMenu.FileServiceReleaseTypeLY.type, "甲方文件正式服务"),
    CloudServiceLY("http://203.0.113.30", "18089", ServiceTypeMenu.CloudServiceTypeLY.type, "甲方云服务正式服务"),
    VersionReleaseServiceLY("http://203.0.113.30", "18099", ServiceTypeMenu.VersionServiceReleaseTypeLY.type, "甲方版本检查正式服务"),

    IMTokenReleaseService("http://203.0.113.10", "18099", ServiceTypeMenu.IMTokenServiceRelease.type, "获取Token正式服务"),

    FileTestService("http://203.0.113.40", "18084", ServiceTypeMenu.FileServiceTestType.type, "文件测试服务"),
    CloudTestService("http://203.0.113.40", "18089", ServiceTypeMenu.CloudTestService.type, "云服务测试服务"),
    MessageTestService("http://10.10.10.22", "9091", ServiceTypeMenu.MessageServiceTest.type, "消息事件测试服务"),
    TaskTestService("http://192.168.1.218", "18087", ServiceTypeMenu.TaskServiceTestType.type,"任务考核测试服务"),
    /**
     * This host has no scheme, so the lookup yields a bare "host:9033"; with the override set, the
     * pattern matches the whole string and the property value replaces it entirely.
     */
    LocationUploadService("tracker.example", "9033", ServiceTypeMenu.LocationServiceReleaseType.type, "定位正式服务"),
    LocationUploadTestService("203.0.113.50", "9033", ServiceTypeMenu.LocationServiceTestType.type, "定位测试服务"),

    PersonalTestService("http://203.0.113.40", "18092", ServiceTypeMenu.PersonalServiceTestType.type,"人员测试服务"),
    IMTokenTestService("http://192.168.1.209", "8026", ServiceTypeMenu.IMTokenServiceTestType.type,"获取Token测试服务");
    /** ip地址 */
    String ip;
    /** 端口号 */
    String port;
    /** 服务器类型 */
    int type;
    /** 服务器类型描述 */
    String typeName;

    /**
     * 服务器地址配置
     * 
     * @param ip ip地址
     * @param port 端口号
     * @param type 服务器类型
     * @param typeName 服务器类型描述
     */
    private ServiceConfigMenu(String ip, String port, int type, String typeName) {
        // 系统属性 valdanix.server.host 替换每个服务的主机，保留协议
        this.ip = System.getProperty("valdanix.server.host") == null ? ip : ip.replaceFirst("[^/]*$", System.getProperty("valdanix.server.host"));
        // Ports are never overridden, so an override host must serve each service on the listed
        // port.
        this.port = port;
        this.type = type;
        this.typeName = typeName;
    }

    /** 根据指定类型返回对应的 ip:端口，未找到时返回 null */
    public static String getServiceIp(int type) {
        String ip = null;
        // Scans in declaration order and stops at the first entry whose type matches; for example,
        // type 2 gives VersionReleaseService's host followed by ":18099".
        for (ServiceConfigMenu item : ServiceConfigMenu.values()) {
            if (item.type == type) {
                ip = item.ip + ":" + item.port;
                VorLog.i(item.typeName + " " + ip);
                break;
            }
        }
        // Stays null when no entry carries the code, such as Common's 99999999.
        return ip;
    }

}
