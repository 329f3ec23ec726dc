/*
 * Shows the signed-in user's coupons in a pull-to-refresh list and reloads them from the server on
 * each refresh or load-more gesture. Both gestures call loadData, which posts a timestamp, the
 * stored uid and an auth value derived from uid and salt, then reads the reply's status and "msg"
 * array. Results reach the UI only as messages to the activity's handler. A HANDLE_DATA message
 * carries the parsed coupon list, which replaces the adapter's data; HANDLE_EXCEPTION shows an
 * error toast. Both messages stop the list's refresh and load-more indicators, and each load
 * replaces the whole list rather than appending a page.
 */
package com.vallavel.nicezu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.adapter.CouponAdapter;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.model.Coupon;
import com.vallavel.nicezu.model.SampleJSON;
import com.vallavel.nicezu.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCouponsActivity extends FragmentActivity implements
        View.OnClickListener, IXListViewRefreshListener, IXListViewLoadMore {
    private static final String TAG = "UserCouponsActivity";
    private XListView mXListView;
    private CouponAdapter mAdapter;
    private List<Coupon> mDatas = new ArrayList<Coupon>();

    private static final int HANDLE_DATA = 0;
    private static final int HANDLE_EXCEPTION = 1;
    // 处理接收的消息
    protected Handler handler = new Handler() {

        // Runs on the looper this handler was bound to when the activity's fields were
        // initialised, and every adapter and list-view change in this class happens here.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HANDLE_DATA: {
                    // The list object itself is handed to the adapter, so after this mDatas and
                    // the adapter share one list.
                    mDatas = (List<Coupon>) msg.obj;

                    mAdapter.setData(mDatas);
                    mAdapter.notifyDataSetChanged();

                    // 停止刷新 和加载更多
                    mXListView.setRefreshTime("1");
                    // Both indicators are stopped because loadData does not record which gesture
                    // started the request.
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    mXListView.invalidate();
                }
                    break;
                case HANDLE_EXCEPTION: {
                    ToastUtil.toast("网络不给力,请稍后重试...");
                    // Only the indicators are reset on error, so the list keeps the coupons from
                    // the last successful load.
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.e("onCreate()");

        setContentView(R.layout.activity_coupons);

        ((TextView) findViewById(R.id.title)).setText("我的优惠劵");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Created here, before any request can start, because handleMessage uses mAdapter and
        // mXListView directly.
        mAdapter = new CouponAdapter(UserCouponsActivity.this);
        mXListView = (XListView) findViewById(R.id.listView);
        mXListView.setAdapter(mAdapter);
        // The activity registers itself for both gestures, and both listeners lead to the same
        // loadData call.
        mXListView.setPullRefreshEnable(this);
        mXListView.setPullLoadEnable(this);

        // 加载数据
        mXListView.setRefreshTime("1");
        mXListView.startRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // No ids are matched, so every click falls to the empty default; the back button has its
        // own listener above.
        int id = v.getId();
        switch (id) {

            default: {

            }
            break;
        }
    }

    /**
     * 加载优惠劵数据
     */
    private void loadData() {

        // A fresh client is built for every load, and whichever HANDLE_DATA message is handled
        // last decides what the list shows.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The timestamp is read once and used both as a parameter and as input to the auth value,
        // so the two fields sent together agree.
        String timestamp = Api.getTimestamp();
        params.put("timestamp", timestamp);
        params.put("checkuid", App.getUserSP("uid"));
        params.put("auth", Api.getSecretAuth(timestamp, App.getUserSP("uid"),
                App.getUserSP("salt")));

        final String url = "https://appquery.example/user/coupons/";

        // This local named handler shadows the activity's Handler field, which is why the
        // callbacks below reach the field as UserCouponsActivity.this.handler.
        final BaseJsonHttpResponseHandler<SampleJSON> handler = new BaseJsonHttpResponseHandler<SampleJSON>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, SampleJSON response) {

                Log.e(TAG, rawJsonResponse);

                try {
                    // The raw body is parsed again with org.json; the SampleJSON built by
                    // parseResponse is not read here.
                    JSONObject json = new JSONObject(rawJsonResponse);
                    String status = json.getString("status");

                    // Maps the string status to an int. Any value other than "0", "1" or "2"
                    // leaves -1, and no branch runs. "1" and "2" show the error.
                    int STATUS = -1;
                    switch (status) {
                        case "0":
                            STATUS = 0; // 成功
                            break;
                        case "1":
                            STATUS = 1; // 失败
                            break;
                        case "2":
                            STATUS = 2;
                            break;
                    }

                    switch (STATUS) {
                        case 0: {
                            JSONArray msg = json.getJSONArray("msg");
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the List<Coupon> element type
                            // for Gson. For example, a "msg" array of two objects yields a
                            // two-element list and an adapter count of 2.
                            List<Coupon> list = gson.fromJson(msg.toString(),
                                    new TypeToken<List<Coupon>>() {
                                    }.getType());

                            Message message = UserCouponsActivity.this.handler.obtainMessage();
                            message.what = HANDLE_DATA;
                            message.obj = list;

                            UserCouponsActivity.this.handler.sendMessage(message);
                        }
                        break;
                        case 1: {
                            UserCouponsActivity.this.handler.sendEmptyMessage(HANDLE_EXCEPTION);
                        }
                        break;
                        case 2: {
                            UserCouponsActivity.this.handler.sendEmptyMessage(HANDLE_EXCEPTION);
                        }
                        break;

                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or has no "status" or "msg" array, ends here. The
                    // list and adapter are left unchanged and the error is shown.
                    e.printStackTrace();
                    UserCouponsActivity.this.handler.sendEmptyMessage(HANDLE_EXCEPTION);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  SampleJSON errorResponse) {
                Logger.e(rawJsonData);
                // A transport or HTTP failure ends the same way as a "1" or "2" status: an error
                // toast and stopped indicators.
                UserCouponsActivity.this.handler.sendEmptyMessage(HANDLE_EXCEPTION);
            }

            @Override
            protected SampleJSON parseResponse(String rawJsonData,
                                               boolean isFailure) throws Throwable {
                // Reads only the first JSON value of the body into a SampleJSON with Jackson.
                return new ObjectMapper().readValues(
                        new JsonFactory().createParser(rawJsonData),
                        SampleJSON.class).next();
            }
        };

        client.post(url, params, handler);
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
