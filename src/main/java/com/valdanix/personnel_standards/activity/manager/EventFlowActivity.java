/*
 * Screen for the event flow that shows `R.layout.activity_event_flow` and titles its action bar
 * "事件流". Its back button returns `RESULT_OK` to the caller with a freshly created `UserInfo` under
 * "IntentModel" and then closes.
 */
package com.valdanix.personnel_standards.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.UserInfo;
import com.valdanix.personnel_standards.R;

import org.xutils.view.annotation.Event;

/**
 * 事件流
 */
public class EventFlowActivity extends BaseActivity {

    @Override
    public int getContentViewById() {
        return R.layout.activity_event_flow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inject call links the `@Event` handler below to `R.id.btn_back`; without it, the
        // back button would do nothing.
        ViewUtil.inject(this);
        mActionBar.setTitle("事件流");

    }



    @Event({R.id.btn_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The caller gets an empty `UserInfo` rather than a chosen user, so it must not
                // rely on the result carrying data.
                setResult(RESULT_OK, new Intent().putExtra("IntentModel", new UserInfo()));
                finish();
                break;
        }
    }


}
