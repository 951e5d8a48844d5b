/*
 * Binds a photo event into one row of the event timeline, inflating adapter_event_photo only when
 * no recycled view is given. It fills the time, address and image, hides the connector lines at
 * the list ends, and applies the expand state kept on the Event. The address is reverse-geocoded
 * from latDone and lngDone on each binding until a callback sets isConvert; from then on the
 * cached address is shown.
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
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.event.GeoCoderUtils;
import com.valdanix.personnel_standards.activity.event.bean.Event;
import com.wg.viewandutils.adapter.ViewHolder;

public class DealPhoto {
public static View getView(final Event mevent, int position,int lastPosition,View convertView, LayoutInflater mInflater){
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_event_photo, null);
		}
		
		final View view_end = ViewHolder.get(convertView, R.id.view_end);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		tv_time.setText(DateUtils.formatTimeByMillisecond(mevent.occurTime, DateUtils.dateFormatHM));
		final TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
		
		
		
		View view_start = ViewHolder.get(convertView, R.id.view_start);
		final ImageView imageView=ViewHolder.get(convertView, R.id.iv_sf);
		final LinearLayout ll_message=ViewHolder.get(convertView, R.id.ll_meaasge);
		final ImageView iv_img=ViewHolder.get(convertView, R.id.iv_img);
		
		
		
		// Row 0 has nothing above it; with a single event, position 0 also equals lastPosition, so
		// both lines are hidden.
		if (position==0) {
			view_start.setVisibility(View.INVISIBLE);
		}else {
			view_start.setVisibility(View.VISIBLE);
		}
		
		// lastPosition is the list size minus one, so with five events only row 4 hides its lower
		// line.
		if (position==lastPosition) {
			view_end.setVisibility(View.INVISIBLE);
		}else {
			view_end.setVisibility(View.VISIBLE);
		}
		
		// Marks which event this row shows now, for the geocode callback's reference check.
		tv_address.setTag(R.id.tv_address, mevent);
		// Shows the stored address right away while a new lookup is sent.
		if (!mevent.isConvert) {
			tv_address.setText(ConvertUtil.convertDefaultString(mevent.address));
			GeoCoderUtils.convertAddress(mevent.latDone, mevent.lngDone, new OnGetGeoCoderResultListener() {
				
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					// Set before the result is checked, so a failed lookup is not retried and
					// keeps the fallback text.
					mevent.isConvert=true;
					if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
					{
						mevent.address=result.getAddress();
					}
					else{
						mevent.address="暂无";
					}
					// tv_address is captured from this binding; the text is only set if the row
					// still shows this event when the callback arrives.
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
		
		
		// Reloaded on every binding so a recycled row does not keep the previous event's picture.
		BitmapUtils.display(iv_img, RequestUrlConfig.getWebImageUrl(mevent.eventJson.multiMediaDataId));
		
		
		if (mevent.isShow) {
			ll_message.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.mipmap.ic_date_up);
		}else {
			ll_message.setVisibility(View.GONE);
			imageView.setImageResource(R.mipmap.ic_date_down);
		}
		
		// Replaces the listener from the previous binding; it flips isShow on the captured event
		// and updates the captured views directly, without notifying the adapter.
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
