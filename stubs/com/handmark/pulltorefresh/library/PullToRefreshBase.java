/*
 * Stand-in for PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library, not served by
 * any registry): a vertical layout around one scrollable view. Pulling down while that view is at
 * its top (or up while at its end), as far as the Mode allows, starts a refresh: the subclass shows
 * its loading row and the OnRefreshListener2 is called; onRefreshComplete hides the row again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsStart() {
            return this != PULL_FROM_END;
        }

        boolean permitsEnd() {
            return this != PULL_FROM_START;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mRefreshingFromStart;
    private float mDownY;
    private boolean mReadyStart, mReadyEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Shows or hides the loading row at the start (pull down) or at the end (pull up). */
    protected abstract void showLoading(boolean atStart, boolean show);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            showLoading(mRefreshingFromStart, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mReadyStart = isReadyForPullStart();
                mReadyEnd = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - mDownY;
                float threshold = 48 * getResources().getDisplayMetrics().density;
                if (!mRefreshing && mOnRefreshListener != null) {
                    if (pulled > threshold && mReadyStart && mMode.permitsStart()) {
                        startRefresh(true);
                    } else if (-pulled > threshold && mReadyEnd && mMode.permitsEnd()) {
                        startRefresh(false);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        mRefreshingFromStart = fromStart;
        showLoading(fromStart, true);
        if (fromStart) {
            mOnRefreshListener.onPullDownToRefresh(this);
        } else {
            mOnRefreshListener.onPullUpToRefresh(this);
        }
    }
}
