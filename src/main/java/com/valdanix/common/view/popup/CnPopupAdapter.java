/*
 * Adapter that shows each PopupBaseInfo as a one-TextView row in the popup list. getLayout names
 * the row layout and getViewHolder caches its prompt TextView. initData writes popupContent and
 * picks the selected or the common colour pair from popupCheck, so each row's look follows the
 * selection flags that PopupViewHolder sets.
 */
package com.valdanix.common.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdanix.common.base.CnBaseAdapter;
import com.valdanix.common.library.R;

/**
 * PopupWindow 通过这个类创建提示内容的list
 */

public class CnPopupAdapter extends CnBaseAdapter<PopupBaseInfo, ViewHolderString> {


    public CnPopupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.cn_pop_item_select_view;
    }

    @Override
    public ViewHolderString getViewHolder(View convertView) {
        ViewHolderString mViewHolderString = new ViewHolderString();
        mViewHolderString.tv_prompt = (TextView) convertView.findViewById(R.id.cn_tv_pop_array);
        return mViewHolderString;
    }

    @Override
    public void initData(int position, ViewHolderString holder) {
        holder.tv_prompt.setText(getItem(position).popupContent);
        // Both branches set the background and the text colour, so a reused holder never keeps
        // colours from the other state; setting only one of the two would leave a stale colour
        // behind.
        if (getItem(position).popupCheck) {
            holder.tv_prompt.setBackgroundColor(getResColorById(R.color.cn_popup_item_select_bg_color));
            holder.tv_prompt.setTextColor(getResColorById(R.color.cn_popup_item_select_text_color));
        } else {
            holder.tv_prompt.setBackgroundColor(getResColorById(R.color.cn_popup_item_common_bg_color));
            holder.tv_prompt.setTextColor(getResColorById(R.color.cn_popup_item_common_text_color));
        }
    }
}
