/*
 * Looks up five views in the activity's layout and copies them into its fields. bind finds each id
 * and casts it to the field's type, and unbind sets the same five fields back to null.
 */
package com.vallavel.nicezu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vallavel.nicezu.R;

public class CityHouseListActivity$$ViewBinder<T extends CityHouseListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails on a missing id, so the layout must hold title, back, tv1, tv2 and tv3.
   * The quoted text names the field in that failure. The ids tv1, tv2 and tv3 fill tvDate,
   * tvLocation and tvPrice.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.tv1, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv1, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv2, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tv2, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.tv3, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv3, "field 'tvPrice'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.back = null;
    target.tvDate = null;
    target.tvLocation = null;
    target.tvPrice = null;
  }
}
