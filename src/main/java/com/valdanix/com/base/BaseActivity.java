/*
 * Base screen that binds views, takes the shared database manager and listens for new-message
 * broadcasts while it is alive. When a broadcast arrives and this screen is on top, it shows a
 * cover view and schedules the cover's removal five seconds later through a single handler.
 * onDestroy undoes the view binding, cancels the pending hide and unregisters the receiver.
 */
package com.valdanix.com.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import butterknife.ButterKnife;

import com.valdanix.app.MyApplication;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.xutil.callback.RequestCallBack;

import org.xutils.DbManager;

public class BaseActivity  extends CnBaseActivity {

    protected DbManager mDbManager;
    /**
     * The handler and the runnable are kept as fields so that a later message, or onDestroy, can
     * cancel a hide that is already pending.
     */
    private Handler mHandler = new Handler();
    private Runnable HideCoverView = new Runnable() {
        @Override
        public void run() {
            hideCoverContentView();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mDbManager = MyApplication.mDbManager;
        mNewMsgReceiver = new NewMessageBroadcastReceiver();
        // The receiver is registered here and unregistered in onDestroy, so it only hears
        // broadcasts between creation and destruction.
        registerReceiver(mNewMsgReceiver, new IntentFilter("android_action_new_msg"));
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Without this, a hide posted less than five seconds earlier would still run after the
        // screen is gone.
        mHandler.removeCallbacks(HideCoverView);
        if (mNewMsgReceiver != null) {
            unregisterReceiver(mNewMsgReceiver);
        }
    }

    @Override
    public void startActivityForResult(Class cla, int requestCode) {
        startActivityForResult(new Intent(mContext, cla), requestCode);
    }

    public class MyRequestCallBack extends RequestCallBack {

        protected MyRequestCallBack() {

        }

        @Override
        public void onStart() {
            // Any message cover is hidden before the request view appears, so the two never
            // overlap.
            hideCoverView();
            showRequestView();
        }

        @Override
        public void onFinished() {
            hideRequestView();
        }

    }


    private NewMessageBroadcastReceiver mNewMsgReceiver;


    public class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isTopActivity()) {
                // show the message cover and hide it again after 5 seconds
                showCoverContentView();
                // Cancelling first restarts the timer: a second message at 3 s moves the hide from
                // 5 s to 8 s, instead of leaving two hides queued.
                mHandler.removeCallbacks(HideCoverView);
                mHandler.postDelayed(HideCoverView, 5000);
            }
        }
    }

}
