/*
 * Binds check resources into rows showing the name, an address and a visit count. A tap on the
 * address is passed to an onNavListener together with the location worked out by
 * CheckResourceUtils. KhrwAdapter creates one of these per task and routes that callback onward.
 */
package com.valdanix.adapter.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.wg.viewandutils.adapter.ArrayAdapter;
import com.valdanix.entity.task.CheckResource;
import com.valdanix.personnel_standards.R;
import com.valdanix.util.CheckResourceUtils;

import java.util.ArrayList;

public class KhrwItemAdapter extends ArrayAdapter<CheckResource> {
	private onNavListener listener;

	public KhrwItemAdapter(Context ctx, ArrayList<CheckResource> l,onNavListener onNavListener){
		super(ctx, l);
		listener = onNavListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder v = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_khrw_item, parent,
					false);
			v = new ViewHolder();
			v.tv_title = (TextView) convertView.findViewById(R.id.item_tv_title);
			v.tv_address = (TextView) convertView.findViewById(R.id.item_tv_address);
			v.tv_count = (TextView) convertView.findViewById(R.id.item_tv_count);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		final CheckResource item = getItem(position);
		v.tv_title.setText(item.resourceName);

		// A null location hides the address line, so navigation can only be started for resources
		// that have coordinates.
		final LatLng ll = CheckResourceUtils.getLatLng(item);
		if(ll == null){
			v.tv_address.setVisibility(View.GONE);
		}else{
			v.tv_address.setVisibility(View.VISIBLE);
		}

		v.tv_address.setText(item.resourceAddress);
		// A fresh listener is set on every bind, so a recycled row reports its current resource
		// and location.
		v.tv_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onNav(item,ll);
				}
			}
		});
		
		// A count of zero hides the label. Otherwise it shows the count with a suffix, so a count
		// of 3 shows as "3次".
		if (item.count == 0) {
			v.tv_count.setVisibility(View.GONE);
		}else{
			v.tv_count.setVisibility(View.VISIBLE);
			v.tv_count.setText(item.count+"次");
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_title;
		private TextView tv_address;
		private TextView tv_count;
	}

	/**
	 * desLatLng is the location that CheckResourceUtils derives from the resource.
	 */
	public interface onNavListener {
		void onNav(CheckResource resource,LatLng desLatLng);
	}
}
