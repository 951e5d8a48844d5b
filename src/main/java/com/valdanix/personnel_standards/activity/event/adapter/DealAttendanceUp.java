/*
 * Fills one timeline row for a clock-in event with its time, person, status label, connector ends
 * and address. The first bind of an unresolved event starts a reverse geocode of its coordinates.
 * The callback stores the address on the event, marks it converted and writes it into the address
 * view captured at bind time. Later binds read the stored address straight from the event.
 */
package com.valdanix.personnel_standards.activity.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.event.GeoCoderUtils;
import com.valdanix.personnel_standards.activity.event.bean.Event;
import com.wg.viewandutils.adapter.ViewHolder;

public class DealAttendanceUp {
    public static View getView(final Event mevent, int position, int lastPosition,View convertView, LayoutInflater mInflater) {
        // A recycled row is used as is; the time, person, connectors, address and status are
        // written again below.
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.adapter_event_attendance_up, null);
        }
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        tv_time.setText(DateUtils.formatTimeByMillisecond(mevent.occurTime,
                DateUtils.dateFormatHM));
        final TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
        TextView tv_signresult = ViewHolder.get(convertView, R.id.tv_signresult);
        TextView tv_person_name = ViewHolder.get(convertView, R.id.tv_person_name);
        tv_person_name.setText("打卡人：" + ConvertUtil.convertDefaultString(mevent.objectName));

        View view_start = ViewHolder.get(convertView, R.id.view_start);
        View view_end = ViewHolder.get(convertView, R.id.view_end);
        // Position 0 hides the upper connector and lastPosition hides the lower one; with one row
        // both hide.
        if (position == 0) {
            view_start.setVisibility(View.INVISIBLE);
        } else {
            view_start.setVisibility(View.VISIBLE);
        }
        if (position == lastPosition) {
            view_end.setVisibility(View.INVISIBLE);
        } else {
            view_end.setVisibility(View.VISIBLE);
        }
        // The address view is neither tagged nor cleared on this path, so it keeps its earlier
        // text until the callback writes.
        if(!mevent.isConvert){
        	GeoCoderUtils.convertAddress(mevent.latDone, mevent.lngDone,new OnGetGeoCoderResultListener() {
        		
        		@Override
        		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        			// Marking the event converted even on failure stops later binds from starting
        			// another lookup.
        			mevent.isConvert=true;
        			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
        				mevent.address=result.getAddress();
        			}else{
        				mevent.address = "暂无";
        			}
        			// tv_address belongs to the view captured at bind time. Clock-in rows have a
        			// negative view type, which the list never recycles, so the row still shows this
        			// event.
        			tv_address.setText(ConvertUtil.convertDefaultString(mevent.address));
        		}

        		@Override
        		public void onGetGeoCodeResult(GeoCodeResult arg0) {

        		}
        	});
        }else{
        	tv_address.setText(ConvertUtil.convertDefaultString(mevent.address));
        }
        // The status name is appended to a fixed label, and a missing name is passed through
        // ConvertUtil.convertDefaultString first.
        tv_signresult.setText("上班打卡"+ConvertUtil.convertDefaultString(mevent.eventJson.clockStatusName));
        return convertView;
    }
}
