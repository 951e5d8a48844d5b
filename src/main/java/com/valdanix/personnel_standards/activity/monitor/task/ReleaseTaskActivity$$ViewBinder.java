/*
 * Wires ReleaseTaskActivity to its layout: bind looks up each required view by id, casts it into
 * the matching activity field, and attaches click forwarding for the views that trigger
 * onViewClicked. unbind clears those field references afterwards. bind must run before any code
 * reads the fields, and every listed id must exist in the inflated layout.
 */
package com.valdanix.personnel_standards.activity.monitor.task;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valdanix.personnel_standards.R;

public class ReleaseTaskActivity$$ViewBinder<T extends ReleaseTaskActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails when its id is absent, so one missing view aborts the whole bind.
   * The quoted strings only name the field or method for that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_receive, "field 'mTvReceive'");
    target.mTvReceive = finder.castView(view, R.id.tv_receive, "field 'mTvReceive'");
    view = finder.findRequiredView(source, R.id.ll_title, "field 'mLlTitle'");
    target.mLlTitle = finder.castView(view, R.id.ll_title, "field 'mLlTitle'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.iv_voice, "field 'mIvVoice' and method 'onViewClicked'");
    target.mIvVoice = finder.castView(view, R.id.iv_voice, "field 'mIvVoice'");
    // Each clickable view gets its own debouncing listener, which filters rapid repeat clicks and
    // passes the tapped view through. onViewClicked then tells the views apart by id; tv_tip and
    // iv_speak are forwarded too, though the activity's switch has no case for them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_context, "field 'mEtContext'");
    target.mEtContext = finder.castView(view, R.id.et_context, "field 'mEtContext'");
    view = finder.findRequiredView(source, R.id.activity_release_task, "field 'mActivityReleaseTask'");
    target.mActivityReleaseTask = finder.castView(view, R.id.activity_release_task, "field 'mActivityReleaseTask'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTvTip' and method 'onViewClicked'");
    target.mTvTip = finder.castView(view, R.id.tv_tip, "field 'mTvTip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_speak, "field 'mIvSpeak' and method 'onViewClicked'");
    target.mIvSpeak = finder.castView(view, R.id.iv_speak, "field 'mIvSpeak'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onViewClicked'");
    target.mIvDelete = finder.castView(view, R.id.iv_delete, "field 'mIvDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_listen, "field 'mIvlisten' and method 'onViewClicked'");
    target.mIvlisten = finder.castView(view, R.id.iv_listen, "field 'mIvlisten'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_speak, "field 'mRlSpeak'");
    target.mRlSpeak = finder.castView(view, R.id.rl_speak, "field 'mRlSpeak'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    // iv_to_position has no field in the activity, so it is looked up only to receive the click
    // listener.
    view = finder.findRequiredView(source, R.id.iv_to_position, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are nulled; the listeners set in bind stay on the views and still
   * hold target.
   */
  @Override public void unbind(T target) {
    target.mTvReceive = null;
    target.mLlTitle = null;
    target.mListview = null;
    target.mIvVoice = null;
    target.mEtContext = null;
    target.mActivityReleaseTask = null;
    target.mTvTip = null;
    target.mIvSpeak = null;
    target.mIvDelete = null;
    target.mIvlisten = null;
    target.mRlSpeak = null;
    target.tv_time = null;
  }
}
