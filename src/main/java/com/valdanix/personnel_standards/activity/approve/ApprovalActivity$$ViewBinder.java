/*
 * Connects an ApprovalActivity to the views of its layout: bind looks up each id in source through
 * the finder, casts it to the field's type and stores it on the target, and unbind clears those
 * same fields. Four ids also get click listeners that all forward to target.onViewClicked, which
 * tells them apart by view id. bind needs the layout to be in place, since every lookup is
 * required. unbind only drops the target's references and leaves the listeners on the views.
 */
package com.valdanix.personnel_standards.activity.approve;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valdanix.common.view.photo.PhotoLayout;
import com.valdanix.personnel_standards.R;

public class ApprovalActivity$$ViewBinder<T extends ApprovalActivity> implements ButterKnife.ViewBinder<T> {
    @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener calls target with the clicked view, not
    // this local, so reassigning it later does not affect earlier listeners.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_no, "field 'mTvNo'");
    target.mTvNo = finder.castView(view, R.id.tv_no, "field 'mTvNo'");
    view = finder.findRequiredView(source, R.id.tv_group, "field 'mTvGroup'");
    target.mTvGroup = finder.castView(view, R.id.tv_group, "field 'mTvGroup'");
    view = finder.findRequiredView(source, R.id.tv_leaveType, "field 'mTvLeaveType'");
    target.mTvLeaveType = finder.castView(view, R.id.tv_leaveType, "field 'mTvLeaveType'");
    view = finder.findRequiredView(source, R.id.tv_startTime, "field 'mTvStartTime'");
    target.mTvStartTime = finder.castView(view, R.id.tv_startTime, "field 'mTvStartTime'");
    view = finder.findRequiredView(source, R.id.tv_endTime_name, "field 'mTvEndTimeName'");
    target.mTvEndTimeName = finder.castView(view, R.id.tv_endTime_name, "field 'mTvEndTimeName'");
    view = finder.findRequiredView(source, R.id.tv_endTime, "field 'mTvEndTime'");
    target.mTvEndTime = finder.castView(view, R.id.tv_endTime, "field 'mTvEndTime'");
    // tv_showOrhide is both stored in a field and clickable, so its description names both uses.
    view = finder.findRequiredView(source, R.id.tv_showOrhide, "field 'mTvShowOrhide' and method 'onViewClicked'");
    target.mTvShowOrhide = finder.castView(view, R.id.tv_showOrhide, "field 'mTvShowOrhide'");
    // ButterKnife's debouncing listener ignores a click that arrives while another is still being
    // handled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_voiceLength, "field 'mTvVoiceLength'");
    target.mTvVoiceLength = finder.castView(view, R.id.tv_voiceLength, "field 'mTvVoiceLength'");
    view = finder.findRequiredView(source, R.id.pl_photo_view, "field 'mPlPhotoView'");
    target.mPlPhotoView = finder.castView(view, R.id.pl_photo_view, "field 'mPlPhotoView'");
    view = finder.findRequiredView(source, R.id.tv_picNum, "field 'mTvPicNum'");
    target.mTvPicNum = finder.castView(view, R.id.tv_picNum, "field 'mTvPicNum'");
    view = finder.findRequiredView(source, R.id.tv_leaveReason, "field 'mTvLeaveReason'");
    target.mTvLeaveReason = finder.castView(view, R.id.tv_leaveReason, "field 'mTvLeaveReason'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    // The view is cast to whatever type the target field declares; in ApprovalActivity that is a
    // LinearLayout, so a mismatched view type in the layout fails here.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit'");
    target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
    view = finder.findRequiredView(source, R.id.ll_photo_check, "field 'mLlPhotoCheck'");
    target.mLlPhotoCheck = finder.castView(view, R.id.ll_photo_check, "field 'mLlPhotoCheck'");
    view = finder.findRequiredView(source, R.id.ll_leave_reson, "field 'mLlLeaveReson'");
    target.mLlLeaveReson = finder.castView(view, R.id.ll_leave_reson, "field 'mLlLeaveReson'");
    // btn_refuse, btn_agree and ll_playVoice get only a listener and no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_refuse, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_agree, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_playVoice, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields set in bind, so the activity stops holding those views; views bound
    // only for clicks are untouched.
    target.mTvTitle = null;
    target.mTvTime = null;
    target.mTvNo = null;
    target.mTvGroup = null;
    target.mTvLeaveType = null;
    target.mTvStartTime = null;
    target.mTvEndTimeName = null;
    target.mTvEndTime = null;
    target.mTvShowOrhide = null;
    target.mTvVoiceLength = null;
    target.mPlPhotoView = null;
    target.mTvPicNum = null;
    target.mTvLeaveReason = null;
    target.mListView = null;
    target.mBtnSubmit = null;
    target.mLlPhotoCheck = null;
    target.mLlLeaveReson = null;
  }
}
