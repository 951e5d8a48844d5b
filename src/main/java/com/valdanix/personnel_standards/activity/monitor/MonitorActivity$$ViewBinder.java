/*
 * Connects MonitorActivity's view fields to the inflated layout and releases them again. bind
 * looks up each of the nine views by resource id through the finder, then casts it to the field's
 * type. unbind sets the same nine fields back to null, so the activity no longer holds the views
 * until bind runs again.
 */
package com.valdanix.personnel_standards.activity.monitor;

import android.view.View;

import butterknife.ButterKnife;

import com.valdanix.personnel_standards.R;

public class MonitorActivity$$ViewBinder<T extends com.valdanix.personnel_standards.activity.monitor.MonitorActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls resolves one view from source and assigns it. The quoted field description
   * is only used in the error ButterKnife raises when the id is missing or the cast fails. A
   * layout that lacks one of these ids therefore stops binding at that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.mapView, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.selectPersonCode, "field 'mSelectPersonCode'");
    target.mSelectPersonCode = finder.castView(view, R.id.selectPersonCode, "field 'mSelectPersonCode'");
    view = finder.findRequiredView(source, R.id.tv_obj, "field 'tv_obj'");
    target.tv_obj = finder.castView(view, R.id.tv_obj, "field 'tv_obj'");
    view = finder.findRequiredView(source, R.id.tv_partyPostName_value, "field 'mTvPartyPostNameValue'");
    target.mTvPartyPostNameValue = finder.castView(view, R.id.tv_partyPostName_value, "field 'mTvPartyPostNameValue'");
    view = finder.findRequiredView(source, R.id.tv_postName_value, "field 'mTvPostNameValue'");
    target.mTvPostNameValue = finder.castView(view, R.id.tv_postName_value, "field 'mTvPostNameValue'");
    view = finder.findRequiredView(source, R.id.iv_showHide, "field 'mIvShowHide'");
    target.mIvShowHide = finder.castView(view, R.id.iv_showHide, "field 'mIvShowHide'");
    view = finder.findRequiredView(source, R.id.tv_personnum, "field 'mTvPersonnum'");
    target.mTvPersonnum = finder.castView(view, R.id.tv_personnum, "field 'mTvPersonnum'");
    view = finder.findRequiredView(source, R.id.lv_person_num_list, "field 'mLvPersonNumList'");
    target.mLvPersonNumList = finder.castView(view, R.id.lv_person_num_list, "field 'mLvPersonNumList'");
    view = finder.findRequiredView(source, R.id.udv_user_detail, "field 'udv_user_detail'");
    target.udv_user_detail = finder.castView(view, R.id.udv_user_detail, "field 'udv_user_detail'");
  }

  /**
   * Nulls every field that bind assigned, in the same order. After this call the activity's view
   * fields cannot be used until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mMapView = null;
    target.mSelectPersonCode = null;
    target.tv_obj = null;
    target.mTvPartyPostNameValue = null;
    target.mTvPostNameValue = null;
    target.mIvShowHide = null;
    target.mTvPersonnum = null;
    target.mLvPersonNumList = null;
    target.udv_user_detail = null;
  }
}
