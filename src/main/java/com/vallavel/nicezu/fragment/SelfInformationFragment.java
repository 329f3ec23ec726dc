/*
 * Shows user profile values read with App.getUserSP and opens an edit screen for each editable
 * field. onClick packs a storage key, the current text and a title into a Bundle for a new
 * UpdateSelfInfoFragment. It then passes that fragment to SelfInformationActivity.changeFragment.
 * The lifecycle overrides only log and call through to super, apart from onDestroyView, which also
 * unbinds the views.
 */
package com.vallavel.nicezu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.activity.SelfInformationActivity;

/**
 * Silences Android lint's CutPasteId check for the class.
 */
@SuppressLint("CutPasteId")
public class SelfInformationFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "SelfInformationFragment";

    @Bind(R.id.username)
    TextView username;
    @Bind(R.id.nickname)
    TextView nickname;
    @Bind(R.id.mobile)
    TextView mobile;
    @Bind(R.id.email)
    TextView email;
    @Bind(R.id.qq)
    TextView qq;
    @Bind(R.id.sex)
    TextView sex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_self, container, false);
        ButterKnife.bind(this, view);

        // username gets no listener, so it is shown but not editable. onClick has no case for it.
        nickname.setOnClickListener(this);
        mobile.setOnClickListener(this);
        email.setOnClickListener(this);
        qq.setOnClickListener(this);
        sex.setOnClickListener(this);
        // These storage keys match the "key" values onClick sends. Note that the nickname view
        // reads and edits "name".
        username.setText(App.getUserSP("username"));
        nickname.setText(App.getUserSP("name"));
        mobile.setText(App.getUserSP("mobile"));
        email.setText(App.getUserSP("email"));
        qq.setText(App.getUserSP("qq"));
        String mSex = App.getUserSP("sex");
        // The stored code maps "0", "1" and "2" to 保密, 男 and 女. Any other value leaves the
        // layout's own text in place.
        switch (mSex) {
            case "0":
                sex.setText("保密");
                break;
            case "1":
                sex.setText("男");
                break;
            case "2":
                sex.setText("女");
                break;

        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated");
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
        // Only the five views given this listener reach here, and each has a case, so the bundle
        // is always filled.
        Bundle bundle = new Bundle();
        UpdateSelfInfoFragment mUpdate = new UpdateSelfInfoFragment();
        switch (v.getId()) {
            case R.id.mobile:
                bundle.putString("key", "mobile");
                bundle.putString("text", mobile.getText().toString());
                bundle.putString("title", "修改手机");
                break;
            case R.id.email:
                bundle.putString("key", "email");
                bundle.putString("text", email.getText().toString());
                bundle.putString("title", "修改邮箱");
                break;
            case R.id.qq:
                bundle.putString("key", "qq");
                bundle.putString("text", qq.getText().toString());
                bundle.putString("title", "修改QQ");
                break;
            case R.id.nickname:
                // The key is "name", not "nickname", matching the storage key read in
                // onCreateView.
                bundle.putString("key", "name");
                bundle.putString("text", nickname.getText().toString());
                bundle.putString("title", "修改姓名");
                break;
            case R.id.sex:
                bundle.putString("key", "sex");
                // Sends the shown label such as 男, not the stored code "1".
                bundle.putString("text", sex.getText().toString());
                bundle.putString("title", "修改性别");

                break;
        }
        mUpdate.setArguments(bundle);
        SelfInformationActivity.changeFragment(mUpdate, true);
    }
}
