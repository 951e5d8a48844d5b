/*
 * Connects the address-book detail layout to the activity's fields and sends clicks on three of
 * its views to the activity's onViewClicked method. bind looks up each id in source through the
 * Finder, casts the view to the type of the matching field and stores it, and attaches click
 * listeners where a click handler is declared. unbind clears the same fifteen fields that bind
 * filled. bind must run before the activity reads any bound field.
 */
package com.valdanix.personnel_standards.activity.addressbook;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valdanix.personnel_standards.R;

public class AddressBookDetailActivity$$ViewBinder<T extends com.valdanix.personnel_standards.activity.addressbook.AddressBookDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids makes findRequiredView fail with
   * the quoted description. castView gives each view its field's declared type, e.g. ScrollView
   * for mActivityAddressBookDetail and RelativeLayout for ll.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached right after its own
    // lookup, before view is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.tv_short_name, "field 'mTvShortName'");
    target.mTvShortName = finder.castView(view, R.id.tv_short_name, "field 'mTvShortName'");
    view = finder.findRequiredView(source, R.id.tv_tv_company, "field 'mTvTvCompany'");
    target.mTvTvCompany = finder.castView(view, R.id.tv_tv_company, "field 'mTvTvCompany'");
    view = finder.findRequiredView(source, R.id.tv_no, "field 'mTvNo'");
    target.mTvNo = finder.castView(view, R.id.tv_no, "field 'mTvNo'");
    view = finder.findRequiredView(source, R.id.tv_work_type, "field 'mTvWorkType'");
    target.mTvWorkType = finder.castView(view, R.id.tv_work_type, "field 'mTvWorkType'");
    view = finder.findRequiredView(source, R.id.tv_tv_department, "field 'mTvTvDepartment'");
    target.mTvTvDepartment = finder.castView(view, R.id.tv_tv_department, "field 'mTvTvDepartment'");
    view = finder.findRequiredView(source, R.id.tv_join_time, "field 'mTvJoinTime'");
    target.mTvJoinTime = finder.castView(view, R.id.tv_join_time, "field 'mTvJoinTime'");
    view = finder.findRequiredView(source, R.id.tv_social_account, "field 'mTvSocialAccount'");
    target.mTvSocialAccount = finder.castView(view, R.id.tv_social_account, "field 'mTvSocialAccount'");
    // tv_check_work is both stored in a field and clickable, which is why its description names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.tv_check_work, "field 'mTvCheckWork' and method 'onViewClicked'");
    target.mTvCheckWork = finder.castView(view, R.id.tv_check_work, "field 'mTvCheckWork'");
    // The debouncing listener collapses a quick double tap into one call, so onViewClicked does
    // not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners forward to the same method, which tells the views apart by their id;
        // target is final so the anonymous classes can capture it.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvPhone = finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
    view = finder.findRequiredView(source, R.id.activity_address_book_detail, "field 'mActivityAddressBookDetail'");
    target.mActivityAddressBookDetail = finder.castView(view, R.id.activity_address_book_detail, "field 'mActivityAddressBookDetail'");
    view = finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = finder.castView(view, R.id.ll, "field 'll'");
    view = finder.findRequiredView(source, R.id.tv_partyPostName, "field 'mTvPartyPostName'");
    target.mTvPartyPostName = finder.castView(view, R.id.tv_partyPostName, "field 'mTvPartyPostName'");
    view = finder.findRequiredView(source, R.id.tv_postName, "field 'mTvPostName'");
    target.mTvPostName = finder.castView(view, R.id.tv_postName, "field 'mTvPostName'");
    view = finder.findRequiredView(source, R.id.tv_setting_phone, "field 'tv_setting_phone'");
    target.tv_setting_phone = finder.castView(view, R.id.tv_setting_phone, "field 'tv_setting_phone'");
    // tv_send_message and tv_call_phone are only click sources with no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_send_message, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_call_phone, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls every field that bind set, so the activity stops holding references to the views.
   */
  @Override
  public void unbind(T target) {
    target.mTvShortName = null;
    target.mTvTvCompany = null;
    target.mTvNo = null;
    target.mTvWorkType = null;
    target.mTvTvDepartment = null;
    target.mTvJoinTime = null;
    target.mTvSocialAccount = null;
    target.mTvCheckWork = null;
    target.mTvName = null;
    target.mTvPhone = null;
    target.mActivityAddressBookDetail = null;
    target.ll = null;
    target.mTvPartyPostName = null;
    target.mTvPostName = null;
    target.tv_setting_phone = null;
  }
}
