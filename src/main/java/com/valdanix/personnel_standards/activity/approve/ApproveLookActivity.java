/*
 * Builds the approval screen: a three-page ViewPager of fragments under a tab strip whose titles
 * and icons come from two parallel arrays. Strip and pager are linked both ways: tapping a tab
 * sets the pager's current item, and ViewPagerHelper moves the strip's highlight when the pager is
 * swiped. The action bar's second right button opens StartApprovalActivity.
 */
package com.valdanix.personnel_standards.activity.approve;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.approve.fragment.CopyAndSendFragment;
import com.valdanix.personnel_standards.activity.approve.fragment.EndApprovalFragment;
import com.valdanix.personnel_standards.activity.approve.fragment.LaunchApproveFragment;
import com.valdanix.personnel_standards.activity.approve.fragment.WaitMeApprovalFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Screen with three tabs: requests the user started, requests waiting on the user's approval and
 * requests the user has already approved or refused. An indicator strip sits above a ViewPager.
 */
public class ApproveLookActivity extends BaseActivity{

    @Bind(R.id.indicator)
    MagicIndicator mIndicator;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * CHANNELS and CHANNELS_IMG are parallel: getTitleView reads entry i of each for tab i, so
     * both must keep the same length and the same order as the fragment list built in
     * initPageAdapter.
     */
    private final static String[] CHANNELS = new String[]{"我发起的", "待我审批", "已审批"};
    private final static Integer[] CHANNELS_IMG = new Integer[]{ R.mipmap.ic_sendapprove, R.mipmap.ic_waitapprove, R.mipmap.ic_endapprove};
    /**
     * The tab count comes from this list's size, not from the pager adapter; three titles give
     * three tabs, matching the three fragments added to the pager.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private List<Integer> mDataImageList = Arrays.asList(CHANNELS_IMG);

    MyFragmentAdapter mPagerAdapter;
    LaunchApproveFragment mLaunchApproveFragment;
    WaitMeApprovalFragment mWaitApprovalFragment;
    EndApprovalFragment mEndApprovalFragment;
    CopyAndSendFragment mCopyAndSendFragment;
    /**
     * Layout id returned to the base class; the binder needs it to contain both the indicator and
     * view_pager ids, or binding fails.
     */
    @Override
    public int getContentViewById() {
        return R.layout.activity_approve_look;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPageAdapter must run before initIndicator, which hands mPagerAdapter to the
        // ViewPager; in the other order setAdapter would receive null.
        initPageAdapter();
        initIndicator();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("审批");
        actionBar.setRight2Text("发起申请");

        // Extending DefaultActionBarListener keeps its behaviour for the other action bar buttons;
        // only clickRight2 is overridden, and it still calls super before starting the new screen.
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener(){
            @Override
            public void clickRight2(View view) {
                super.clickRight2(view);
                startActivity(new Intent(ApproveLookActivity.this, StartApprovalActivity.class));
            }
        });
    }

    /**
     * Page order here fixes the tab order: index 0 is the launched list, index 1 is the waiting
     * list and index 2 the finished list, matching CHANNELS.
     */
    private void initPageAdapter(){
        mLaunchApproveFragment = new LaunchApproveFragment();
        mWaitApprovalFragment = new WaitMeApprovalFragment();
        mEndApprovalFragment = new EndApprovalFragment();
        mCopyAndSendFragment = new CopyAndSendFragment();
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(mLaunchApproveFragment);
        list.add(mWaitApprovalFragment);
        list.add(mEndApprovalFragment);

        mPagerAdapter = new MyFragmentAdapter(getSupportFragmentManager(),list);
    }

    /**
     * Sets the pager's adapter, then builds the tab strip on top of it and binds the two together.
     */
    private void initIndicator(){
        mViewPager.setAdapter(mPagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true); // 自适应间距
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check yields zero tabs instead of throwing; mDataList is assigned at
                // construction, so in practice this returns three.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context,final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // Inflated with a null parent, so the layout's root layout params are not applied;
                // CommonPagerTitleView hosts the view through setContentView.
                View customLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_layout, null);
                final ImageView titleImg = (ImageView) customLayout.findViewById(R.id.title_img);
                final TextView titleText = (TextView) customLayout.findViewById(R.id.title_text);
                titleImg.setImageResource(mDataImageList.get(index));
                titleText.setText(mDataList.get(index));
                commonPagerTitleView.setContentView(customLayout);
                // index is final so each tab's listener keeps its own position; tapping tab 1
                // calls setCurrentItem(1) and shows the waiting-list fragment.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line height is 2 dp converted to pixels so it looks the same on all screen
                // densities.
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setXOffset(30);
                indicator.setColors(Color.parseColor("#5FA1FF"));
                return indicator;
            }
        });

        mIndicator.setNavigator(commonNavigator);
        // ViewPagerHelper.bind forwards the pager's scroll and page-selected events to the
        // indicator, so the highlight follows swipes as well as taps.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }


    /**
     * Static nested class, so it holds no reference to the activity. getItem returns the fragment
     * stored at that position in the list, so positions must stay inside the list.
     */
    private static class MyFragmentAdapter extends FragmentPagerAdapter{
        private List<Fragment> mFragmentList;

        public MyFragmentAdapter(FragmentManager fm,List<Fragment> fragmentList) {
            super(fm);
            this.mFragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of a NullPointerException.
            return mFragmentList != null ? mFragmentList.size() : 0;
        }
    }

}
