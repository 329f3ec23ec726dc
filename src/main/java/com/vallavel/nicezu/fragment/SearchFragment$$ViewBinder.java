/*
 * Binds SearchFragment's eight view fields to the views with matching ids in a layout source, and
 * clears them again. bind looks up each id as a required view and casts it to the field's declared
 * type. unbind nulls the same fields, so the fragment keeps no views once its layout is gone.
 */
package com.vallavel.nicezu.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vallavel.nicezu.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails rather than leaving a null field. The quoted text names the field in
    // that failure.
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.city_layout, "field 'city_layout'");
    target.city_layout = finder.castView(view, R.id.city_layout, "field 'city_layout'");
    view = finder.findRequiredView(source, R.id.city, "field 'city'");
    target.city = finder.castView(view, R.id.city, "field 'city'");
    view = finder.findRequiredView(source, R.id.from_date, "field 'fromDate'");
    target.fromDate = finder.castView(view, R.id.from_date, "field 'fromDate'");
    view = finder.findRequiredView(source, R.id.to_date, "field 'toDate'");
    target.toDate = finder.castView(view, R.id.to_date, "field 'toDate'");
    view = finder.findRequiredView(source, R.id.total_day, "field 'totalDay'");
    target.totalDay = finder.castView(view, R.id.total_day, "field 'totalDay'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    // The id is date but the field is dateLayout, so the description uses the field name.
    view = finder.findRequiredView(source, R.id.date, "field 'dateLayout'");
    target.dateLayout = finder.castView(view, R.id.date, "field 'dateLayout'");
  }

  /**
   * Nulls exactly the eight fields that bind set. SearchFragment's search callback tests fromDate
   * for null to tell that this has run.
   */
  @Override public void unbind(T target) {
    target.location = null;
    target.city_layout = null;
    target.city = null;
    target.fromDate = null;
    target.toDate = null;
    target.totalDay = null;
    target.search = null;
    target.dateLayout = null;
  }
}
