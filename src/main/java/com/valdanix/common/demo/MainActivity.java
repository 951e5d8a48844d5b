/*
 * Demo screen that starts network time checking and shows a clock corrected by the stored network
 * time difference. The clock refreshes every second until the screen is destroyed.
 */
package com.valdanix.common.demo;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.library.R;
import com.valdanix.common.manager.NetTimeCheckManager;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.SharePreferUtil;

public class MainActivity extends CnBaseActivity {

    private NetTimeCheckManager mNetTimeCheckManager;


    @Override
    public int getContentViewById() {
        return R.layout.activity_demo_main;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetTimeCheckManager = new NetTimeCheckManager();
        mNetTimeCheckManager.initContext(mContext);
        mNetTimeCheckManager.startCheckTime();


        tv_time_format = (TextView) findViewById(R.id.tv_time_format);
        // The handler must exist before the post, since run reschedules itself through this same
        // field.
        handler = new Handler();
        handler.post(run);
    }

    Handler handler;

    private TextView tv_time_format;

    Runnable run = new Runnable() {
        @Override
        public void run() {
            // The stored offset is added to the device time, so an offset of 2000 ms shows a clock
            // two seconds ahead of the device clock.
            String prompt = DateUtils.formatTimeByMillisecond(DateUtils.getCurrTimeMillis() +
                    SharePreferUtil.getNetWorkDifferenceValue(mContext), DateUtils.dateFormatYMDHMS);
            tv_time_format.setText(prompt);
            handler.postDelayed(run,1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the checker and removing run ends both the time checks and the one-second
        // refresh loop.
        mNetTimeCheckManager.stopCheckTime();
        if (handler != null) {
            handler.removeCallbacks(run);
        }
    }
}
