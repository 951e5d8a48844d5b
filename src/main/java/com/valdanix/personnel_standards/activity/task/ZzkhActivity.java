package com.valdanix.personnel_standards.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.task.view.BaseMenuPage;
import com.valdanix.personnel_standards.activity.task.view.ZzkhPageView;
import com.valdanix.personnel_standards.activity.task.view.ZzkhRecordPageView;

/**
 * Self-check screen, shaped like the task screen: the resource page opening the check form, the same
 * page opening the problem report (ZzkhPageView.View_Type), and the record page, chosen by the menu
 * below; the action bar's right button starts a self-check record with a freely chosen resource.
 */
public class ZzkhActivity extends BaseActivity {

    private static final int[] MENU_IDS = {R.id.tv_menu_check, R.id.tv_menu_report, R.id.tv_menu_record};
    private BaseMenuPage[] mPages;
    private View mView;
    private int mCurrent;

    @Override
    public View getContentViewByView() {
        return mView = View.inflate(this, R.layout.activity_zzkh_menu, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the pages show the base's request view as they load, so they are made once the base is set up
        mPages = new BaseMenuPage[]{new ZzkhPageView(this, -1, this), new ZzkhPageView(this, ZzkhPageView.View_Type, this),
                new ZzkhRecordPageView(this, this)};
        FrameLayout container = (FrameLayout) mView.findViewById(R.id.fl_pages);
        for (int i = 0; i < mPages.length; i++) {
            container.addView(mPages[i].getView());
            final int page = i;
            mView.findViewById(MENU_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
        }
        showPage(0);
    }

    private void showPage(int page) {
        mCurrent = page;
        for (int i = 0; i < mPages.length; i++) {
            mPages[i].getView().setVisibility(i == page ? View.VISIBLE : View.GONE);
            mView.findViewById(MENU_IDS[i]).setSelected(i == page);
            mPages[i].setShowStatus(i == page);
        }
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("自主考核");
        actionBar.setRightText("新增");
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                startActivity(CheckPointZzkhActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // only the page shown started the request (the two resource pages use the same request code)
        mPages[mCurrent].onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (BaseMenuPage page : mPages) {
            page.onDestroy();
        }
    }
}
