/*
 * Binds CopyAndSendActivity's search EditText and member GridView by id, failing with the field
 * name when either required view is missing, and clears both fields again on unbind.
 */
package com.valdanix.personnel_standards.activity.copysend;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.valdanix.personnel_standards.R;

public class CopyAndSendActivity$$ViewBinder<T extends CopyAndSendActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.selectPersonCode, "field 'selectPersonCode'");
    target.selectPersonCode = finder.castView(view, R.id.selectPersonCode, "field 'selectPersonCode'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridview'");
    target.mGridview = finder.castView(view, R.id.gridview, "field 'mGridview'");
  }

  @Override
  public void unbind(T target) {
    target.selectPersonCode = null;
    target.mGridview = null;
  }
}
