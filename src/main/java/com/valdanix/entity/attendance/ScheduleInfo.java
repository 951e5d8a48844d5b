/*
 * Stores one daily shift assignment as an xUtils table row, with shift times, clock-in and
 * clock-out status, addresses and coordinates. Only fields that carry @Column are mapped to
 * columns; the rest exist only in memory.
 */
package com.valdanix.entity.attendance;

import com.valdanix.common.util.UUIDGenerator;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Describe: 每日排班信息
 */

@Table(name = "ScheduleInfo")
public class ScheduleInfo implements Serializable
{
    /**
     * The constructor fills this with a fresh UUIDGenerator value; it is kept separate from the
     * myId key.
     */
    @Column(name = "id")
    public String id;

    /**
     * Primary key with autoGen=false, so its value is taken from the object, and myId has to be
     * assigned before the row is saved.
     */
    @Column(isId = true, autoGen = false, name = "myId")
    public String myId;

    @Column(name = "shiftId")
    public String shiftId;//班次id
    @Column(name = "shiftStartTime")
    public long shiftStartTime;//班次的开始时间
    @Column(name = "shiftEndTime")
    public long shiftEndTime;//班次的结束时间
    @Column(name = "shiftName")
    public String shiftName;//班次名称

    @Column(name = "onShiftWorkElemnt")
    public boolean onShiftWorkElemnt;//是否是在岗打卡
    @Column(name = "staffId")
    public String staffId;//员工id

    public double clockInLatDone;//真是的维度
    public double clockInLngDone;//真是的经度
    @Column(name = "clockInAddress")
    public String clockInAddress;//上班地址
    @Column(name = "clockInStatusCode")
    public String clockInStatusCode;//上班 状态码（ENUM）
    @Column(name = "clockInStatusName")
    public String clockInStatusName;//上班 状态名
    @Column(name = "clockInTime")
    public long clockInTime;//上班时间

    /**
     * Not stored; this flag and onClockOutTime are in-memory state only.
     */
    public boolean onClockInTime;//上班打卡时间到了

    public double clockOutLatDone;//真是的维度
    public double clockOutLngDone;//真是的经度
    @Column(name = "clockOutAddress")
    public String clockOutAddress;//下班地址
    @Column(name = "clockOutStatusCode")
    public String clockOutStatusCode;//下班 状态码（ENUM）
    @Column(name = "clockOutStatusName")
    public String clockOutStatusName;//下班 状态名
    @Column(name = "clockOutTime")
    public long clockOutTime;//下班时间

    public boolean onClockOutTime;//下班打卡时间到了

    @Column(name = "latDone")
    public double latDone;//真是的维度
    @Column(name = "lngDone")
    public double lngDone;//真是的经度

    public String shiftWorkElementIds;//工作元素id
    public String shiftWorkElementNames;//工作元素名称


    public ScheduleInfo()
    {
        id = UUIDGenerator.getUUID();
    }

    /**
     * Prints only the id and the shift name, as "id:<id> shiftName:<name>".
     */
    @Override
    public String toString()
    {
        return "id:" + id + " shiftName:" + shiftName;
    }
}
