/*
 * Binds RoadListragment's mRecyclerView field to the required ListView with id listView when
 * ButterKnife.bind runs, failing if that view is absent, and clears the field again on unbind.
 */
package com.valdanix.personnel_standards.activity.addressbook;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valdanix.personnel_standards.R;

public class RoadListragment$$ViewBinder<T extends RoadListragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.listView, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
