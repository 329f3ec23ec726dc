/*
 * Binds SelfInformationFragment's six profile TextViews to views with the same ids in a layout
 * source, and nulls them on unbind. Each view is a required lookup cast to TextView, so a missing
 * id fails binding instead of leaving a null field.
 */
package com.vallavel.nicezu.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vallavel.nicezu.R;

public class SelfInformationFragment$$ViewBinder<T extends SelfInformationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the failure when this id is missing from the layout.
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.qq, "field 'qq'");
    target.qq = finder.castView(view, R.id.qq, "field 'qq'");
    view = finder.findRequiredView(source, R.id.sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.sex, "field 'sex'");
  }

  /**
   * Clears the same six fields bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.username = null;
    target.nickname = null;
    target.mobile = null;
    target.email = null;
    target.qq = null;
    target.sex = null;
  }
}
