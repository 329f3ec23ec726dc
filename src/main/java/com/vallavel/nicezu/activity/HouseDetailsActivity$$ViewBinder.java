/*
 * Wires the detail screen's views into a HouseDetailsActivity. bind looks up eight views by id
 * from the source, casts each to its field's type, stores it on the target and attaches the back
 * click handler. unbind clears the same eight fields. ButterKnife.bind on the activity drives
 * bind, so it must run after the layout is set.
 */
package com.vallavel.nicezu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vallavel.nicezu.R;

public class HouseDetailsActivity$$ViewBinder<T extends HouseDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from the layout, using the quoted description in
   * its message. A layout missing any of these eight ids therefore fails here rather than leaving
   * a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The debouncing listener drops repeat taps that arrive in quick succession, so target.back
    // runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.house_id, "field 'houseId'");
    target.houseId = finder.castView(view, R.id.house_id, "field 'houseId'");
    view = finder.findRequiredView(source, R.id.des, "field 'des'");
    target.des = finder.castView(view, R.id.des, "field 'des'");
    view = finder.findRequiredView(source, R.id.ptotal, "field 'ptotal'");
    target.ptotal = finder.castView(view, R.id.ptotal, "field 'ptotal'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.favor, "field 'favor'");
    target.favor = finder.castView(view, R.id.favor, "field 'favor'");
    view = finder.findRequiredView(source, R.id.landlord_layout, "field 'landlord_layout'");
    target.landlord_layout = finder.castView(view, R.id.landlord_layout, "field 'landlord_layout'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.back = null;
    target.houseId = null;
    target.des = null;
    target.ptotal = null;
    target.price = null;
    target.favor = null;
    target.landlord_layout = null;
  }
}
