/*
 * Connects OrderFragment's four status tabs to their views. bind looks up each required view by id
 * in the source, stores it in the matching target field, and wires a click listener that calls the
 * target's method of the same name. unbind clears those fields again. bind must run before the
 * target reads the fields; the fragment binds when its view is inflated and unbinds when that view
 * is destroyed.
 */
package com.vallavel.nicezu.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vallavel.nicezu.R;

public class OrderFragment$$ViewBinder<T extends OrderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is missing, findRequiredView fails, and the quoted text names the field and the
    // method that needed it.
    view = finder.findRequiredView(source, R.id.wait_buyer_pay, "field 'waitBuyerPay' and method 'wait_buyer_pay'");
    target.waitBuyerPay = (TextView) finder.castView(view, R.id.wait_buyer_pay, "field 'waitBuyerPay'");
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // causes only one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wait_buyer_pay();
      }
    });
    view = finder.findRequiredView(source, R.id.trade_success, "field 'tradeSuccess' and method 'trade_success'");
    target.tradeSuccess = (TextView) finder.castView(view, R.id.trade_success, "field 'tradeSuccess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trade_success();
      }
    });
    view = finder.findRequiredView(source, R.id.trade_finished, "field 'tradeFinished' and method 'trade_finished'");
    target.tradeFinished = (TextView) finder.castView(view, R.id.trade_finished, "field 'tradeFinished'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trade_finished();
      }
    });
    view = finder.findRequiredView(source, R.id.trade_closed, "field 'tradeClosed' and method 'trade_closed'");
    target.tradeClosed = (TextView) finder.castView(view, R.id.trade_closed, "field 'tradeClosed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trade_closed();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the listeners set in bind stay on the views.
    target.waitBuyerPay = null;
    target.tradeSuccess = null;
    target.tradeFinished = null;
    target.tradeClosed = null;
  }
}
