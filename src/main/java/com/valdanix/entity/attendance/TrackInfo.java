/*
 * Plain in-memory record of one tracked shift: its work elements, a coordinate string, and the
 * valid mileage and duration. isOpen starts true.
 */
package com.valdanix.entity.attendance;

public class TrackInfo
{
    public boolean isOpen = true;

    public String shiftId;//班次id
    public long shiftStartTime;//班次的开始时间
    public long shiftEndTime;//班次的结束时间
    public String shiftName;//班次名称

    public String shiftWorkElementIds;//工作元素id
    public String shiftWorkElementNames;//工作元素名称

    public String lngLatDones;
    public double validMileage;
    public double validDuration;
}
