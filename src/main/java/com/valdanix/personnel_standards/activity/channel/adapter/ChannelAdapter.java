/*
 * Builds a multi-type list adapter over Group items by registering a header delegate and a
 * channel-row delegate; each item is drawn by the delegate that claims its type field (0 header, 1
 * channel).
 */
package com.valdanix.personnel_standards.activity.channel.adapter;

import android.content.Context;

import com.valdanix.list.recyclerview.MultiItemTypeAdapter;

import java.util.List;

import rongyun.com.rongyun.Group.bean.Group;

public class ChannelAdapter extends MultiItemTypeAdapter<Group> {
    public ChannelAdapter(Context context, List datas, String currentId, ChannelDelegate.onDeleteMenuClick onDeleteMenuClick) {
        super(context, datas);
        addItemViewDelegate(new HeaderDelegate());
        addItemViewDelegate(new ChannelDelegate(context, currentId, onDeleteMenuClick));
    }
}
