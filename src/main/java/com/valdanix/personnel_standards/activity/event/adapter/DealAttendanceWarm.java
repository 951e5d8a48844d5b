/*
 * Fills one timeline row for an alarm event with its time, alarm type, person, elapsed minutes, a
 * memo icon, a report label, connector ends and address. If the event's address is not resolved
 * yet, a reverse geocode of its coordinates starts. The callback stores the result on the event
 * and marks it converted. It writes the row only while the address view still carries this event
 * as its tag. Also declares a static Refresh callback slot.
 */
package com.valdanix.personnel_standards.activity.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.event.GeoCoderUtils;
import com.valdanix.personnel_standards.activity.event.bean.Event;
import com.wg.viewandutils.adapter.ViewHolder;

public class DealAttendanceWarm {
    /**
     * Static, so one listener is shared by every caller of this class.
     */
    public static Refresh mRefresh;
    public interface Refresh {
        void refreshDate();
    }
    public static View getView(final Context mContext,final Event mevent, final int position, int lastPosition,View convertView, LayoutInflater mInflater) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_event_warm, null);
		}
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		RelativeLayout layout = ViewHolder.get(convertView, R.id.rl);
		tv_time.setText(DateUtils.formatTimeByMillisecond(mevent.occurTime, DateUtils.dateFormatHM));
		final TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);

		TextView tv_warm_name = ViewHolder.get(convertView, R.id.tv_warm_name);
		TextView tv_exception_time = ViewHolder.get(convertView, R.id.tv_exception_time);
		final TextView tv_report = ViewHolder.get(convertView, R.id.tv_report);
		TextView tv_person_name = ViewHolder.get(convertView, R.id.tv_person_name);
		final ImageView iv_beizhu = ViewHolder.get(convertView, R.id.iv_beizhu);
		tv_warm_name.setText(ConvertUtil.convertDefaultString(mevent.eventJson.alarmTypeName));
		tv_person_name.setText("报警人：" + ConvertUtil.convertDefaultString(mevent.objectName));
		// The duration in milliseconds is turned into whole minutes, with the fraction cut off:
		// 150000 gives 150 seconds, then 2.5, shown as 2 minutes.
		tv_exception_time.setText((int) (mevent.eventJson.currentDuration/1000/60)+"分钟");
		View view_start = ViewHolder.get(convertView, R.id.view_start);
		View view_end = ViewHolder.get(convertView, R.id.view_end);
		// The memo icon shows only when the event's memo is not empty by StringUtils.isEmpty.
		if (StringUtils.isEmpty(mevent.eventJson.memo)) {
			iv_beizhu.setVisibility(View.GONE);
		} else {
			iv_beizhu.setVisibility(View.VISIBLE);
		}
		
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
		// INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
		// between events with and without a mistake.
		if (!mevent.eventJson.hasMistake) {
			tv_report.setVisibility(View.INVISIBLE);
		} else {
			tv_report.setVisibility(View.VISIBLE);
		}
		// Set before the lookup starts, since the callback compares this tag with the event to
		// detect a row rebound to another event.
		tv_address.setTag(R.id.tv_address, mevent);
		if(!mevent.isConvert){
			// Shows the event's current address while the lookup runs.
			tv_address.setText(ConvertUtil.convertDefaultString(mevent.address));
        	GeoCoderUtils.convertAddress(mevent.latDone, mevent.lngDone,new OnGetGeoCoderResultListener() {
        		
        		@Override
        		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        			// Set even when the lookup fails, so the fallback text is kept and no new
        			// lookup starts on the next bind.
        			mevent.isConvert=true;
        			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
        				mevent.address=result.getAddress();
        			}else{
        				mevent.address = "暂无";
        			}
        			// tv_address belongs to the view captured at bind time; it is written only while
        			// the row is still bound to this event.
        			if (tv_address.getTag(R.id.tv_address) == mevent) {
        				tv_address.setText(ConvertUtil.convertDefaultString(mevent.address));
        			}
        		}

        		@Override
        		public void onGetGeoCodeResult(GeoCodeResult arg0) {

        		}
        	});
        }else{
        	tv_address.setText(ConvertUtil.convertDefaultString(mevent.address));
        }
		return convertView;
	}
}
