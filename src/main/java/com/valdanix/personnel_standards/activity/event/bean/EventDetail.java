/*
 * Public-field holder for an event's message payload: sender and text, alarm and SOS timings,
 * multimedia references, and attendance clock and shift details.
 */
package com.valdanix.personnel_standards.activity.event.bean;

/**
 * 事件消息
 */
public class EventDetail {

    public String fileId;
    public String text;
    public String senderName;

    public String alarmTypeCode;

    public String alarmTypeName;

    public long currentDuration;

    public long endTime;

    public String memo;

    public long limitDuration;

    public String sosType;

    public long startTime;

    public String multiMediaDataId;

    public long multiMediaDataTime;

    // 考勤
    public long dispatchTime;
    /**
     * Attendance fields come in code/name pairs (clock status, clock type), and shift work
     * elements are kept as single strings rather than lists.
     */
    public String clockStatusCode;
    public String clockStatusName;
    public long clockTime;
    public String clockTypeCode;
    public String clockTypeName;
    public boolean hasMistake;
    public String shiftId;
    public String shiftName;
    public long shiftStartTime;
    public long shiftEndTime;
    public String shiftWorkElementIds;
    public String shiftWorkElementNames;
    public long sosTime;




    @Override
    public String toString() {
        // Only `fileId`, `text` and `senderName` are printed; the alarm, SOS and attendance fields
        // never appear in this text.
        return "EventDetail{" +
                "fileId='" + fileId + '\'' +
                ", text='" + text + '\'' +
                ", senderName='" + senderName + '\'' +
                '}';
    }
}
