/*
 * Binds FavorAndHistoryHouseListActivity's title, clear_his, back and condition fields to the
 * views with matching ids, each cast to its field's type, and sets them back to null on unbind.
 */
package com.vallavel.nicezu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vallavel.nicezu.R;

public class FavorAndHistoryHouseListActivity$$ViewBinder<T extends FavorAndHistoryHouseListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes findRequiredView fail with the quoted field name in its message, so the
   * layout must contain all four views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.clear_his, "field 'clear_his'");
    target.clear_his = finder.castView(view, R.id.clear_his, "field 'clear_his'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.condition, "field 'condition'");
    target.condition = finder.castView(view, R.id.condition, "field 'condition'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.clear_his = null;
    target.back = null;
    target.condition = null;
  }
}
