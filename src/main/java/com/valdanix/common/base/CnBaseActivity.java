package com.valdanix.common.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.common.library.R;
import com.valdanix.common.listener.CnActionBarListener;
import com.valdanix.common.listener.IActivityOperationCallback;
import com.valdanix.common.manager.UtilManager;
import com.valdanix.common.view.CnActionBar;

import org.xutils.common.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 程 序 ID: CnBaseActivity
 * 功能描述: Activity 基类。自带标题栏、内容、遮罩内容、加载、遮罩与网络错误页面，
 * 记录打开的页面以便退出程序，并在销毁时取消自己发起的请求。
 */
public abstract class CnBaseActivity extends FragmentActivity implements IActivityOperationCallback {

    /** 打开中的页面，exitApp 时关闭 */
    private static final List<Activity> mActivityList = new ArrayList<>();

    protected String TAG = getClass().getSimpleName();

    protected Context mContext;

    protected CnActionBar mActionBar;

    protected InputMethodManager imm;

    protected AlertDialog mAlertDialog;

    private View mCoverContentLayout;
    private View mCoverView;
    private View mRequestView;
    private TextView mRequestInfo;
    private View mNetWorkErrorView;
    private Runnable mRetryRunnable;

    private Toast mToast;

    private boolean isTop;

    /** 本页面发起的请求，销毁时取消 */
    private List<Callback.Cancelable> mCancelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        synchronized (mActivityList) {
            mActivityList.add(this);
        }
        setContentView(R.layout.cn_activity_base);

        mActionBar = (CnActionBar) findViewById(R.id.cn_base_action_bar);
        FrameLayout content = (FrameLayout) findViewById(R.id.cn_base_content);
        View contentView = getContentViewById() != 0 ? View.inflate(this, getContentViewById(), null) : getContentViewByView();
        if (contentView != null) {
            content.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        FrameLayout coverContent = (FrameLayout) findViewById(R.id.cn_base_cover_content);
        if (getCoverContentViewById() != 0) {
            View.inflate(this, getCoverContentViewById(), coverContent);
            initCoverContentView(coverContent);
        }
        mCoverContentLayout = coverContent;
        mCoverView = findViewById(R.id.cn_base_cover);
        mRequestView = findViewById(R.id.cn_base_request);
        mRequestInfo = (TextView) findViewById(R.id.cn_base_request_info);
        mNetWorkErrorView = findViewById(R.id.cn_base_network_error);
        findViewById(R.id.cn_base_network_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNetWorkErrorView();
                if (mRetryRunnable != null) {
                    mRetryRunnable.run();
                }
            }
        });

        initActionBar(mActionBar);
    }

    /**
     * 内容布局 id，为 0 时使用 getContentViewByView
     */
    public int getContentViewById() {
        return 0;
    }

    /**
     * 内容视图，getContentViewById 为 0 时使用
     */
    public View getContentViewByView() {
        return null;
    }

    /**
     * 遮罩内容布局 id，为 0 时没有
     */
    public int getCoverContentViewById() {
        return 0;
    }

    protected void initActionBar(CnActionBar actionBar) {
        actionBar.setListener(new DefaultActionBarListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isTop = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isTop = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequestHttp();
        synchronized (mActivityList) {
            mActivityList.remove(this);
        }
    }

    /**
     * 返回键：先关闭显示中的加载、遮罩和网络错误页面，都没有时返回 true
     */
    public boolean onExitAction() {
        if (hideRequestView() | hideCoverView()) {
            return false;
        }
        return !hideView(mNetWorkErrorView);
    }

    @Override
    public void onBackPressed() {
        if (onExitAction()) {
            super.onBackPressed();
        }
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    public boolean isTopActivity() {
        return isTop;
    }

    public void startActivity(Class cla) {
        startActivity(new Intent(this, cla));
    }

    public void startActivity(Class cla, String key, Serializable value) {
        startActivity(new Intent(this, cla).putExtra(key, value));
    }

    public void startActivityForResult(Class cla, int requestCode) {
        startActivityForResult(new Intent(this, cla), requestCode);
    }

    /**
     * 可在子线程调用
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                }
                mToast.setText(message);
                mToast.show();
            }
        });
    }

    public void addCancelList(Callback.Cancelable cancelable) {
        if (cancelable != null) {
            mCancelList.add(cancelable);
        }
    }

    /**
     * 取消本页面发起且未完成的请求
     */
    public void cancelRequestHttp() {
        cancelAll(mCancelList);
    }

    /**
     * 取消列表中未完成的请求并清空列表，CnBaseFragment 销毁时同样使用
     */
    static void cancelAll(List<Callback.Cancelable> cancelList) {
        for (Callback.Cancelable cancelable : cancelList) {
            if (!cancelable.isCancelled()) {
                cancelable.cancel();
            }
        }
        cancelList.clear();
    }

    @Override
    public void initCoverContentView(View view) {
    }

    @Override
    public void showCoverContentView() {
        mCoverContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean hideCoverContentView() {
        return hideView(mCoverContentLayout);
    }

    @Override
    public void showCoverView() {
        mCoverView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean hideCoverView() {
        return hideView(mCoverView);
    }

    @Override
    public void showRequestView() {
        showRequestView(getString(R.string.cn_request_loading));
    }

    @Override
    public void showRequestView(String info) {
        mRequestInfo.setText(info);
        mRequestView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean hideRequestView() {
        return hideView(mRequestView);
    }

    @Override
    public void showNetWorkErrorView(Runnable runnable) {
        mRetryRunnable = runnable;
        hideRequestView();
        mNetWorkErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNetWorkErrorView() {
        mNetWorkErrorView.setVisibility(View.GONE);
    }

    /**
     * 隐藏显示中的视图，返回是否有隐藏
     */
    private boolean hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * 关闭打开的页面，UtilManager.setFiltrationClass 给出的页面除外
     */
    @Override
    public void exitApp() {
        List<Activity> activities;
        synchronized (mActivityList) {
            activities = new ArrayList<>(mActivityList);
        }
        for (Activity activity : activities) {
            if (!UtilManager.init().getFiltrationClass().contains(activity.getClass())) {
                activity.finish();
            }
        }
    }

    @Override
    public void showKeyboard(View view) {
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideKeyboard(View view) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 默认标题栏监听：左边返回
     */
    public class DefaultActionBarListener extends CnActionBarListener {
        @Override
        public void clickLeft(View v) {
            goBack();
        }
    }
}
