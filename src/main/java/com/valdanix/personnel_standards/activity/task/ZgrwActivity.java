/*
 * Hosts a ZgrwPageView that supplies the whole content view, and passes activity results and
 * destruction on to it.
 */
package com.valdanix.personnel_standards.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdanix.com.base.BaseActivity;
import com.valdanix.personnel_standards.activity.task.view.ZgrwPageView;

/**
 * 整改任务列表
 */
public class ZgrwActivity extends BaseActivity {
    private ZgrwPageView mZgrwPageView;

    @Override
    public View getContentViewByView() {
        // Created on the first request for the view and reused afterwards; the later forwards
        // expect it to be set.
        if(mZgrwPageView==null){
            mZgrwPageView=new ZgrwPageView(this,this);
        }
        return mZgrwPageView.getView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("整改任务");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mZgrwPageView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mZgrwPageView.onDestroy();
    }
}
