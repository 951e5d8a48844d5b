/*
 * Shows a location panel that switches between a waiting state, with a progress bar and prompt
 * text, and a result state, with the map image and an address. The inflated layout is added as the
 * only child, its three views are looked up inside it, and the panel starts in the waiting state.
 */
package com.valdanix.common.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdanix.common.library.R;

/**
 * 程 序 ID: MapLocationViewGroup
 */
public class MapLocationViewGroup extends LinearLayout {

    private ImageView cn_iv_map_img;
    private ProgressBar cn_pg_bar;
    private TextView cn_tv_map_prompt;

    public MapLocationViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's own root params are dropped, and match-parent
        // params are set next.
        ViewGroup callMessage = (ViewGroup) inflater.inflate(R.layout.map_location_view_group, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        callMessage.setLayoutParams(layoutParams);
        addView(callMessage);

        cn_iv_map_img = (ImageView) findViewById(R.id.cn_iv_map_img);
        cn_pg_bar = (ProgressBar) findViewById(R.id.cn_pg_bar);
        cn_tv_map_prompt = (TextView) findViewById(R.id.cn_tv_map_prompt);

        // The view lookups above must come before this call, which uses them.
        loading();
    }

    public void loading() {
        loading("正在定位，请等待 …");
    }

    public void loading(String txt) {
        cn_iv_map_img.setVisibility(View.GONE);
        cn_pg_bar.setVisibility(View.VISIBLE);
        cn_tv_map_prompt.setText(txt);
    }

    public void locationSuccess(String address) {
        cn_iv_map_img.setVisibility(View.VISIBLE);
        cn_pg_bar.setVisibility(View.GONE);
        cn_tv_map_prompt.setText(address);
    }
}
