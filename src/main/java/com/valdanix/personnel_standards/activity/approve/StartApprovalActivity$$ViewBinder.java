/*
 * Connects StartApprovalActivity's layout to the activity. bind finds each required view in source
 * by id and casts it into the matching activity field. For the seven clickable ids it also
 * attaches a listener that forwards to the activity's single onViewClicked, which branches on the
 * view id. unbind later clears the eleven view fields. bind must run before the activity reads any
 * of those fields, and unbind clears only the field assignments, not the listeners.
 */
package com.valdanix.personnel_standards.activity.approve;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valdanix.common.view.photo.PhotoLayout;
import com.valdanix.personnel_standards.R;

/**
 * T is bounded by StartApprovalActivity so the binder can write the activity's package-private
 * view fields and call onViewClicked on it directly.
 */
public class StartApprovalActivity$$ViewBinder <T extends StartApprovalActivity> implements
        ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error that quotes the description string when the id is
        // absent from source, so a layout missing any of these ids cannot be bound; castView then
        // converts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.pl_photo_view, "field 'mPlPhotoView'");
        target.mPlPhotoView = finder.castView(view, R.id.pl_photo_view, "field 'mPlPhotoView'");
        view = finder.findRequiredView(source, R.id.gridview_approve, "field 'mGridviewApprove'");
        target.mGridviewApprove = finder.castView(view, R.id.gridview_approve, "field 'mGridviewApprove'");
        view = finder.findRequiredView(source, R.id.gridView_sendCopy, "field 'mGridViewSendCopy'");
        target.mGridViewSendCopy = finder.castView(view, R.id.gridView_sendCopy, "field 'mGridViewSendCopy'");
        // For views that are both a field and a click target, the description names both roles, so
        // a lookup failure says which use was affected.
        view = finder.findRequiredView(source, R.id.ll_speak, "field 'mLlSpeak' and method 'onViewClicked'");
        target.mLlSpeak = finder.castView(view, R.id.ll_speak, "field 'mLlSpeak'");
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a rapid double tap reaches onViewClicked once; each listener passes the
        // clicked view so the activity can branch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_voice, "field 'mTvVoice' and method 'onViewClicked'");
        target.mTvVoice = finder.castView(view, R.id.tv_voice, "field 'mTvVoice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
        target.mTvCancel = finder.castView(view, R.id.tv_cancel, "field 'mTvCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
        target.mTvStartTime = finder.castView(view, R.id.tv_start_time, "field 'mTvStartTime'");
        view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime'");
        target.mTvEndTime = finder.castView(view, R.id.tv_end_time, "field 'mTvEndTime'");
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
        target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_leave, "field 'mTvLeave'");
        target.mTvLeave = finder.castView(view, R.id.tv_leave, "field 'mTvLeave'");
        view = finder.findRequiredView(source, R.id.et_reson, "field 'mEtReson'");
        target.mEtReson = finder.castView(view, R.id.et_reson, "field 'mEtReson'");
        // rl_leave, rl_start_time and rl_end_time are needed only as click targets: they get a
        // listener but no field.
        view = finder.findRequiredView(source, R.id.rl_leave, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_start_time, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_end_time, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the views; exactly the eleven
        // fields assigned in bind are cleared, so any later read of them from the activity sees
        // null.
        target.mPlPhotoView = null;
        target.mGridviewApprove = null;
        target.mGridViewSendCopy = null;
        target.mLlSpeak = null;
        target.mTvVoice = null;
        target.mTvCancel = null;
        target.mTvStartTime = null;
        target.mTvEndTime = null;
        target.mBtnSubmit = null;
        target.mTvLeave = null;
        target.mEtReson = null;
    }
}
