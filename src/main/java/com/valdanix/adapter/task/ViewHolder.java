/*
 * Holds the views of a resource_list_item row for both resource list adapters, which create it in
 * getViewHolder.
 */
package com.valdanix.adapter.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;

import org.xutils.view.annotation.ViewInject;

class ViewHolder {

        @ViewInject(R.id.iv_resource)
        public ImageView iv_resource;
        //标题
        @ViewInject(R.id.tv_address)
        public TextView tv_address;
        //类型
        @ViewInject(R.id.tv_address_type)
        public TextView tv_address_type;
        //距离
        @ViewInject(R.id.tv_distance)
        public TextView tv_distance;
        //扣分
        @ViewInject(R.id.tv_score)
        public TextView tv_score;

        @ViewInject(R.id.iv_map)
        public ImageView iv_map;

        ViewHolder(View convertView){
            ViewUtil.inject(this, convertView);
        }
    }
