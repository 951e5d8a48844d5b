/*
 * Maps each int clock status to a display label, and for the two clock actions to the code sent to
 * the server. The static helpers look up by type, not by ordinal: the is* checks compare against
 * one or two constants, and getContent and getCode scan values() with fallbacks.
 */
package com.valdanix.personnel_standards.activity.attendance;

public enum ClockStatusMenu {
    /**
     * 1-上班打卡
     * 3-下班打卡
     */
    Common(0, "无需打卡"), ClockIn(1, "上班打卡", "In"), WorkTime(2, "工作状态"), ClockOut(3, "下班打卡", "Out"), LevelStatus(4, "业余时间");

    /**
     * Set only by the three-argument constructor, so ClockIn has "In", ClockOut has "Out" and the
     * other three keep null.
     */
    public String code;
    int type;
    String content;

    ClockStatusMenu(int type, String content, String value) {
        this.type = type;
        this.content = content;
        this.code = value;
    }

    ClockStatusMenu(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public static boolean isNeedClock(int type) {
        return type == ClockIn.type || type == ClockOut.type;
    }

    public static boolean isNeedClockIn(int type) {
        return type == ClockIn.type;
    }

    public static boolean isNeedClockOut(int type) {
        return type == ClockOut.type;
    }

    public static boolean isWorkTime(int type) {
        return type == WorkTime.type;
    }

    public static String getContent(int type) {
        for (ClockStatusMenu clockStatusMenu : values()) {
            if (type == clockStatusMenu.type) {
                return clockStatusMenu.content;
            }
        }
        return "无此状态";
    }

    /**
     * Returns null for a known type without a code, such as Common, and "" for a type no constant
     * has, such as 7.
     */
    public static String getCode(int type) {
        for (ClockStatusMenu clockStatusMenu : values()) {
            if (type == clockStatusMenu.type) {
                return clockStatusMenu.code;
            }
        }
        return "";
    }

}
