/*
 * Fills one timeline row for a message event with its time, sender, text, connector ends and
 * address, plus an arrow that expands or collapses the text. Each bind logs the position and the
 * event. An unresolved address starts a reverse geocode. Its callback stores the address on the
 * event, marks it converted and writes the row only if the address view is still tagged with this
 * event. The expanded state is kept in the event's isShow flag, so rows rebuilt from recycled
 * views show it again.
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
import com.valdanix.common.util.VorLog;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.event.GeoCoderUtils;
import com.valdanix.personnel_standards.activity.event.bean.Event;
import com.wg.viewandutils.adapter.ViewHolder;

public class DealMessage {
    public static View getView(final Event mevent, int position, int lastPosition, View convertView,
            LayoutInflater mInflater) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_event_message, null);
        }
        // Logs each bind, and toString is called on the event every time.
        VorLog.e("position=" + position + mevent.toString());
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        tv_time.setText(DateUtils.formatTimeByMillisecond(mevent.occurTime, DateUtils.dateFormatHM));
        final TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);

        TextView tv_name_value = ViewHolder.get(convertView, R.id.tv_name_value);
        View view_start = ViewHolder.get(convertView, R.id.view_start);
        View view_end = ViewHolder.get(convertView, R.id.view_end);
        final ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.iv_sf);
        final LinearLayout ll_message = (LinearLayout) ViewHolder.get(convertView, R.id.ll_meaasge);
        TextView tv_sendcontent = (TextView) ViewHolder.get(convertView, R.id.tv_sencontent);

        // Position 0 hides the upper connector and lastPosition hides the lower one, so with one
        // row both hide.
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
        // This tag must be set before the lookup starts; the callback compares it with the event
        // to tell whether the row still shows it.
        tv_address.setTag(R.id.tv_address, mevent);
        if (!mevent.isConvert) {
            // Clears any address left by a recycled row while the lookup is pending.
            tv_address.setText("");
            GeoCoderUtils.convertAddress(mevent.latDone, mevent.lngDone, new OnGetGeoCoderResultListener() {

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // Marked converted on failure as well, so the fallback text is shown and no
                    // new lookup starts on later binds.
                    mevent.isConvert = true;
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        mevent.address = result.getAddress();
                    } else {
                        mevent.address = "暂无";
                    }
                    // tv_address belongs to the view captured at bind time; if the row has been
                    // recycled for another event since, its text is left alone.
                    if (tv_address.getTag(R.id.tv_address) == mevent) {
                        tv_address.setText(ConvertUtil.convertDefaultString(mevent.address));
                    }
                }

                @Override
                public void onGetGeoCodeResult(GeoCodeResult arg0) {

                }
            });
        } else {
            tv_address.setText(ConvertUtil.convertDefaultString(mevent.address));
        }
        // Sender and text come from eventJson, and a missing value is passed through
        // ConvertUtil.convertDefaultString first.
        tv_name_value.setText(ConvertUtil.convertDefaultString(mevent.eventJson.senderName));

        tv_sendcontent.setText(ConvertUtil.convertDefaultString(mevent.eventJson.text));
        // The view state is taken from the event's flag, so a recycled row shows this event's
        // expanded state and not the previous one's.
        if (mevent.isShow) {
            ll_message.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.ic_date_up);
        } else {
            ll_message.setVisibility(View.GONE);
            imageView.setImageResource(R.mipmap.ic_date_down);
        }
        // Each bind sets a new listener on the arrow, so a tap acts on the event the row shows
        // now.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped together with the views, so the next bind of this event
                // shows the same state.
                if (!mevent.isShow) {
                    mevent.isShow = true;
                    ll_message.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.mipmap.ic_date_up);
                } else {
                    mevent.isShow = false;
                    ll_message.setVisibility(View.GONE);
                    imageView.setImageResource(R.mipmap.ic_date_down);
                }

            }
        });

        return convertView;

    }
}
