/*
 * Account page whose content depends on App.checkIsLogin. updateUI shows either a login prompt, or
 * the user's name, pending-payment and coupon texts with a logout entry. It runs on every onResume
 * and again once logout is confirmed, so the page follows changes made in other activities. Views
 * come from two sources: ButterKnife fills the @Bind fields through the generated binder, and the
 * rest are found with findViewById; onClick serves both sets. Entries that need an account open
 * their activity with a "title" extra, or open the login activity when nobody is logged in.
 */
package com.vallavel.nicezu.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.activity.FavorAndHistoryHouseListActivity;
import com.vallavel.nicezu.activity.LoginAndRegisterActivity;
import com.vallavel.nicezu.activity.SelfInformationActivity;
import com.vallavel.nicezu.activity.UserCouponsActivity;
import com.vallavel.nicezu.utils.DialogUtil;
import com.vallavel.nicezu.utils.update.UpdateManager;

public class MineFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MineFragment";
    /**
     * Replaced from the "title" argument when arguments exist; it is only logged.
     */
    private String mTitle = "Default";
    private RelativeLayout contact_service;
    private LinearLayout loginLayout;
    private LinearLayout userinfoLayout;
    private RelativeLayout userorderLayout;
    private LinearLayout logout;
    private ImageView usericon;
    private TextView username;
    private TextView order_textview;
    private TextView discount_textview;


    /**
     * Package-visible so the generated binder can assign them. They are null outside the span
     * between bind in onCreateView and unbind in onDestroyView.
     */
    @Bind(R.id.coupon_layout)
    RelativeLayout coupon_layout;
    @Bind(R.id.login_coupon)
    LinearLayout login_coupon;
    @Bind(R.id.favor)
    RelativeLayout favor;
    @Bind(R.id.history)
    RelativeLayout history;
    @Bind(R.id.self_info)
    RelativeLayout self_info;
    @Bind(R.id.update_password)
    RelativeLayout update_password;
    @Bind(R.id.checkUpdate)
    RelativeLayout checkUpdate;
    @Bind(R.id.waitpay)
    TextView waitpay;
    @Bind(R.id.coupons)
    TextView coupons;

    /**
     * The binder wires this with a debounced click listener; it does not go through onClick.
     */
    @OnClick(R.id.checkUpdate)
    void checkUpdate() {//检测更新
        UpdateManager mUpdateManager = new UpdateManager(getActivity(), true);
        mUpdateManager.checkUpdate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");
        }
        Log.e(TAG, mTitle);
        View view = inflater.inflate(R.layout.fragment_mine_main, container, false);
        // Binding has to come before the setOnClickListener calls below on the bound fields, which
        // are null until then.
        ButterKnife.bind(this, view);
        //联系客服
        contact_service = (RelativeLayout) view.findViewById(R.id.contact_service);
        contact_service.setOnClickListener(this);
        //登录layout
        loginLayout = (LinearLayout) view.findViewById(R.id.login_layout);
        Button login = (Button) view.findViewById(R.id.login);
        login.setOnClickListener(this);
        userinfoLayout = (LinearLayout) view.findViewById(R.id.userinfo_layout);
        usericon = (ImageView) view.findViewById(R.id.usericon);
        username = (TextView) view.findViewById(R.id.username);
        userorderLayout = (RelativeLayout) view.findViewById(R.id.userorder_layout);
        order_textview = (TextView) view.findViewById(R.id.order_textview);
        // Its click listener is set only in setLoginViews, which is also where it becomes visible.
        logout = (LinearLayout) view.findViewById(R.id.logout);
        coupon_layout.setOnClickListener(this);
        login_coupon.setOnClickListener(this);
        favor.setOnClickListener(this);
        history.setOnClickListener(this);
        self_info.setOnClickListener(this);
        update_password.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
        // Evaluated again on each resume, so returning from the login or profile screens updates
        // the page.
        updateUI();
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView");
        super.onDestroyView();
        // Clears only the @Bind fields; the findViewById fields keep the old views until the next
        // onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.e(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // A logged-out user on any gated entry is sent to LoginAndRegisterActivity titled "登录".
        // The title extra is how shared activities tell entries apart: favor and history both open
        // FavorAndHistoryHouseListActivity.
        switch (v.getId()) {
            case R.id.login:
                intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                intent.putExtra("title", "登录");
                getActivity().startActivity(intent);
                break;
            // Both coupon views lead to the same screen.
            case R.id.login_coupon:   //我的优惠卷
            case R.id.coupon_layout:
                if (App.checkIsLogin()) {   //已经登录
                    intent = new Intent(getActivity(), UserCouponsActivity.class);
                    intent.putExtra("title", "我的优惠券");
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                    intent.putExtra("title", "登录");
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.favor:  //我的收藏
                if (App.checkIsLogin()) {   //已经登录
                    intent = new Intent(getActivity(), FavorAndHistoryHouseListActivity.class);
                    intent.putExtra("title", "我的收藏");
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                    intent.putExtra("title", "登录");
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.history:   //浏览记录
                if (App.checkIsLogin()) {   //已经登录
                    intent = new Intent(getActivity(), FavorAndHistoryHouseListActivity.class);
                    intent.putExtra("title", "浏览记录");
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                    intent.putExtra("title", "登录");
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.self_info:   //个人信息
                if (App.checkIsLogin()) {   //已经登录
                    intent = new Intent(getActivity(), SelfInformationActivity.class);
                    intent.putExtra("title", "个人信息");
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                    intent.putExtra("title", "登录");
                    getActivity().startActivity(intent);
                }
                break;
            // Opens the same SelfInformationActivity as self_info; only the title extra differs.
            case R.id.update_password:  //修改密码
                if (App.checkIsLogin()) {   //已经登录
                    intent = new Intent(getActivity(), SelfInformationActivity.class);
                    intent.putExtra("title", "修改密码");
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                    intent.putExtra("title", "登录");
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.contact_service:
                // The number is passed twice to DialogUtil.dial, inside the displayed message and
                // on its own.
                String phone_num = "4000123456";
                String message = "客服电话: " + phone_num;
                DialogUtil.dial(message, phone_num, getActivity());
                break;
            case R.id.logout:
                // The listener given to DialogUtil.clear calls App.clearUser and then updateUI at
                // once, so the page switches to the login prompt without waiting for onResume.
                DialogUtil.clear(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.clearUser();
                        updateUI();
                    }
                });
                break;
        }
    }

    private void updateUI() {
        if (App.checkIsLogin()) {
            Log.e(TAG, "已经登录");
            setLoginViews();
        } else {
            Log.e(TAG, "未登录");
            setNormalViews();
        }
    }

    /**
     * Fills the texts from App.getUserSP under the keys name, waitpay and coupons, and sets the
     * icon to a fixed drawable.
     */
    private void setLoginViews() {
        loginLayout.setVisibility(View.GONE);
        userinfoLayout.setVisibility(View.VISIBLE);
        userorderLayout.setVisibility(View.VISIBLE);
        logout.setVisibility(View.VISIBLE);
        logout.setOnClickListener(this);
        usericon.setBackgroundResource(R.drawable.icon_face_boy);
        username.setText(App.getUserSP("name"));
        waitpay.setText(App.getUserSP("waitpay"));
        coupons.setText(App.getUserSP("coupons"));
    }

    /**
     * Changes visibility only. Texts set by setLoginViews stay in the hidden views until the next
     * login display.
     */
    private void setNormalViews() {
        loginLayout.setVisibility(View.VISIBLE);
        userinfoLayout.setVisibility(View.GONE);
        userorderLayout.setVisibility(View.GONE);
        logout.setVisibility(View.GONE);
    }
}
