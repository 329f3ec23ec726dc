/*
 * Binds eleven views of UpdateSelfInfoFragment's layout to the fragment's fields by resource id,
 * and clears them again. bind looks up each id in the source view and casts the result to the
 * field's type, and unbind nulls the same eleven fields. ButterKnife.bind and ButterKnife.unbind
 * in the fragment dispatch to these two methods, so the two lists must stay in step with the
 * fragment's @Bind fields.
 */
package com.vallavel.nicezu.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.vallavel.nicezu.R;

public class UpdateSelfInfoFragment$$ViewBinder<T extends com.vallavel.nicezu.fragment.UpdateSelfInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids fails here instead of
   * leaving a null field. The string names the field in that error. One local variable is reused
   * for every lookup.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext, "field 'edittext'");
    target.edittext = finder.castView(view, R.id.edittext, "field 'edittext'");
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = finder.castView(view, R.id.edit, "field 'edit'");
    view = finder.findRequiredView(source, R.id.edit_layout, "field 'editLayout'");
    target.editLayout = finder.castView(view, R.id.edit_layout, "field 'editLayout'");
    view = finder.findRequiredView(source, R.id.secret, "field 'secret'");
    target.secret = finder.castView(view, R.id.secret, "field 'secret'");
    view = finder.findRequiredView(source, R.id.male, "field 'male'");
    target.male = finder.castView(view, R.id.male, "field 'male'");
    view = finder.findRequiredView(source, R.id.female, "field 'female'");
    target.female = finder.castView(view, R.id.female, "field 'female'");
    view = finder.findRequiredView(source, R.id.sex_layout, "field 'sexLayout'");
    target.sexLayout = finder.castView(view, R.id.sex_layout, "field 'sexLayout'");
    view = finder.findRequiredView(source, R.id.oldpassword, "field 'oldpassword'");
    target.oldpassword = finder.castView(view, R.id.oldpassword, "field 'oldpassword'");
    view = finder.findRequiredView(source, R.id.newpassword, "field 'newpassword'");
    target.newpassword = finder.castView(view, R.id.newpassword, "field 'newpassword'");
    view = finder.findRequiredView(source, R.id.cpassword, "field 'cpassword'");
    target.cpassword = finder.castView(view, R.id.cpassword, "field 'cpassword'");
    view = finder.findRequiredView(source, R.id.edit_psw_layout, "field 'editPswLayout'");
    target.editPswLayout = finder.castView(view, R.id.edit_psw_layout, "field 'editPswLayout'");
  }

  @Override
  public void unbind(T target) {
    target.edittext = null;
    target.edit = null;
    target.editLayout = null;
    target.secret = null;
    target.male = null;
    target.female = null;
    target.sexLayout = null;
    target.oldpassword = null;
    target.newpassword = null;
    target.cpassword = null;
    target.editPswLayout = null;
  }
}
