/*
 * Checks for a newer app build and offers it. checkUpdate posts a timestamp and an auth value made
 * from it to the version endpoint, and on a reply reads the "msg" object and compares its
 * versionCode with the installed one. A higher code opens a dialog whose download button opens the
 * given url. Otherwise, and on any failure, a toast appears only when isShowMsg is set.
 */
package com.vallavel.nicezu.utils.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.RequestParams;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.utils.HttpClient;
import com.vallavel.nicezu.utils.MyAsyncHttpResponseHandler;
import com.vallavel.nicezu.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Asks the server for the newest version and offers its download when it is newer than the
 * installed one.
 */
public class UpdateManager {
    private static final String UPDATE_URL = "version/";
    private Context mContext;
    /** Whether "already newest" and failures are shown too. */
    private boolean isShowMsg;

    public UpdateManager(Context context, boolean isShowMsg) {
        mContext = context;
        this.isShowMsg = isShowMsg;
    }

    public void checkUpdate() {
        RequestParams params = new RequestParams();
        // Both parameters come from this one timestamp, so the auth value matches the time sent
        // with it.
        String timestamp = Api.getTimestamp();
        params.put("timestamp", timestamp);
        params.put("auth", Api.getAuth(timestamp));
        HttpClient.sendHttp(HttpClient.HttpMethod.POST, UPDATE_URL, params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject msg = new JSONObject(new String(responseBody, "UTF-8")).getJSONObject("msg");
                    // The test is strictly greater, so an equal code counts as up to date: a
                    // server code of 12 against an installed 12 shows the already-newest toast.
                    if (msg.getInt("versionCode") > App.mApplication.getPackageInfo().versionCode) {
                        showNoticeDialog(msg.getString("versionName"), msg.getString("notes"), msg.getString("url"));
                    } else if (isShowMsg) {
                        ToastUtil.toast("当前已是最新版本");
                    }
                } catch (Exception e) {
                    // Bad JSON, a missing key or an unsupported charset all end here, so the user
                    // sees them the same way as a failed request.
                    onFailure(statusCode, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (isShowMsg) {
                    ToastUtil.toast("检查更新失败");
                }
            }
        }, mContext);
    }

    private void showNoticeDialog(String versionName, String notes, final String url) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + versionName)
                .setMessage(notes)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW with the parsed url lets the system pick an app that can
                        // open it. The negative button has no listener, so it only closes the
                        // dialog.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
