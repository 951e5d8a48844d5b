/*
 * Binds a voice event into a timeline row from adapter_event_voice, setting the time, the geocoded
 * address and the sender name and hiding the connector lines at the list ends. The address lookup
 * writes its result back onto the Event through isConvert and address, so only bindings before the
 * first callback send a request.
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

public class DealVoice {
	public static View getView(final Event mevent, int position, int lastPosition, View convertView, LayoutInflater mInflater){
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_event_voice, null);
		}
		
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		tv_time.setText(DateUtils.formatTimeByMillisecond(mevent.occurTime, DateUtils.dateFormatHM));
		
		final TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
		// Set on every binding so the tag always names the event currently shown, whichever path
		// below runs.
		tv_address.setTag(R.id.tv_address, mevent);
		
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		
		View view_start = ViewHolder.get(convertView, R.id.view_start);
		View view_end = ViewHolder.get(convertView, R.id.view_end);
		
		// For a list of one, position 0 equals lastPosition and both connector lines are hidden.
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
					// Once set, the else branch below shows the cached address on later bindings.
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
		// The sender name comes from eventJson, not from the Event itself, so eventJson must be
		// present for voice events.
		tv_name.setText(ConvertUtil.convertDefaultString(mevent.eventJson.senderName));
		
		return convertView;
	}
}
