/*
 * Plain data holder for one event record, filled through its public fields, with the event's
 * message details nested in `eventJson` as an `EventDetail`.
 */
package com.valdanix.personnel_standards.activity.event.bean;

/**
 * 事件信息
 */
public class Event {

    public int type;

    public String eventTypeCode;

    /**
     * Only `address` starts non-null; every other String field stays null until assigned.
     */
    public String address = "";// 事件发生地点

    public long occurTime; // 事件发生时间

    public String objectName;

    public String sendContent;// 发送内容

    public String sender;// 发送对象

    public EventDetail eventJson;

    public String speakTime;

    public double latDone;

    public double lngDone;

    public boolean isShow;

    public String businessId;

    public boolean isConvert;

    public String sosContent;

    @Override
    public String toString() {
        // The text covers only `type` through `eventJson` plus `isShow`; `speakTime`, the done
        // coordinates, `businessId`, `isConvert` and `sosContent` are left out.
        return "Event{" +
                "type=" + type +
                ", eventTypeCode='" + eventTypeCode + '\'' +
                ", address='" + address + '\'' +
                ", occurTime=" + occurTime +
                ", objectName='" + objectName + '\'' +
                ", sendContent='" + sendContent + '\'' +
                ", sender='" + sender + '\'' +
                ", eventJson=" + eventJson +
                ", isShow=" + isShow +
                '}';
    }
}
