/*
 * Binds a call event into a timeline row from adapter_event_tel_talk, showing the time, the
 * address, the caller and speakTime. Unlike the photo and SOS rows it has no expandable panel. The
 * address follows the same pattern: reverse-geocoded from latDone and lngDone until a callback
 * marks the Event converted, then read from the cached address.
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

public class DealTelTalk {
	public static View getView(final Event mevent, int position,int lastPosition,View convertView, LayoutInflater mInflater){
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_event_tel_talk, null);
		}
		
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		tv_time.setText(DateUtils.formatTimeByMillisecond(mevent.occurTime, DateUtils.dateFormatHM));
		
		final TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
		// The tag lets the late geocode callback tell whether this view still shows the same
		// event.
		tv_address.setTag(R.id.tv_address, mevent);
		
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		
		TextView tv_talktime = ViewHolder.get(convertView, R.id.tv_talktime);
		
		View view_start = ViewHolder.get(convertView, R.id.view_start);
		View view_end = ViewHolder.get(convertView, R.id.view_end);
		
		// Connector lines are hidden above row 0 and below lastPosition, the adapter's last index.
		if (position==0) {
			view_start.setVisibility(View.INVISIBLE);
		}else {
			view_start.setVisibility(View.VISIBLE);
		}
		
		if (position==lastPosition) {
			view_end.setVisibility(View.INVISIBLE);
		}else {
			view_end.setVisibility(View.VISIBLE);
		}
		
		if (!mevent.isConvert) {
			tv_address.setText(ConvertUtil.convertDefaultString(mevent.address));
			GeoCoderUtils.convertAddress(mevent.latDone, mevent.lngDone, new OnGetGeoCoderResultListener() {
				
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					// A failed or empty result still ends retries, leaving the fixed fallback text
					// as the address.
					mevent.isConvert=true;
					if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
					{
						mevent.address=result.getAddress();
					}
					else{
						mevent.address="暂无";
					}
					if (tv_address.getTag(R.id.tv_address) == mevent) {
						tv_address.setText(ConvertUtil.convertDefaultString(mevent.address));//显示地址
					}
				}
				
				@Override
				public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				}
			});
		}else {
			tv_address.setText(ConvertUtil.convertDefaultString(mevent.address));//显示地址
		}
		
		// The caller name is appended to a fixed label; unlike the other fields it is not passed
		// through convertDefaultString.
		tv_name.setText("呼叫人："+mevent.objectName);
		tv_talktime.setText(mevent.speakTime);
		return convertView;
	}
}
