package com.valdanix.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valdanix.common.listener.IActivityOperationCallback;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 程 序 ID: CnBaseFragment
 * 功能描述: Fragment 基类。mContext 与 mMainOperation（所在 Activity）在 onAttach 中设置，
 * 销毁时取消自己发起的请求。
 */
public abstract class CnBaseFragment extends Fragment {

    protected Context mContext;

    protected IActivityOperationCallback mMainOperation;

    private List<Callback.Cancelable> mCancelList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        if (activity instanceof IActivityOperationCallback) {
            mMainOperation = (IActivityOperationCallback) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CnBaseActivity.cancelAll(mCancelList);
    }

    public void addCancelList(Callback.Cancelable cancelable) {
        if (cancelable != null) {
            mCancelList.add(cancelable);
        }
    }

    public void startActivity(Class cla) {
        startActivity(new Intent(mContext, cla));
    }

    /**
     * 由所在的 CnBaseActivity 显示，可在子线程调用
     */
    public void showToast(String message) {
        Activity activity = getActivity();
        if (activity instanceof CnBaseActivity) {
            ((CnBaseActivity) activity).showToast(message);
        }
    }
}
