/*
 * ButterKnife view binder for MineFragment. bind looks up each view by id in source, failing
 * through findRequiredView when one is absent, then casts it and stores it in the matching
 * package-visible field of the target. The checkUpdate view also gets a click listener that calls
 * target.checkUpdate(). unbind clears the same nine fields, so they are usable only between the
 * two calls.
 */
package com.vallavel.nicezu.fragment;

import android.view.View;

import com.vallavel.nicezu.R;

public class MineFragment$$ViewBinder<T extends com.vallavel.nicezu.fragment.MineFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.coupon_layout, "field 'coupon_layout'");
        target.coupon_layout = finder.castView(view, R.id.coupon_layout, "field 'coupon_layout'");
        view = finder.findRequiredView(source, R.id.login_coupon, "field 'login_coupon'");
        target.login_coupon = finder.castView(view, R.id.login_coupon, "field 'login_coupon'");
        view = finder.findRequiredView(source, R.id.favor, "field 'favor'");
        target.favor = finder.castView(view, R.id.favor, "field 'favor'");
        view = finder.findRequiredView(source, R.id.history, "field 'history'");
        target.history = finder.castView(view, R.id.history, "field 'history'");
        view = finder.findRequiredView(source, R.id.self_info, "field 'self_info'");
        target.self_info = finder.castView(view, R.id.self_info, "field 'self_info'");
        view = finder.findRequiredView(source, R.id.update_password, "field 'update_password'");
        target.update_password = finder.castView(view, R.id.update_password, "field 'update_password'");
        // The description names both the field and the method because this one view serves both;
        // it is the text reported if the view is missing.
        view = finder.findRequiredView(source, R.id.checkUpdate, "field 'checkUpdate' and method 'checkUpdate'");
        target.checkUpdate = finder.castView(view, R.id.checkUpdate, "field 'checkUpdate'");
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive right after one it
        // has just handled, so rapid taps start a single update check.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View view) {
                        target.checkUpdate();
                    }
                });
        view = finder.findRequiredView(source, R.id.waitpay, "field 'waitpay'");
        target.waitpay = finder.castView(view, R.id.waitpay, "field 'waitpay'");
        view = finder.findRequiredView(source, R.id.coupons, "field 'coupons'");
        target.coupons = finder.castView(view, R.id.coupons, "field 'coupons'");
    }

    @Override
    public void unbind(T target) {
        // Reached from MineFragment.onDestroyView through ButterKnife.unbind. Clearing the fields
        // stops the fragment from holding the destroyed views.
        target.coupon_layout = null;
        target.login_coupon = null;
        target.favor = null;
        target.history = null;
        target.self_info = null;
        target.update_password = null;
        target.checkUpdate = null;
        target.waitpay = null;
        target.coupons = null;
    }
}
