/*
 * Shows a summary panel for a list of track records. setData copies the records, then
 * notifyDataSetChanged sums their valid duration and mileage into the two header texts and hands
 * the same list to the adapter. Tapping a row flips that record's isOpen flag, and getTrack later
 * reads only open records, parsing their point strings into LocationInfo objects. The confirm and
 * cancel buttons only forward to the callback registered with setOperationListener. onCreate runs
 * from the constructor, so the views and adapter exist before any other method is called.
 */
package com.valdanix.personnel_standards.activity.manager.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.adapter.personnel.ScheduleTrackAdapter;
import com.valdanix.common.listener.IActivityOperationCallback;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.entity.attendance.TrackInfo;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.task.view.BaseMenuPage;
import com.wg.viewandutils.AbsListView.Util.View.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示行进轨迹以及行进时长的界面
 */
public class ScheduleSelectView extends BaseMenuPage implements View.OnClickListener {
    private TextView tv_work_time;
    private TextView tv_work_mileage;
    private ListView lv_schedule_info;

    private OnTimeSelectCallback mOnTimeSelectCallback;
    /**
     * Owned list that setData refills in place; getData returns this same instance, so callers see
     * later refills and toggled isOpen flags.
     */
    private List<TrackInfo> mTrackInfoList = new ArrayList<>();
    private ScheduleTrackAdapter mScheduleTrackAdapter;

    public ScheduleSelectView(Activity context, IActivityOperationCallback callback) {
        super(context, callback);
        onCreate();
    }
    /**
     * A null or empty argument still clears the list and refreshes, leaving zero totals and an
     * empty list.
     */
    public void setData(List<TrackInfo> trackInfoList) {
        mTrackInfoList.clear();
        if (trackInfoList != null && trackInfoList.size() > 0) {
            mTrackInfoList.addAll(trackInfoList);
        }
        notifyDataSetChanged();
    }
    private void notifyDataSetChanged() {
        // Summed as doubles; the duration is then cast to long milliseconds for formatting.
        double validDuration = 0, validMileage = 0;
        for (TrackInfo trackInfo : mTrackInfoList) {
            validDuration += trackInfo.validDuration;
            validMileage += trackInfo.validMileage;
        }
        //输出总共时间
        tv_work_time.setText(formatTimeToHms((long) validDuration));
        // Mileage is divided by 1000 and labelled km, so it is taken as metres: 12,345 becomes
        // 12.345 and is then reduced to two decimals.
        tv_work_mileage.setText(ConvertUtil.reserveDecimalsFormat(validMileage / 1000, 2).toPlainString() + "km");
        mScheduleTrackAdapter.addAllData(mTrackInfoList);
        GeneralUtils.setListViewHeight(lv_schedule_info);
    }
    private String formatTimeToHms(long time) {
        // Only minutes and seconds come from the formatter, applied to a value shifted back by
        // eight hours; the hour count is computed separately below, so durations past 24 hours
        // still show every hour, e.g. 90,000,000 ms gives 25h.
        String s = DateUtils.formatTimeByMillisecond(time - 8 * 60 * 60 * 1000, "mm分ss秒");
        s = s.replace("分", "min").replace("秒", "s");
        return (int) (time / (60 * 60 * 1000)) + "h" + s;
    }
    public List<TrackInfo> getData() {
        return mTrackInfoList;
    }
    public List<LocationInfo> getTrack() {
        List<LocationInfo> data = new ArrayList<>();
        for (TrackInfo trackInfo : mTrackInfoList) {
            // Only records the user has opened in the list contribute points, and each record's
            // string must be "longitude,latitude" pairs joined by semicolons; a pair lacking a
            // comma or a number throws.
            if (trackInfo.isOpen && !StringUtils.isEmpty(trackInfo.lngLatDones)) {
                String[] lngLatDoneList = trackInfo.lngLatDones.split(";");
                for (String lngLat : lngLatDoneList) {
                    String[] split = lngLat.split(",");
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.longitude = Double.parseDouble(split[0]);
                    locationInfo.latitude = Double.parseDouble(split[1]);
                    data.add(locationInfo);
                }
            }
        }
        return data;
    }
    @Override
    public int getViewContent() {
        return R.layout.view_schedule_select;
    }

    @Override
    public void onCreate() {
        // super.onCreate must run first because getView is read immediately after it.
        super.onCreate();
        mScheduleTrackAdapter = new ScheduleTrackAdapter(mContext);
        tv_work_time = (TextView) getView().findViewById(R.id.tv_work_time);
        tv_work_mileage = (TextView) getView().findViewById(R.id.tv_work_mileage);
        lv_schedule_info = (ListView) getView().findViewById(R.id.lv_schedule_info);
        lv_schedule_info.setAdapter(mScheduleTrackAdapter);
        getView().findViewById(R.id.btn_cancel).setOnClickListener(this);
        getView().findViewById(R.id.btn_confirm).setOnClickListener(this);
        lv_schedule_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is never toggled.
                if (position == 0) return;
                TrackInfo trackInfo = mScheduleTrackAdapter.getItem(position);
                trackInfo.isOpen = !trackInfo.isOpen;
                mScheduleTrackAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setOperationListener(OnTimeSelectCallback onTimeSelectCallback) {
        mOnTimeSelectCallback = onTimeSelectCallback;
    }

    /**
     * Overwrites the totals computed from the records; a later setData replaces them again.
     */
    public void initView(String allTime, String mileage) {
        tv_work_time.setText(allTime);
        tv_work_mileage.setText(mileage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (mOnTimeSelectCallback != null) {
                    mOnTimeSelectCallback.confirm();
                }
                break;
            case R.id.btn_cancel:
                if (mOnTimeSelectCallback != null) {
                    mOnTimeSelectCallback.cancel();
                }
                break;
        }
    }

    public interface OnTimeSelectCallback {
        void confirm();
        void cancel();
    }
}
