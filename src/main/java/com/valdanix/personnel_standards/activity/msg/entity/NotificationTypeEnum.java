/*
 * Lists the known notification types with their server code, display name and group number. It can
 * find a type by its code or join the remind codes for a request.
 */
package com.valdanix.personnel_standards.activity.msg.entity;

import com.valdanix.common.util.StringUtils;

public enum NotificationTypeEnum {

    STAFF_ATTENDANCE("StaffAttendance", "人员考勤", 0),
    STAFF_APPLICATION("StaffApplication", "人员审批", 0),
    Staff_Notepad("StaffNotepad", "记事本提醒", 0),
    STAFF_ALARM("StaffAlarm", "人员报警", 0),
    STAFF_SOS("StaffSOS", "人员SOS", 0),
    ZYKH_CHECK_SCORE("ZykhCheckScore", "考核扣分", 2),
    ZYKH_REFORM_COMPLETE("ZykhReformComplete", "整改单完成", 2),
    STAFF_NOTICE("StaffNotice", "人员公告", 1),
    ;

    public final String key;
    public final String value;
    /**
     * Group number: 0 for remind, 1 for notice, 2 for ZYKH, matching the constants in BaseMessage.
     */
    public final int type;

    private NotificationTypeEnum(String key, String value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * The match is exact and case-sensitive; empty, null or unknown codes give null.
     */
    public static NotificationTypeEnum getEnumByKey(String key) {
        if (!StringUtils.isEmpty(key)) {
            for (NotificationTypeEnum nte : NotificationTypeEnum.values()) {
                if (nte.getKey().equals(key)) {
                    return nte;
                }
            }
        }
        return null;
    }

    /**
     * 得到提醒类型
     */
    public static String getRemindType() {
        // Returns StaffAttendance,StaffApplication,StaffAlarm,StaffSOS,StaffNotepad in this order
        // rather than declaration order; all five are in group 0.
        return STAFF_ATTENDANCE.key + "," + STAFF_APPLICATION.key + "," + STAFF_ALARM.key + "," +
                STAFF_SOS.key + "," + Staff_Notepad.getKey();
    }
}
