/*
 * Shows StandardRule names as options, one TextView per row, and lets the caller select a rule by
 * its id. The id is turned into a list index and passed to the inherited index setter. getView
 * reuses or creates a row and colors the text through setIndexColor by position.
 */
package com.valdanix.adapter.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.entity.task.StandardRule;
import com.valdanix.personnel_standards.R;

import java.util.ArrayList;

public class StandardRuleAdapter extends BaseOptionAdapter<StandardRule> {

    public StandardRuleAdapter(Context ctx, ArrayList<StandardRule> l) {
        super(ctx, l);
    }

    /**
     * Selects the first rule whose id matches. With no match the index stays 0, so the first rule
     * is selected. id must be non-null because equals is called on it.
     */
    public void setCurrentindex(String id) {

        int index = 0;
        for (int i = 0; i < mObjects.size(); i++) {
            StandardRule r = mObjects.get(i);
            if (id.equals(r.id)) {
                index = i;
                break;
            }
        }

        setCurrentindex(index);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // newView from the base adapter builds a row only when there is no recycled row to
            // reuse.
            convertView = newView(parent);
        }

        TextView option = (TextView) convertView
                .findViewById(R.id.tv_option);

        StandardRule r = getItem(position);
        option.setText(r.name);

        setIndexColor(position, option);

        return convertView;
    }
}
