/*
 * Login form fragment. The login button posts a timestamp, its signature, the username and the
 * password. The reply is first parsed by parseResponse into a SampleJSON, but onSuccess reads the
 * raw text again with org.json. Status "0" means success: msg is read as a User, stored through
 * App.storeUser, and then the order screen is opened when a "dataItem" argument was given, and the
 * host activity closes. The register button swaps in the registration form and title through
 * SelfInformationActivity's static methods.
 */
package com.vallavel.nicezu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.activity.HouseOrderActivity;
import com.vallavel.nicezu.activity.SelfInformationActivity;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.model.SampleJSON;
import com.vallavel.nicezu.model.User;
import com.vallavel.nicezu.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user in and stores them. Started from a house's order button (a "dataItem" argument),
 * it goes on to the order screen for that house.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "LoginFragment";
    private EditText username, password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        username = (EditText) view.findViewById(R.id.username);
        password = (EditText) view.findViewById(R.id.password);
        view.findViewById(R.id.login).setOnClickListener(this);
        view.findViewById(R.id.register).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.register:
                // The title is changed together with the fragment, so the header matches the
                // registration form.
                SelfInformationActivity.changeFragment(new RegisterFragment());
                SelfInformationActivity.changeTitle("注册");
                break;
        }
    }

    private void login() {
        String url = "https://api.rental.example/user/login/";
        RequestParams params = new RequestParams();
        // The same timestamp is sent and signed, because the server recomputes auth from the
        // timestamp it receives.
        String timestamp = Api.getTimestamp();
        params.put("timestamp", timestamp);
        params.put("auth", Api.getAuth(timestamp));
        params.put("username", username.getText().toString());
        params.put("password", password.getText().toString());
        // The library calls these handlers back on the thread that created the handler, here the
        // main thread, so toasts and startActivity can be called directly.
        new AsyncHttpClient().post(url, params, new BaseJsonHttpResponseHandler<SampleJSON>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SampleJSON response) {
                Log.e(TAG, "onSuccess: " + rawJsonResponse);
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    // Android's JSONObject.getString turns a non-string value into its JSON text,
                    // so an object msg comes back as JSON that Gson can parse. A missing key
                    // throws JSONException, which is only printed.
                    String msg = jsonObject.getString("msg");
                    // Compared as text; a numeric 0 also matches because getString turns it into
                    // "0". For other statuses msg is the message shown to the user.
                    if (!"0".equals(jsonObject.getString("status"))) {
                        ToastUtil.toast(msg);
                        return;
                    }
                    // Gson fills User's fields from msg's keys, and storeUser then saves every
                    // non-null public field, uid included, which makes App.checkIsLogin true.
                    App.storeUser(new Gson().fromJson(msg, User.class));
                    Bundle arguments = getArguments();
                    // The house passed in by the order button is handed on unchanged, so the user
                    // lands on its order screen once logged in.
                    if (arguments != null && arguments.getSerializable("dataItem") != null) {
                        Intent intent = new Intent(getActivity(), HouseOrderActivity.class);
                        intent.putExtra("dataItem", arguments.getSerializable("dataItem"));
                        startActivity(intent);
                    }
                    // Runs on every successful login, so the login screen closes whether or not
                    // the order screen was opened.
                    getActivity().finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SampleJSON errorResponse) {
                Log.e(TAG, "onFailure");
                ToastUtil.toast("网络不给力,请稍后重试...");
            }

            @Override
            protected SampleJSON parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Reads only the first root value of the text into SampleJSON, whose annotation
                // lets unknown fields be ignored.
                return new ObjectMapper().readValues(new JsonFactory().createParser(rawJsonData), SampleJSON.class).next();
            }
        });
    }
}
