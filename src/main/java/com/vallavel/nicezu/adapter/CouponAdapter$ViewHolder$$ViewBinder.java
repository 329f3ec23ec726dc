/*
 * Generated ButterKnife binder for CouponAdapter.ViewHolder. bind finds each of the six required
 * views by id in the source and casts it into the matching holder field, and unbind sets all six
 * fields back to null. findRequiredView fails with the quoted field description when an id is
 * absent from the inflated layout.
 */
package com.vallavel.nicezu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vallavel.nicezu.R;

public class CouponAdapter$ViewHolder$$ViewBinder<T extends com.vallavel.nicezu.adapter.CouponAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.from, "field 'from'");
    target.from = finder.castView(view, R.id.from, "field 'from'");
    view = finder.findRequiredView(source, R.id.min_price, "field 'minPrice'");
    target.minPrice = finder.castView(view, R.id.min_price, "field 'minPrice'");
    view = finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = finder.castView(view, R.id.num, "field 'num'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
  }

  /**
   * After this call the holder no longer references any of the row's views.
   */
  @Override public void unbind(T target) {
    target.price = null;
    target.status = null;
    target.from = null;
    target.minPrice = null;
    target.num = null;
    target.date = null;
  }
}
