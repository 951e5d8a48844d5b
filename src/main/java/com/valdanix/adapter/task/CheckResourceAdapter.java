/*
 * Shows each check resource as a row with its name and count text. The item layout is inflated
 * only when no recycled view is passed in, and both text views are looked up again on each call.
 */
package com.valdanix.adapter.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wg.viewandutils.adapter.ArrayAdapter;
import com.valdanix.entity.task.CheckResource;
import com.valdanix.personnel_standards.R;

import java.util.ArrayList;

public class CheckResourceAdapter extends ArrayAdapter<CheckResource> {

    public CheckResourceAdapter(Context ctx, ArrayList<CheckResource> l) {
        super(ctx, l);
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with attachToRoot false because the list, not this call, adds the row to its
        // parent.
        if(convertView==null){convertView=mInflater.inflate(R.layout.item_checkresource, parent, false);}
        CheckResource cr=getItem(position);
        TextView tv_name= (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_count= (TextView) convertView.findViewById(R.id.tv_count);
        tv_name.setText(cr.resourceName);
        tv_count.setText(cr.getcountString());
        return convertView;
    }
}
