/*
 * Hosts one of three fragments, chosen by the title extra, inside R.id.login_register_fragment,
 * and shows that title in the header. The fragment manager and the title view are kept in static
 * fields, so fragments can swap content and title through the static methods. These calls work
 * only after onCreate has set those fields, and they act on the most recently created instance.
 */
package com.vallavel.nicezu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vallavel.nicezu.R;
import com.vallavel.nicezu.fragment.LoginFragment;
import com.vallavel.nicezu.fragment.SelfInformationFragment;
import com.vallavel.nicezu.fragment.UpdateSelfInfoFragment;

public class SelfInformationActivity extends FragmentActivity implements View.OnClickListener {
    private static TextView mTitleTextview;
    private static final String TAG = "SelfInformationActivity";
    public static FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.e(TAG, "onCreate");
        findViewById(R.id.back).setOnClickListener(this);
        mTitleTextview = (TextView) findViewById(R.id.title);
        fm = getSupportFragmentManager();
        Intent i = getIntent();
        String key = i.getStringExtra("title");
        Bundle bundle = getIntent().getExtras();
        // Switching on a String throws if the "title" extra is absent. A non-null title also means
        // getExtras() is non-null, so bundle can be written to below. Unknown titles add no
        // fragment, but the title text is still set. A recreated activity keeps the fragment the
        // fragment manager restored.
        if (savedInstanceState == null) switch (key) {
            case "个人信息":
                initFragment(new SelfInformationFragment());
                break;
            case "登录":
                LoginFragment loginFragment = new LoginFragment();
                bundle.putBoolean("startFromActivity", true);
                loginFragment.setArguments(bundle);
                initFragment(loginFragment);
                break;
            case "修改密码":
                UpdateSelfInfoFragment updateSelfInfoFragment = new UpdateSelfInfoFragment();
                bundle.putString("title", "修改密码");
                bundle.putString("key", "password");
                updateSelfInfoFragment.setArguments(bundle);
                initFragment(updateSelfInfoFragment);
                break;
        }
        mTitleTextview.setText(key);
    }

    /**
     * Called from fragments to swap in f with a back-stack entry; fm is null until some instance's
     * onCreate has run.
     */
    public static void changeFragment(Fragment f) {
        changeFragment(f, false);
    }

    private static void initFragment(Fragment f) {
        changeFragment(f, true);
    }

    /**
     * With init true the transaction skips the back stack, so no entry leads back to an empty
     * container. Later swaps are added to the back stack, but onBackPressed finishes the activity
     * outright, so the back key never pops them.
     */
    public static void changeFragment(Fragment f, boolean init) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.login_register_fragment, f);
        if (!init)
            ft.addToBackStack(null);

        ft.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * Sets the header of the most recently created instance, replacing the title text set in
     * onCreate.
     */
    public static void changeTitle(String key) {
        mTitleTextview.setText(key);
    }
}
