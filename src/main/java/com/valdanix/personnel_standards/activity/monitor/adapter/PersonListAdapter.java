/*
 * Supplies person rows to a PinnedSectionListView from a list of RealTimePosition entries, showing
 * each staff name in the bar_blue color when its check flag is set. getPostion maps a staff ID to
 * a row index and getAlldata returns the backing list, so callers can find and mark a person and
 * then redraw.
 */
package com.valdanix.personnel_standards.activity.monitor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.monitor.bean.RealTimePosition;
import com.wg.viewandutils.CustomView.PinnedSectionListView;
import com.wg.viewandutils.adapter.ArrayAdapter;
import com.wg.viewandutils.adapter.ViewHolder;

import java.util.List;

/**
 * 人员列表
 *
 */
public class PersonListAdapter extends ArrayAdapter<RealTimePosition> implements PinnedSectionListView.PinnedSectionListAdapter {

    public PersonListAdapter(Context ctx, List<RealTimePosition> l) {
        super(ctx, l);
    }

    public List<RealTimePosition> getAlldata() {
        return mObjects;
    }

    /**
     * Set during binding to the last checked entry drawn. It keeps its old value when no checked
     * row is bound, so it reflects only rows rendered so far.
     */
    public RealTimePosition nowClick;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_now_area_person, null);
        }
        RealTimePosition realTimePosition = getItem(position);
        TextView tv_personname = ViewHolder.get(convertView, R.id.tv_personname);
        tv_personname.setText(realTimePosition.staffName);
        if (realTimePosition.check) {
            nowClick = realTimePosition;
            tv_personname.setTextColor(mContext.getResources().getColor(R.color.bar_blue));
        } else {
            tv_personname.setTextColor(mContext.getResources().getColor(R.color.text_color_333));
        }

        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return false;
    }

    /**
     * Linear scan returning the first index whose staffId equals the argument, or -1 when none
     * matches. The argument must not be null, since equals is called on it.
     */
    public int getPostion(String staffId) {
        int postion = -1;
        for (int i = 0; i < mObjects.size(); i++) {
            if (staffId.equals(mObjects.get(i).staffId)) {
                postion = i;
                break;
            }
        }
        return postion;
    }

}
