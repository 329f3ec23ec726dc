/*
 * Binds each view field of HouseOrderActivity to its view in the activity's layout, and clears
 * them again. ButterKnife calls bind with a Finder that looks views up in source, the object
 * passed to ButterKnife.bind. Each field takes two steps: a lookup by resource id, then a cast to
 * the field's declared type. Every lookup is required, so bind can only succeed after the layout
 * holding all these ids has been set. unbind reverses all seventeen assignments.
 */
package com.vallavel.nicezu.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vallavel.nicezu.R;

public class HouseOrderActivity$$ViewBinder<T extends HouseOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception when source has no view with the given id, and the quoted
   * text names the field in that error. Binding therefore stops at the first id the layout lacks.
   * castView then assigns the view to the field's declared type, such as EditText for mobile and
   * user_name or RelativeLayout for dateLayout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The one local view is reused for every lookup; only the field assignment keeps each result.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.order_title, "field 'orderTitle'");
    target.orderTitle = finder.castView(view, R.id.order_title, "field 'orderTitle'");
    view = finder.findRequiredView(source, R.id.order_type, "field 'orderType'");
    target.orderType = finder.castView(view, R.id.order_type, "field 'orderType'");
    view = finder.findRequiredView(source, R.id.from_date, "field 'fromDate'");
    target.fromDate = finder.castView(view, R.id.from_date, "field 'fromDate'");
    view = finder.findRequiredView(source, R.id.to_date, "field 'toDate'");
    target.toDate = finder.castView(view, R.id.to_date, "field 'toDate'");
    view = finder.findRequiredView(source, R.id.total_day, "field 'totalDay'");
    target.totalDay = finder.castView(view, R.id.total_day, "field 'totalDay'");
    view = finder.findRequiredView(source, R.id.date, "field 'dateLayout'");
    target.dateLayout = finder.castView(view, R.id.date, "field 'dateLayout'");
    view = finder.findRequiredView(source, R.id.house_price, "field 'housePrice'");
    target.housePrice = finder.castView(view, R.id.house_price, "field 'housePrice'");
    view = finder.findRequiredView(source, R.id.total_price, "field 'totalPrice'");
    target.totalPrice = finder.castView(view, R.id.total_price, "field 'totalPrice'");
    view = finder.findRequiredView(source, R.id.landlord, "field 'landlord'");
    target.landlord = finder.castView(view, R.id.landlord, "field 'landlord'");
    view = finder.findRequiredView(source, R.id.deposit, "field 'deposit'");
    target.deposit = finder.castView(view, R.id.deposit, "field 'deposit'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.order_textview, "field 'order_textview'");
    target.order_textview = finder.castView(view, R.id.order_textview, "field 'order_textview'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.other, "field 'other'");
    target.other = finder.castView(view, R.id.other, "field 'other'");
  }

  /**
   * Sets every field bound above back to null, so the target no longer refers to these views. Any
   * later use of these fields in the activity would throw a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.back = null;
    target.orderTitle = null;
    target.orderType = null;
    target.fromDate = null;
    target.toDate = null;
    target.totalDay = null;
    target.dateLayout = null;
    target.housePrice = null;
    target.totalPrice = null;
    target.landlord = null;
    target.deposit = null;
    target.mobile = null;
    target.user_name = null;
    target.order_textview = null;
    target.price = null;
    target.other = null;
  }
}
