/*
 * Connects MainActivity's tab layout and person-code search field to their views when binding, and
 * clears both references on unbind. The tab layout also gets a debouncing click listener that
 * forwards to the activity's onViewClicked.
 */
package com.valdanix.personnel_standards;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description strings only label this binding for the finder; this one names both the
        // field and the click method tied to the same view.
        view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout' and method 'onViewClicked'");
        (target).tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.selectPersonCode, "field 'selectPersonCode'");
        (target).selectPersonCode = finder.castView(view, R.id.selectPersonCode, "field 'selectPersonCode'");
    }

    @Override
    public void unbind(T target) {
        (target).tabLayout = null;

        (target).selectPersonCode = null;
    }
}
