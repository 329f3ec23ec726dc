/*
 * Shows one edit screen for the signed-in user and posts the change to the server. The fragment
 * arguments choose the mode: a fixed password title gives a password form, a key containing "sex"
 * gives a three-way picker, and anything else gives a single text field. onCreateView binds the
 * views and picks the mode from "title" and "key", then wires the edit view's click to editUser.
 * editUser signs the request from stored user values, posts it asynchronously, and on status "0"
 * saves the value locally and closes the activity. mTitle is set in onCreateView and read again in
 * editUser, so no click can arrive before the view exists.
 */
package com.vallavel.nicezu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.activity.SelfInformationActivity;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.model.SampleJSON;
import com.vallavel.nicezu.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class UpdateSelfInfoFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "UpdateSelfInfoFragment";
    /**
     * These fields are filled by the generated binder in onCreateView and nulled in onDestroyView.
     * The edit layout acts as the submit button.
     */
    @Bind(R.id.edittext)
    EditText edittext;
    @Bind(R.id.edit)
    LinearLayout edit;
    @Bind(R.id.edit_layout)
    LinearLayout editLayout;
    @Bind(R.id.secret)
    LinearLayout secret;
    @Bind(R.id.male)
    LinearLayout male;
    @Bind(R.id.female)
    LinearLayout female;
    @Bind(R.id.sex_layout)
    LinearLayout sexLayout;
    /**
     * The three password fields are read only by editUser, and only in password mode.
     */
    @Bind(R.id.oldpassword)
    EditText oldpassword;
    @Bind(R.id.newpassword)
    EditText newpassword;
    @Bind(R.id.cpassword)
    EditText cpassword;
    @Bind(R.id.edit_psw_layout)
    LinearLayout editPswLayout;
    /**
     * The title doubles as the mode flag. onCreateView and editUser must compare it the same way
     * or the form and the URL will disagree.
     */
    private String mTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_update_self_info, container, false);
        ButterKnife.bind(this, view);
        // The arguments must be present and must hold non-null "key" and "title", because
        // mTitle.equals and key.contains are called on them without checks.
        final Bundle arguments = getArguments();
        final String key = arguments.getString("key");
        final String text = arguments.getString("text");
        mTitle = arguments.getString("title");

        SelfInformationActivity.changeTitle(mTitle);
        // Password mode hides the text field and shows the three password inputs.
        if (mTitle.equals("修改密码")){
            editLayout.setVisibility(View.GONE);
            editPswLayout.setVisibility(View.VISIBLE);
            edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.e("onClick");
                    // editUser reads all three password fields itself, so the new password passed
                    // here only reaches App.editUser(key, value) after a status "0" reply.
                    editUser(key,newpassword.getText().toString());
                }
            });
        }else{
            if (key.contains("sex")) {
                editLayout.setVisibility(View.GONE);
                sexLayout.setVisibility(View.VISIBLE);
                // The stored code picks the initially selected option. A code other than "0", "1"
                // or "2" selects none, and a null code makes the String switch throw
                // NullPointerException.
                String sex = App.getUserSP("sex");
                switch (sex) {
                    case "0":
                        secret.setSelected(true);
                        break;
                    case "1":
                        male.setSelected(true);
                        break;
                    case "2":
                        female.setSelected(true);
                        break;
                }
                // Routes all three options to this fragment's onClick, which keeps exactly one of
                // them selected.
                secret.setOnClickListener(this);
                male.setOnClickListener(this);
                female.setOnClickListener(this);
            }
            // The text is set even in sex mode, where the text layout is hidden.
            edittext.setText(text);
            edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In sex mode the selected option maps to its code, for example male becomes
                    // "1". If nothing is selected, no request is sent.
                    if (key.contains("sex")) {
                        if (secret.isSelected()) {
                            editUser(key, "0");
                        } else if (male.isSelected()) {
                            editUser(key, "1");
                        } else if (female.isSelected()) {
                            editUser(key, "2");
                        }
                    } else {
                        editUser(key, edittext.getText().toString());
                    }
                }
            });
        }

        return view;
    }

    /**
     * This and the lifecycle overrides below only log before or after calling the superclass.
     */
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
        // Runs after super.onDestroyView and nulls every bound field. Code that touches the views
        // after this point would see null.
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

    /**
     * Sends one profile change. key and value are the parameter sent in text or sex mode, and they
     * are also what gets saved locally on success.
     */
    private void editUser(final String key, final String value) {
        RequestParams realParams = new RequestParams();
        // The same timestamp goes into both the timestamp parameter and the auth value, so the two
        // match.
        final String timestamp = Api.getTimestamp();
        realParams.put("timestamp", timestamp);
        realParams.put("checkuid", App.getUserSP("uid"));
        // auth is derived from the timestamp, the stored uid and the stored salt. checkuid sends
        // the same uid in plain form.
        realParams.put("auth", Api.getSecretAuth(timestamp, App.getUserSP("uid"), App.getUserSP("salt")));
        String url;

        if (mTitle.equals("修改密码")){
            url = "https://appquery.rentals.example/user/editpwd/";
            realParams.put("opassword",oldpassword.getText().toString());
            realParams.put("password",newpassword.getText().toString());
            realParams.put("cpassword",cpassword.getText().toString());
        }else{
            url = "https://appquery.rentals.example/user/edit/";
            // The key itself becomes the parameter name. For example, key "sex" with value "1"
            // posts sex=1 next to the signing fields.
            realParams.put(key, value);
        }

        // Catches exceptions thrown while the client is set up and the post is issued. Errors
        // inside the asynchronous callbacks are not caught here.
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // The post returns at once, and the handler runs later, possibly after the fragment
            // has been detached.
            client.post(url, realParams, new BaseJsonHttpResponseHandler<SampleJSON>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SampleJSON response) {
                    Log.e(TAG, "onSuccess: " + rawJsonResponse);
                    try {
                        JSONObject jObj = new JSONObject(rawJsonResponse);
                        // If "status" or "msg" is missing, getString throws JSONException, which
                        // is caught below, so the user sees nothing.
                        String status = jObj.getString("status");
                        String msg = jObj.getString("msg");
                        switch (status) {
                            // Only "0" updates the local copy with the same key and value and
                            // closes the screen if it is still open. Statuses other than "0" and
                            // "1" show nothing.
                            case "0":
                                ToastUtil.toast(msg);
                                App.editUser(key, value);
                                if (getActivity() != null)
                                    getActivity().finish();
                                break;
                            case "1":
                                ToastUtil.toast("修改失败: " + msg);
                                break;
                        }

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
                protected SampleJSON parseResponse
                        (String rawJsonData,
                         boolean isFailure) throws Throwable {
                    Log.e(TAG, "parseResponse");
                    return new ObjectMapper()
                            .readValues(new JsonFactory().createParser(rawJsonData), SampleJSON.class).next();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.male:
                male.setSelected(true);
                female.setSelected(false);
                secret.setSelected(false);
                break;
            case R.id.female:
                male.setSelected(false);
                female.setSelected(true);
                secret.setSelected(false);
                break;
            case R.id.secret:
                male.setSelected(false);
                female.setSelected(false);
                secret.setSelected(true);
                break;
        }
    }
}
