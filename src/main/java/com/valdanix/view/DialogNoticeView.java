/*
 * Shows a four-choice notification panel (shake and ring, shake only, ring only, neither) and
 * keeps it matched to two flags stored through SharePreferUtil. The constructor inflates the
 * layout, makes this object the click listener of the four rows, and calls initView to mark the
 * stored choice. A row click sets both flags, saves them, fires the optional callback, and then
 * runs initView again so the mark follows the saved values. getView hands the inflated root to
 * whatever hosts the panel.
 */
package com.valdanix.view;

import android.content.Context;
import android.view.View;

import com.valdanix.personnel_standards.R;
import com.valdanix.util.SharePreferUtil;

public class DialogNoticeView implements View.OnClickListener {
    private View mNoticeView;
    private View cb_shake_ringing;
    private View cb_shake;
    private View cb_ringing;
    private View cb_un_shake_ringing;

    private OnOperationCallback mOnOperationCallback;
    private boolean isShake;
    private boolean isRinging;

    private Context mContext;

    public DialogNoticeView(Context context, OnOperationCallback onOperationCallback) {
        mContext = context;
        mNoticeView = View.inflate(context, R.layout.view_dialog_notice_config, null);
        cb_shake_ringing = mNoticeView.findViewById(R.id.cb_shake_ringing);
        cb_shake = mNoticeView.findViewById(R.id.cb_shake);
        cb_ringing = mNoticeView.findViewById(R.id.cb_ringing);
        cb_un_shake_ringing = mNoticeView.findViewById(R.id.cb_un_shake_ringing);
        mNoticeView.findViewById(R.id.rl_shake_ringing).setOnClickListener(this);
        mNoticeView.findViewById(R.id.rl_shake).setOnClickListener(this);
        mNoticeView.findViewById(R.id.rl_ringing).setOnClickListener(this);
        mNoticeView.findViewById(R.id.rl_un_shake_ringing).setOnClickListener(this);
        mOnOperationCallback = onOperationCallback;
        initView();
    }

    public View getView() {
        return mNoticeView;
    }

    /**
     * Hides all four markers first and then shows one of them; the four branches cover every mix
     * of the two flags, so one marker is visible after each call. For example, shake true and
     * ringing false shows cb_shake.
     */
    public void initView() {
        isShake = SharePreferUtil.isShake(mContext);
        isRinging = SharePreferUtil.isRinging(mContext);
        cb_shake_ringing.setVisibility(View.GONE);
        cb_shake.setVisibility(View.GONE);
        cb_ringing.setVisibility(View.GONE);
        cb_un_shake_ringing.setVisibility(View.GONE);
        if (isShake && isRinging) {
            cb_shake_ringing.setVisibility(View.VISIBLE);
        } else if (isShake) {
            cb_shake.setVisibility(View.VISIBLE);
        } else if (isRinging) {
            cb_ringing.setVisibility(View.VISIBLE);
        } else {
            cb_un_shake_ringing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_shake_ringing:
                isShake = true;
                isRinging = true;
                break;
            case R.id.rl_shake:
                isShake = true;
                isRinging = false;
                break;
            case R.id.rl_ringing:
                isShake = false;
                isRinging = true;
                break;
            case R.id.rl_un_shake_ringing:
                isShake = false;
                isRinging = false;
                break;
            // An unknown id keeps the current flags, but they are still saved and the callback
            // still fires.
            default:
                break;
        }
        SharePreferUtil.saveShakeStatus(mContext, isShake);
        SharePreferUtil.saveRingingStatus(mContext, isRinging);
        // The callback is optional; a null one is skipped.
        if(mOnOperationCallback!=null) {
            mOnOperationCallback.choose();
        }
        // initView reads the flags back from storage rather than using these fields, so the marker
        // shows what was saved.
        initView();
    }

    public interface OnOperationCallback {
        void choose();
    }
}
