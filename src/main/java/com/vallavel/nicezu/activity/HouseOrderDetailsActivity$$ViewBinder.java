/*
 * Copies the layout's views into HouseOrderDetailsActivity's fields and clears them again.
 * ButterKnife.bind(this) in the activity's onCreate reaches bind here, and unbind sets all 21
 * fields back to null. Each view is looked up by its id and then cast to the type of the field it
 * is assigned to. The quoted string names that field in the error raised when the id is missing
 * from the layout or the view has another type.
 */
package com.vallavel.nicezu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vallavel.nicezu.R;

public class HouseOrderDetailsActivity$$ViewBinder<T extends com.vallavel.nicezu.activity.HouseOrderDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the activity itself when bound with ButterKnife.bind(this), so finder searches its
   * content view. That view must already be set, or the first required lookup throws.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null, so once bind returns every listed field
    // holds a view. The layout must contain all 21 ids, including price and other, which the
    // activity hides.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    // castView takes its target type from the field, for example TextView for title, so a layout
    // that declares R.id.title as another widget fails here rather than on later use.
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.order, "field 'order'");
    target.order = finder.castView(view, R.id.order, "field 'order'");
    view = finder.findRequiredView(source, R.id.order_title, "field 'orderTitle'");
    target.orderTitle = finder.castView(view, R.id.order_title, "field 'orderTitle'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.order_id, "field 'orderId'");
    target.orderId = finder.castView(view, R.id.order_id, "field 'orderId'");
    view = finder.findRequiredView(source, R.id.order_status, "field 'orderStatus'");
    target.orderStatus = finder.castView(view, R.id.order_status, "field 'orderStatus'");
    view = finder.findRequiredView(source, R.id.house_id, "field 'houseId'");
    target.houseId = finder.castView(view, R.id.house_id, "field 'houseId'");
    view = finder.findRequiredView(source, R.id.from_date, "field 'from_date'");
    target.from_date = finder.castView(view, R.id.from_date, "field 'from_date'");
    view = finder.findRequiredView(source, R.id.to_date, "field 'to_date'");
    target.to_date = finder.castView(view, R.id.to_date, "field 'to_date'");
    view = finder.findRequiredView(source, R.id.total_day, "field 'total_day'");
    target.total_day = finder.castView(view, R.id.total_day, "field 'total_day'");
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
    view = finder.findRequiredView(source, R.id.cancel_order, "field 'cancel_order'");
    target.cancel_order = finder.castView(view, R.id.cancel_order, "field 'cancel_order'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.other, "field 'other'");
    target.other = finder.castView(view, R.id.other, "field 'other'");
  }

  /**
   * Setting the fields to null drops the references to the views; any code that reads these fields
   * after unbind, such as a late network callback writing text, then meets null.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.back = null;
    target.order = null;
    target.orderTitle = null;
    target.image = null;
    target.orderId = null;
    target.orderStatus = null;
    target.houseId = null;
    target.from_date = null;
    target.to_date = null;
    target.total_day = null;
    target.housePrice = null;
    target.totalPrice = null;
    target.landlord = null;
    target.deposit = null;
    target.mobile = null;
    target.user_name = null;
    target.order_textview = null;
    target.cancel_order = null;
    target.price = null;
    target.other = null;
  }
}
