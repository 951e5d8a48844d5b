/*
 * Serializable record of one attendance entry: type, actual and scheduled sign-in and sign-out
 * times, their states and the sign-in address.
 */
package com.valdanix.entity.personnel;

import java.io.Serializable;

public class AttendanceInfo implements Serializable
{
    public String AttendanceType;//出勤类型
    public long singnUpTime;//签到实际时间
    public long singnUpTimeSet;//签到设置时间
    public String singnUpState;//签到状态
    public long singnDownTime;//签退时间
    public long singnDownTimeSet;//签退设置时间
    public String singnDownState;//签退状态
    public String address;//签到地址

    /**
     * Copies all eight arguments into the fields without checking them. The four longs are, in
     * order, actual sign-in, scheduled sign-in, actual sign-out and scheduled sign-out.
     */
    public AttendanceInfo(String attendanceType, long singnUpTime, long singnUpTimeSet, String singnUpState, long singnDownTime, long singnDownTimeSet, String singnDownState, String address)
    {
        AttendanceType = attendanceType;
        this.singnUpTime = singnUpTime;
        this.singnUpTimeSet = singnUpTimeSet;
        this.singnUpState = singnUpState;
        this.singnDownTime = singnDownTime;
        this.singnDownTimeSet = singnDownTimeSet;
        this.singnDownState = singnDownState;
        this.address = address;
    }
}
