/*
 * Grid menu adapter that pads the caller's list with blank entries (code -1, empty name) until its
 * length is a multiple of numColumns, so the last grid row is full. Each cell shows a name, an
 * icon and a divider view. size keeps the real item count taken before padding, and getView uses
 * it to hide the divider from the last real item onward.
 */
package com.valdanix.adapter.meanu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wg.viewandutils.adapter.ArrayAdapter;
import com.wg.viewandutils.adapter.ViewHolder;
import io.rong.callkit.R;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<VortexMenu> {
	int numColumns;
	private int size;

	public MenuAdapter(Context context, ArrayList<VortexMenu> list, int numColumns) {
		super(context, list);
		this.numColumns = numColumns;
		// Taken before padding, so the placeholders added below are not counted.
		size=list!=null?list.size():0;
		if(list!=null){
			// Example with 10 items and 4 columns: m=2 and n=2, so two blanks are added, giving
			// 12. When m is 0, n equals numColumns and nothing is added. A numColumns of 0 throws
			// ArithmeticException here.
			int m=list.size()%numColumns;
			int n=numColumns-m;
			if(n!=numColumns){
				int i=0;
				while(i<n){
					VortexMenu menu=new VortexMenu(-1,"");
					list.add(menu);
					i++;
				}
				replace(list);
			}
		}
	}

	@Override
	public View getView(int position, View convertView,
						ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_item_menu,
					parent, false);
		}
		TextView tv_content= ViewHolder.get(convertView, R.id.tv_content);
		tv_content.setText(getItem(position).name);
		View v_hide= ViewHolder.get(convertView, R.id.view);
		int i=position;
		// Positions 3 and 7 always lose the divider and its space, whatever size is.
		if(i==3 || i==7){
			v_hide.setVisibility(View.GONE);
		}else if(position>=size-1){
			v_hide.setVisibility(View.INVISIBLE);
		}else{
			v_hide.setVisibility(View.VISIBLE);
		}

		ImageView iv_img= ViewHolder.get(convertView, R.id.iv_img);
		iv_img.setImageResource(getItem(position).resIcon);
		return convertView;
	}


}
