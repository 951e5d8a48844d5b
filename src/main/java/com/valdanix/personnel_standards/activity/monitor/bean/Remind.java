/*
 * Plain holder for one reminder: the type code, message text, timestamp in milliseconds and
 * launcher details, all read by RemindAdapter.
 */
package com.valdanix.personnel_standards.activity.monitor.bean;

/**
 * 消息提醒实体
 *
 */
public class Remind {

    public int type = 0;// 0考勤打卡 1审批 其他群组消息
    public String value;
    public long time;
    public long launchTime;
    public String launchNme;

    /**
     * The argument order puts launchNme before launchTime.
     */
    public Remind(int type, String value, long time, String launchNme, long launchTime) {
        this.type = type;
        this.value = value;
        this.time = time;

        this.launchNme = launchNme;
        this.launchTime = launchTime;
    }
}
