/*
 * Shows ProblemResource options by parmName on top of BaseOptionAdapter, and can select an option
 * by its id.
 */
package com.valdanix.adapter.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.entity.task.ProblemResource;
import com.valdanix.personnel_standards.R;

import java.util.ArrayList;

public class ProblemTypeAdapter extends BaseOptionAdapter<ProblemResource> {

    public ProblemTypeAdapter(Context ctx, ArrayList<ProblemResource> l) {
        super(ctx, l);
    }

    /**
     * Linear search over mObjects for a matching id, falling back to index 0. For example, with
     * ids a, b, c, the id "b" selects 1 and "z" selects 0. id must not be null.
     */
    public void setCurrentindex(String id) {
        int index = 0;
        for (int i = 0; i < mObjects.size(); i++) {
            ProblemResource item = mObjects.get(i);
            if (id.equals(item.id)) {
                index = i;
                break;
            }
        }

        setCurrentindex(index);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.newView(parent);
        }

        TextView option = (TextView) convertView.findViewById(R.id.tv_option);
        ProblemResource item = getItem(position);
        option.setText(item.parmName);
        // The base class's setIndexColor styles the label for this position.
        setIndexColor(position, option);
        return convertView;
    }

}
