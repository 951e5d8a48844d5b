/*
 * Draws section header rows for Group items whose type is 0 and shows only the item's name in the
 * header layout; it works beside the channel-row delegate, which handles type 1.
 */
package com.valdanix.personnel_standards.activity.channel.adapter;

import com.valdanix.list.recyclerview.base.ItemViewDelegate;
import com.valdanix.list.recyclerview.base.ViewHolder;
import com.valdanix.personnel_standards.R;

import rongyun.com.rongyun.Group.bean.Group;

public class HeaderDelegate implements ItemViewDelegate<Group> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_channel_header;
    }

    @Override
    public boolean isForViewType(Group item, int position) {
        // type 0: section header row
        return item.type == 0;
    }

    @Override
    public void convert(ViewHolder holder, Group group, int position) {
        holder.setText(R.id.name, group.name);
    }
}
