/*
 * Draws a channel row for Group items whose type is 1. It shows an unread dot, the name and a
 * member count, and it colours the row blue when its id matches the current id. Only groups the
 * user created get a swipe-to-delete menu. Clicks go to the onDeleteMenuClick callback: delete
 * passes the group id, and a tap on the content passes the whole group.
 */
package com.valdanix.personnel_standards.activity.channel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.valdanix.list.recyclerview.base.ItemViewDelegate;
import com.valdanix.list.recyclerview.base.ViewHolder;
import com.valdanix.personnel_standards.R;

import rongyun.com.rongyun.Group.bean.Group;

public class ChannelDelegate implements ItemViewDelegate<Group> {
    private Context mContext;
    /**
     * Id of the currently selected channel; rows whose id equals it are drawn in blue, and
     * TextUtils.equals also treats two nulls as equal.
     */
    private String mCurrentId;
    /**
     * Receives the delete and tap events from every row this delegate binds.
     */
    private onDeleteMenuClick mOnDeleteMenuClick;

    public ChannelDelegate(Context context, String currentId, onDeleteMenuClick onDeleteMenuClick) {
        this.mContext = context;
        this.mCurrentId = currentId;
        mOnDeleteMenuClick = onDeleteMenuClick;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_pindao_manager;
    }

    @Override
    public boolean isForViewType(Group item, int position) {
        // type 1: channel row
        return item.type == 1;
    }

    @Override
    public void convert(ViewHolder holder, final Group group, int position) {
        ImageView redDot = (ImageView) holder.getView(R.id.recordUnread);
        if (group.hasUnread){
            redDot.setVisibility(View.VISIBLE);
        }else {
            redDot.setVisibility(View.GONE);
        }
        holder.setText(R.id.pindaoId, group.name);
        // The member count is the number of comma-separated entries in memberIds, so "a,b,c" gives
        // 3; an empty memberIds still splits into one element and shows 1.
        holder.setText(R.id.memberNum, String.valueOf(group.memberIds.split(",").length));
        if (TextUtils.equals(group.id, mCurrentId)) {
            holder.setTextColor(R.id.pindaoTitle, ContextCompat.getColor(mContext, R.color.blue));                       // 频道
            holder.setTextColor(R.id.memberTitle, ContextCompat.getColor(mContext, R.color.blue));                       // 人数
            holder.setTextColor(R.id.pindaoId, ContextCompat.getColor(mContext, R.color.blue));                          // 频道id
            holder.setTextColor(R.id.memberNum, ContextCompat.getColor(mContext, R.color.blue));                         // 人数
        } else {
            holder.setTextColor(R.id.pindaoTitle, ContextCompat.getColor(mContext, R.color.text_color_333));             // 频道
            holder.setTextColor(R.id.memberTitle, ContextCompat.getColor(mContext, R.color.text_color_333));             // 人数
            holder.setTextColor(R.id.pindaoId, ContextCompat.getColor(mContext, R.color.text_color_333));                // 频道id
            holder.setTextColor(R.id.memberNum, ContextCompat.getColor(mContext, R.color.text_color_333));               // 人数
        }
        final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout);
        final TextView delete = (TextView) holder.getView(R.id.delete);
        // Rows are recycled, so the swipe menu is scrolled back to closed before rebinding;
        // otherwise a row left open would reappear open for another group.
        swipeMenuLayout.scrollTo(0, 0);
        if (group.isCreater(mContext)) {// 管理员
            swipeMenuLayout.setSwipeEnable(true);
            // The menu is closed before the id is reported, so the row is not left open while the
            // list changes.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.quickClose();
                    if (mOnDeleteMenuClick != null) {
                        mOnDeleteMenuClick.onDelete(group.id);
                    }
                }
            });
        } else {
            swipeMenuLayout.setSwipeEnable(false);
            // Clearing the listener stops a recycled row, which may have belonged to a created
            // group, from firing delete for this group.
            delete.setOnClickListener(null);
        }
        holder.setOnClickListener(R.id.content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDeleteMenuClick.onClick(group);
            }
        });
    }

    /**
     * onDelete receives only the group id from the swipe menu, while onClick receives the whole
     * Group from a tap on the row's content.
     */
    public interface onDeleteMenuClick {
        void onDelete(String id);

        void onClick(Group group);
    }
}
