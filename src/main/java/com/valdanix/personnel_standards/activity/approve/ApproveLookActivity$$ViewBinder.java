/*
 * Connects the indicator strip and the pager in the activity's layout to the activity's fields,
 * and clears both fields again on unbind.
 */
package com.valdanix.personnel_standards.activity.approve;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.valdanix.personnel_standards.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ApproveLookActivity$$ViewBinder<T extends com.valdanix.personnel_standards.activity.approve.ApproveLookActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the inflated layout; the quoted field
    // name only labels that error.
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    // Nulling both fields drops the activity's references to views it no longer shows.
    target.mIndicator = null;
    target.mViewPager = null;
  }
}
