/*
 * Feeds VortexMenu items to a grid-style list and draws each cell's label, divider and icon. The
 * constructor pads the caller's list in place so the last row is full, and getView then draws the
 * padding items with their icon hidden.
 */
package com.wg.viewandutils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wg.viewandutils.R;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<VortexMenu> {
    int numColumns;

    /**
     * numColumns must be nonzero, since it is the modulo divisor. The list passed in is extended
     * in place.
     */
    public MenuAdapter(Context ctx, ArrayList<VortexMenu> l, int numColumns) {
        super(ctx, l);
        this.numColumns = numColumns;
        if (l == null) return;
        // pad the last row with empty items so it fills all columns
        int i = numColumns - l.size() % numColumns;
        // i equals numColumns when the size is already a multiple, including an empty list, so
        // nothing is added. With 7 items and 4 columns, 7 % 4 = 3 and i = 1, giving 8 items.
        if (i != numColumns) {
            for (int j = 0; j < i; j++)
                l.add(new VortexMenu(-1, ""));
            replace(l);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_item_menu, parent, false);
        }
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        tv_content.setText(getItem(position).name);

        View view = ViewHolder.get(convertView, R.id.view);
        // Positions 3 and 7 are fixed and do not follow numColumns. The divider is hidden only in
        // those two cells.
        if (position == 3 || position == 7) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        ImageView iv_img = ViewHolder.get(convertView, R.id.iv_img);
        // Codes 0 to 6 all use the same launcher icon. Any other code, including the -1 of padding
        // items, hides the icon but keeps its space.
        switch (getItem(position).code) {
            case 0:
                iv_img.setImageResource(R.mipmap.ic_launcher);
                break;
            case 1:
                iv_img.setImageResource(R.mipmap.ic_launcher);
                break;
            case 2:
                iv_img.setImageResource(R.mipmap.ic_launcher);
                break;
            case 3:
                iv_img.setImageResource(R.mipmap.ic_launcher);
                break;
            case 4:
                iv_img.setImageResource(R.mipmap.ic_launcher);
                break;
            case 5:
                iv_img.setImageResource(R.mipmap.ic_launcher);
                break;
            case 6:
                iv_img.setImageResource(R.mipmap.ic_launcher);
                break;
            default:
                iv_img.setVisibility(View.INVISIBLE);
                break;
        }
        return convertView;
    }
}
