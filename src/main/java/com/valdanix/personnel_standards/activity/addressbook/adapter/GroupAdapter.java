/*
 * Feeds a ListView with one row per group from the given list, inflating adapter_group_item only
 * when no recycled row is offered and writing each group's name into its group_name text view. The
 * constructor keeps the caller's list reference, so later changes to that list show up once the
 * list view asks again.
 */
package com.valdanix.personnel_standards.activity.addressbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdanix.personnel_standards.R;
import com.wg.viewandutils.adapter.ViewHolder;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<rongyun.com.rongyun.Group.bean.Group> list;


    public GroupAdapter(Context context, List<rongyun.com.rongyun.Group.bean.Group> list){
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view asks for no rows and getItem is not
        // reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public rongyun.com.rongyun.Group.bean.Group getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; parent is passed with attachToRoot false so
        // layout params come from the parent without adding the row to it.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_group_item, parent,false);
        }
        TextView group_name = ViewHolder.get(convertView, R.id.group_name);
        group_name.setText(getItem(position).name);
        return convertView;
    }
}
