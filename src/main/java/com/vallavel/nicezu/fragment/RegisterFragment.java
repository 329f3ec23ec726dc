/*
 * Shows a registration form and, when its register button is tapped with the terms box ticked,
 * posts the entered fields to the registration endpoint. A reply with status "0" carries the new
 * user as JSON in msg. That user is stored through App.storeUser and the host activity is
 * finished, while status "1" shows msg as a toast. The lifecycle overrides other than onCreateView
 * only log and call through.
 */
package com.vallavel.nicezu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.model.SampleJSON;
import com.vallavel.nicezu.model.User;
import com.vallavel.nicezu.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class RegisterFragment extends Fragment {
    private static final String TAG = "RegisterFragment";
    /**
     * Form fields looked up in onCreateView; register reads their text at click time.
     */
    private EditText username, name, email, mobile, qq, password, cpassword;
    private CheckBox agree;
    private LinearLayout register;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        username = (EditText) view.findViewById(R.id.username);
        name = (EditText) view.findViewById(R.id.name);
        email = (EditText) view.findViewById(R.id.email);
        mobile = (EditText) view.findViewById(R.id.mobile);
        qq = (EditText) view.findViewById(R.id.qq);
        password = (EditText) view.findViewById(R.id.password);
        cpassword = (EditText) view.findViewById(R.id.cpassword);
        agree = (CheckBox) view.findViewById(R.id.agree);
        register = (LinearLayout) view.findViewById(R.id.register);
        // If the terms box is not ticked, no request is sent and a toast asks for agreement.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick()");
                if (agree.isChecked()) {
                    register();
                } else {
                    ToastUtil.toast("只有同意用户条款才能注册");
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated");
    }

    /**
     * Like the other plain lifecycle overrides here, this only logs before calling through.
     */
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

    /**
     * 注册
     */
    private void register() {
        // Builds and posts one registration request; each tap on the button sends a new one.
        String url = "https://api.rental.example/user/reg/";
        RequestParams realParams = new RequestParams();
        String timestamp = Api.getTimestamp();
        realParams.put("timestamp", timestamp);
        // Unlike OrderFragment.doOrder, auth here is computed from the timestamp alone, with no
        // uid or salt.
        realParams.put("auth", Api.getAuth(timestamp));
        // Values are sent exactly as typed, with no checks here. password and cpassword are both
        // sent and are not compared in this method.
        realParams.put("username", username.getText().toString());
        realParams.put("name", name.getText().toString());
        realParams.put("email", email.getText().toString());
        realParams.put("mobile", mobile.getText().toString());
        realParams.put("qq", qq.getText().toString());
        realParams.put("password", password.getText().toString());
        realParams.put("cpassword", cpassword.getText().toString());
        // The catch covers only failures while creating and starting the request. Network and HTTP
        // errors arrive in onFailure instead.
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, realParams, new BaseJsonHttpResponseHandler<SampleJSON>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SampleJSON response) {
                    Log.e(TAG, "onSuccess: " + rawJsonResponse);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(rawJsonResponse);
                        // A missing status or msg throws JSONException, which is only printed.
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // Statuses other than "0" and "1" fall through without any feedback to the
                        // user.
                        switch (status) {
                            case "0":
                                Gson mGson = new Gson();
                                User user = mGson.fromJson(msg, User.class);
                                App.storeUser(user);
                                // The reply can arrive after the fragment is detached, when
                                // getActivity() returns null. In that case the user is still
                                // stored.
                                if (getActivity() != null)
                                    getActivity().finish();
                                break;
                            case "1":
                                ToastUtil.toast(msg);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SampleJSON errorResponse) {
                    Log.e(TAG, "onFailure");
                    // Every transport failure shows the same fixed toast; statusCode and the body
                    // are not read.
                    ToastUtil.toast("网络不给力,请稍后重试...");
                }

                @Override
                protected SampleJSON parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    // Jackson reads the first SampleJSON value from the body, while onSuccess
                    // works from rawJsonResponse instead.
                    Log.e(TAG, "parseResponse");
                    return new ObjectMapper().readValues(new JsonFactory().createParser(rawJsonData), SampleJSON.class).next();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
