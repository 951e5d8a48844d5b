/*
 * Binds an SOS event into a timeline row built from adapter_event_sos_message, reusing the passed
 * view when there is one. Besides time and address it shows the object name and the SOS content,
 * inside a message panel that the arrow icon expands or collapses. The panel state is read from
 * and written to isShow on the Event, and the geocoded address is cached on it through isConvert,
 * so both survive row recycling while the Event objects stay the same.
 */
package com.valdanix.personnel_standards.activity.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class DealSosMessage {
	public static View getView(final Event mevent, int position,int lastPosition,View convertView, LayoutInflater mInflater){
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_event_sos_message, null);
		}
		
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		tv_time.setText(DateUtils.formatTimeByMillisecond(mevent.occurTime, DateUtils.dateFormatHM));
		
		final TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
		// Tagged before the lookup starts so that a callback for an older binding of this view
		// finds a different event and leaves the text alone.
		tv_address.setTag(R.id.tv_address, mevent);
		
		TextView tv_name_value = ViewHolder.get(convertView, R.id.tv_name_value);
		
		View view_start = ViewHolder.get(convertView, R.id.view_start);
		View view_end = ViewHolder.get(convertView, R.id.view_end);
		
		final ImageView imageView=ViewHolder.get(convertView, R.id.iv_sf);
		final LinearLayout ll_message=ViewHolder.get(convertView, R.id.ll_meaasge);
		TextView tv_sendcontent=ViewHolder.get(convertView, R.id.tv_sencontent);
		
		// The first row hides its upper connector and the row at lastPosition its lower one; every
		// other row shows both.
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
		
		// Until a callback has set isConvert, every binding shows the stored address and requests
		// another reverse geocode for latDone and lngDone.
		if (!mevent.isConvert) {
			tv_address.setText(ConvertUtil.convertDefaultString(mevent.address));
			GeoCoderUtils.convertAddress(mevent.latDone, mevent.lngDone, new OnGetGeoCoderResultListener() {
				
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					// Marked done even on error or a null result, in which case the address
					// becomes the fixed fallback text.
					mevent.isConvert=true;
					if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
					{
						mevent.address=result.getAddress();
					}
					else{
						mevent.address="暂无";
					}
					// The captured tv_address may belong to a recycled row by the time this
					// callback runs, so it is written only while the row still shows this event.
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
		// Both texts go through convertDefaultString, as the address does.
		tv_name_value.setText(ConvertUtil.convertDefaultString(mevent.objectName));
		tv_sendcontent.setText(ConvertUtil.convertDefaultString(mevent.sosContent));
		
		// Visibility and icon are set on both branches since the view may come from another
		// event's row.
		if (mevent.isShow) {
			ll_message.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.mipmap.ic_date_up);
		}else {
			ll_message.setVisibility(View.GONE);
			imageView.setImageResource(R.mipmap.ic_date_down);
		}
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mevent.isShow) {
					mevent.isShow=true;
					ll_message.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.mipmap.ic_date_up);
				}else {
					mevent.isShow=false;
					ll_message.setVisibility(View.GONE);
					imageView.setImageResource(R.mipmap.ic_date_down);
				}
			}
		});
		return convertView;
	}
}
