package com.valdanix.personnel_standards.activity.task;

import android.os.Bundle;
import android.view.View;

import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.personnel_standards.activity.task.view.ZzkhPageView;

/**
 * Self-check screen: the resource page view set in a screen shaped like the task screen.
 */
public class ZzkhActivity extends BaseActivity {

    private ZzkhPageView mZzkhPageView;

    @Override
    public View getContentViewByView() {
        mZzkhPageView = new ZzkhPageView(this, ZzkhPageView.View_Type, this);
        return mZzkhPageView.getView();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("自主考核");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mZzkhPageView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mZzkhPageView.onDestroy();
    }
}
