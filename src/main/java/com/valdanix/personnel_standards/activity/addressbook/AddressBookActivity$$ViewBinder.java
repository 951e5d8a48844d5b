/*
 * Binds and releases AddressBookActivity's search box: bind looks up the required view
 * selectPersonCode in source and assigns it to the field; unbind clears the field.
 */
package com.valdanix.personnel_standards.activity.addressbook;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.valdanix.personnel_standards.R;

public class AddressBookActivity$$ViewBinder<T extends com.valdanix.personnel_standards.activity.addressbook.AddressBookActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.selectPersonCode, "field 'selectPersonCode'");
    target.selectPersonCode = finder.castView(view, R.id.selectPersonCode, "field 'selectPersonCode'");
  }

  @Override public void unbind(T target) {
    // Nulling the field drops the view reference when the activity unbinds.
    target.selectPersonCode = null;
  }
}
