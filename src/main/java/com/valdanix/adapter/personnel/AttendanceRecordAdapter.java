/*
 * Shows one day's clock-in and clock-out rows, all drawn from the first ScheduleInfo in the data
 * list. getCount returns one row for each status code set on that item, and initData fills row 0
 * with clock-in when its code is set, otherwise with clock-out, and fills row 1 with clock-out.
 * When a stored address is empty, the address view is filled later by a reverse-geocode callback
 * using the coordinates. The update icon on clock-out rows passes taps to the listener set through
 * setListener.
 */
package com.valdanix.adapter.personnel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valdanix.common.base.CnBaseAdapter;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.entity.attendance.ClockStatusEnum;
import com.valdanix.entity.attendance.ScheduleInfo;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.event.GeoCoderUtils;
import com.valdanix.util.TextUtil;

import java.util.List;

public class AttendanceRecordAdapter extends CnBaseAdapter<ScheduleInfo, AttendanceRecordViewHolder> {

    public AttendanceRecordAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void addAllData(List<ScheduleInfo> mData) {
        // Skips the reload when the new list starts with the very object already shown first, as
        // on each clock tick, or when both the current and new lists are empty. The null check
        // covers mData but not getData(), and the second clause reads getData().size() without one.
        if((getData() != null && getData().size() > 0 &&
                mData != null && mData.size() > 0 && getItem(0) == mData.get(0))||
                (getData().size() == 0 && (mData == null || mData.size() == 0))){
            return;
        }else{
            super.addAllData(mData);
        }
    }

    @Override
    public int getCount() {
        // Counts rows, not list entries, so the result is at most two and comes only from the
        // first item, and an empty list gives zero. Example: a clock-in code that is set and a
        // clock-out code that is empty give 1, so only row 0 exists and it shows clock-in.
        int count = 0;
        if(getData().size() > 0){
            ScheduleInfo scheduleInfo = getItem(0);
            if(!StringUtils.isEmpty(scheduleInfo.clockInStatusCode)){
                count++;
            }

            if(!StringUtils.isEmpty(scheduleInfo.clockOutStatusCode)){
                count++;
            }
        }
        return count;
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_attendance_record_item;
    }

    @Override
    public AttendanceRecordViewHolder getViewHolder(View convertView) {
        return new AttendanceRecordViewHolder(convertView);
    }

    @Override
    public void initData(final int position, final AttendanceRecordViewHolder vh) {
        // Every row reads item 0, and position only picks which half of the record to show.
        ScheduleInfo scheduleInfo =  getItem(0);
        String str = "";
        // Row 0 shows clock-in when its code is set; otherwise clock-out is the only half to show,
        // so row 0 falls back to it.
        if(position == 0){
            if(!StringUtils.isEmpty(scheduleInfo.clockInStatusCode)){
                // The label has the form "(上班时间 HH:mm/statusName)" and is styled by passing the
                // status name and the colour looked up for the status code.
                str = "(上班时间 "+ DateUtils.formatTimeByMillisecond(scheduleInfo.shiftStartTime,
                        DateUtils.dateFormatHM)+"/"+scheduleInfo.clockInStatusName+")";
                vh.tv_attendance_status.setText(TextUtil.getCustomTextStyle(str,
                        scheduleInfo.clockInStatusName,
                        ClockStatusEnum.getColorByKey(scheduleInfo.clockInStatusCode)));

                // A stored address is shown at once; otherwise it is looked up from the clock-in
                // coordinates, and the view is filled when the callback arrives.
                if(!TextUtils.isEmpty(scheduleInfo.clockInAddress)){
                    vh.tv_address.setText(ConvertUtil.convertDefaultString(scheduleInfo.clockInAddress));
                }else {
                    GeoCoderUtils.convertAddress(scheduleInfo.clockInLatDone, scheduleInfo.clockInLngDone,
                            new OnGetGeoCoderResultListener()
                    {
                        // Only the reverse result is used, so the forward-geocode callback is left
                        // empty.
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                        }
                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            String address = "";
                            // A null result or any error code shows the fixed placeholder text
                            // instead of an address.
                            if(reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
                                address =reverseGeoCodeResult.getAddress();
                            }else{
                                address = "暂无";
                            }
                            vh.tv_address.setText(ConvertUtil.convertDefaultString(address));
                        }
                    });
                }
                // A clock-in time of 0 shows 无 instead of a formatted HH:mm time.
                vh.tv_time.setText(scheduleInfo.clockInTime == 0 ? "无" : DateUtils.formatTimeByMillisecond(scheduleInfo.clockInTime, DateUtils.dateFormatHM));
                vh.circle_prompt.setCircleColor(io.rong.imkit.R.color.blue);
                // Clock-in rows hide the update icon, so only clock-out rows offer it.
                vh.iv_update.setVisibility(View.GONE);
            }else{
                // The clock-in code is empty here, so row 0 shows the clock-out half, built the
                // same way as row 1.
                str = "(下班时间 "+ DateUtils.formatTimeByMillisecond(scheduleInfo.shiftEndTime,
                        DateUtils.dateFormatHM)+"/"+scheduleInfo.clockOutStatusName+")";
                vh.tv_attendance_status.setText(TextUtil.getCustomTextStyle(str,
                        scheduleInfo.clockOutStatusName,
                        ClockStatusEnum.getColorByKey(scheduleInfo.clockOutStatusCode)));

                if(!TextUtils.isEmpty(scheduleInfo.clockOutAddress)){
                    vh.tv_address.setText(ConvertUtil.convertDefaultString(scheduleInfo.clockOutAddress));
                }else {
                    GeoCoderUtils.convertAddress(scheduleInfo.clockOutLatDone, scheduleInfo.clockOutLngDone, new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                        }
                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            String address = "";
                            if(reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
                                address =reverseGeoCodeResult.getAddress();
                            }else{
                                address = "暂无";
                            }
                            vh.tv_address.setText(ConvertUtil.convertDefaultString(address));
                        }
                    });
                }
                vh.tv_time.setText(scheduleInfo.clockOutTime == 0 ? "无" : DateUtils.formatTimeByMillisecond(scheduleInfo.clockOutTime, DateUtils.dateFormatHM));
                vh.circle_prompt.setCircleColor(io.rong.imkit.R.color.blue);
                vh.iv_update.setVisibility(View.VISIBLE);
            }
        }else{
            // Row 1 exists only when getCount found both codes set, so this branch always shows
            // clock-out.
            str = "(下班时间 "+ DateUtils.formatTimeByMillisecond(scheduleInfo.shiftEndTime,
                    DateUtils.dateFormatHM)+"/"+scheduleInfo.clockOutStatusName+")";
            vh.tv_attendance_status.setText(TextUtil.getCustomTextStyle(str,
                    scheduleInfo.clockOutStatusName,
                    ClockStatusEnum.getColorByKey(scheduleInfo.clockOutStatusCode)));

            if(!TextUtils.isEmpty(scheduleInfo.clockOutAddress)){
                vh.tv_address.setText(ConvertUtil.convertDefaultString(scheduleInfo.clockOutAddress));
            }else {
                GeoCoderUtils.convertAddress(scheduleInfo.clockOutLatDone, scheduleInfo.clockOutLngDone, new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    }
                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        String address = "";
                        if(reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
                            address =reverseGeoCodeResult.getAddress();
                        }else{
                            address = "暂无";
                        }
                        vh.tv_address.setText(ConvertUtil.convertDefaultString(address));
                    }
                });
            }
            vh.tv_time.setText(scheduleInfo.clockOutTime == 0 ? "无" : DateUtils.formatTimeByMillisecond(scheduleInfo.clockOutTime, DateUtils.dateFormatHM));
            vh.circle_prompt.setCircleColor(io.rong.imkit.R.color.blue);
            vh.iv_update.setVisibility(View.VISIBLE);
        }

        // The listener field is read at click time, so setListener can be called after rows are
        // bound; with no listener set, a tap only writes a log line.
        vh.iv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VorLog.i("更新打卡");
                if(mAttendanceUpdateListener != null){
                    mAttendanceUpdateListener.update();
                }
            }
        });
    }

    /**
     * Receives taps on the update icon and may be null.
     */
    private AttendanceUpdateListener mAttendanceUpdateListener;
    public void setListener(AttendanceUpdateListener mAttendanceUpdateListener){
        this.mAttendanceUpdateListener = mAttendanceUpdateListener;
    }
    /**
     * Callback fired when the update icon on a clock-out row is tapped.
     */
    public interface AttendanceUpdateListener{
        void update();
    }
}
