/*
 * Shows the signed-in user's orders for one status at a time in a list with pull-to-refresh and
 * load-more. Tapping one of four status tabs stores the status in mOrderStatusFlag, recolours the
 * tabs and calls onRefresh, which resets page to 1; onLoadMore advances page instead, and both
 * then call doOrder. doOrder posts the page and status to the order endpoint and sends either the
 * parsed orders or an error text to handler. handler replaces or appends the adapter's rows and
 * stops the list's loading indicators. onStart rebuilds the adapter and list wiring each time it
 * runs, so the view from onCreateView must already exist.
 */
package com.vallavel.nicezu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.activity.HouseOrderDetailsActivity;
import com.vallavel.nicezu.adapter.OrderListAdapter;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.model.Order;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单 Fragment
 */
public class OrderFragment extends Fragment implements IXListViewRefreshListener, IXListViewLoadMore {
    private static final String TAG = "OrderFragment";


    private OrderListAdapter mAdapter;
    private XListView mXListView;
    /**
     * Page number sent as pageID, counted from 1. At 1 the arriving rows replace the list; above 1
     * they are appended.
     */
    private int page = 1;

    @Bind(R.id.wait_buyer_pay)
    TextView waitBuyerPay;
    @Bind(R.id.trade_success)
    TextView tradeSuccess;
    @Bind(R.id.trade_finished)
    TextView tradeFinished;
    @Bind(R.id.trade_closed)
    TextView tradeClosed;

    /**
     * Colour of the selected tab. It is read in onCreateView, before any tab handler can run.
     */
    private int purple;

    /**
     * Status filter sent with each request. Being static, it is shared by every OrderFragment
     * instance until onCreateView resets it.
     */
    private static String mOrderStatusFlag = "WAIT_BUYER_PAY";
    /**
     * Holds only the most recent batch handed to handler, not every row in the adapter. It is null
     * after a failed first page.
     */
    private List<Order> mDatas = new ArrayList<Order>();
    /**
     * Message codes for handler: HANDLE_DATA carries a List<Order>, and HANDLE_EXCEPTION carries a
     * String to toast.
     */
    private static final int HANDLE_DATA = 0;
    private static final int HANDLE_EXCEPTION = 1;

    /**
     * Receives doOrder's results as messages and applies them to the adapter and the list.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_DATA:
                    // page is read when the message is handled, not when the request was sent, so
                    // it reflects the latest onRefresh or onLoadMore call.
                    mDatas = (List<Order>) msg.obj;
                    if (page == 1) {
                        mAdapter.setDatas(mDatas);
                    } else {
                        mAdapter.addDatas(mDatas);
                    }
                    mAdapter.notifyDataSetChanged();
                    mXListView.setRefreshTime("1");
                    // Both indicators are stopped because the same handler serves refresh and
                    // load-more replies.
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    mXListView.invalidate();
                    break;
                case HANDLE_EXCEPTION:
                    // A failed first page empties the list; a failed later page keeps the orders
                    // shown and is asked for again by the next load-more.
                    if (page == 1) {
                        mDatas = null;
                        mAdapter.setDatas(mDatas);
                    } else {
                        page--;
                    }
                    mAdapter.notifyDataSetChanged();
                    mXListView.setRefreshTime("1");
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    mXListView.invalidate();
                    ToastUtil.toast((String) msg.obj);
                    break;
            }
        }
    };

    public void setmSubIndex(int mSubIndex) {
    }

    public OrderFragment() {
        Log.e(TAG, "OrderFragment instance called");
    }

    @Override
    public void onAttach(Activity activity) {
        Log.e(TAG, "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every start: it builds a fresh, empty adapter and then asks the list to start a
     * refresh.
     */
    @Override
    public void onStart() {
        Log.e(TAG, "onStart");
        super.onStart();
        mAdapter = new OrderListAdapter(getActivity());
        // getView() is available here because onCreateView has already returned the layout.
        mXListView = (XListView) getView().findViewById(R.id.id_xlistView);
        mXListView.setAdapter(mAdapter);
        // This fragment serves as both the pull-refresh listener and the load-more listener, so
        // the list calls back onRefresh and onLoadMore.
        mXListView.setPullRefreshEnable(this);
        mXListView.setPullLoadEnable(this);
        mXListView.setRefreshTime("1");

        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.e("onItemClick" + position);
                Logger.e("onItemClick" + mDatas.size());
                // position - 1 maps the clicked list row to its adapter item, because the list
                // counts one row ahead of the adapter. The order's sn is then passed to the detail
                // screen.
                Logger.e("onItemClick" + ((Order) mAdapter.getItem(position - 1)).sn);
                Intent intent = new Intent(getActivity(), HouseOrderDetailsActivity.class);
                intent.putExtra("sn", ((Order) mAdapter.getItem(position - 1)).sn);
                startActivity(intent);
            }
        });
        mXListView.startRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        ButterKnife.bind(this, view);
        // A new view shows the first tab, so the list loads that tab's status too.
        mOrderStatusFlag = "WAIT_BUYER_PAY";
        // purple is cached for the tab handlers, and the first tab is coloured to match the status
        // set above.
        purple = getResources().getColor(R.color.purple);
        waitBuyerPay.setTextColor(purple);
        return view;
    }

    @Override
    public void onLoadMore() {
        Logger.e("more");
        // page moves forward before the request is sent. For example, from 2 the request asks for
        // page 3, and a failed reply moves page back to 2 in handler.
        page++;
        Logger.e(page + " page ");
        doOrder();
    }

    @Override
    public void onRefresh() {
        Logger.e("refresh");
        // a refresh starts again from the first page
        page = 1;
        doOrder();
    }

    /**
     * 待支付
     */
    @OnClick(R.id.wait_buyer_pay)
    void wait_buyer_pay() {
        // Each tab handler follows the same order: set the status, reset all tabs to gray,
        // highlight its own tab, then reload from page 1.
        mOrderStatusFlag = "WAIT_BUYER_PAY";
        initColor();
        waitBuyerPay.setTextColor(purple);
        onRefresh();
    }

    @OnClick(R.id.trade_success)
    void trade_success() {
        mOrderStatusFlag = "TRADE_SUCCESS";
        initColor();
        tradeSuccess.setTextColor(purple);
        onRefresh();
    }

    /**
     * 已完成
     */
    @OnClick(R.id.trade_finished)
    void trade_finished() {
        mOrderStatusFlag = "TRADE_FINISHED";
        initColor();
        tradeFinished.setTextColor(purple);
        onRefresh();
    }

    /**
     * 已关闭
     */

    @OnClick(R.id.trade_closed)
    void trade_closed() {
        mOrderStatusFlag = "TRADE_CLOSED";
        initColor();
        tradeClosed.setTextColor(purple);
        onRefresh();
    }

    /**
     * Greys out all four tabs, so that only the tab highlighted afterwards stands out.
     */
    private void initColor() {
        int darker_gray = getResources().getColor(R.color.darker_gray);
        waitBuyerPay.setTextColor(darker_gray);
        tradeSuccess.setTextColor(darker_gray);
        tradeFinished.setTextColor(darker_gray);
        tradeClosed.setTextColor(darker_gray);
    }

    /**
     * Sends one asynchronous request for the current page and mOrderStatusFlag. Its outcome
     * reaches the list only through handler.
     */
    private void doOrder() {
        String url = "https://api.rental.example/order/";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String timestamp = Api.getTimestamp();
        params.put("timestamp", timestamp);
        params.put("checkuid", App.getUserSP("uid"));
        // auth is computed from the timestamp sent alongside it, together with the stored uid and
        // salt.
        params.put("auth", Api.getSecretAuth(timestamp, App.getUserSP("uid"), App.getUserSP("salt")));
        params.put("pageID", page);
        params.put("status", mOrderStatusFlag);
        client.post(url, params, new BaseJsonHttpResponseHandler<SampleJSON>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SampleJSON response) {
                Logger.e(rawJsonResponse);
                JSONObject jsonObject;
                try {
                    // onSuccess parses the raw text again with JSONObject; the SampleJSON built by
                    // parseResponse is not used here. A reply without status or msg throws
                    // JSONException, which is only printed, so no message reaches handler.
                    jsonObject = new JSONObject(rawJsonResponse);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    Message message = handler.obtainMessage();
                    int handleStatus;
                    // The server's status string is first mapped to a handler code: "0" to
                    // HANDLE_DATA, "1" to HANDLE_EXCEPTION, "2" to a separate code 2, and anything
                    // else to -1.
                    switch (status) {
                        case "0":
                            handleStatus = HANDLE_DATA;
                            break;
                        case "1":
                            handleStatus = HANDLE_EXCEPTION;
                            break;
                        case "2":
                            handleStatus = 2;
                            break;
                        default:
                            handleStatus = -1;
                            break;
                    }
                    switch (handleStatus) {
                        case HANDLE_DATA:
                            Gson gson = new Gson();
                            // For a successful reply, msg holds a JSON array of orders rather than
                            // text, and Gson turns it into a List<Order>.
                            List<Order> orderList = gson.fromJson(msg, new TypeToken<List<Order>>() {
                            }.getType());
                            message.what = HANDLE_DATA;
                            message.obj = orderList;
                            handler.sendMessage(message);
                            break;
                        case HANDLE_EXCEPTION:
                            message.what = HANDLE_EXCEPTION;
                            message.obj = msg;
                            handler.sendMessage(message);
                            break;
                        // Code 2 is reported the same way as HANDLE_EXCEPTION: msg is shown as a
                        // toast.
                        case 2:
                            message.what = HANDLE_EXCEPTION;
                            message.obj = msg;
                            handler.sendMessage(message);
                            break;
                        // An unknown status sends nothing, so handler is not called for this
                        // request.
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SampleJSON errorResponse) {
                Logger.e(rawJsonData);
                Logger.e(throwable.getMessage());
                // Transport failures use HANDLE_EXCEPTION with a fixed message, so they go through
                // the same page rollback as server errors.
                Message message = handler.obtainMessage();
                message.what = HANDLE_EXCEPTION;
                message.obj = "网络不给力,请重试";
                handler.sendMessage(message);
            }

            @Override
            protected SampleJSON parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Reads the raw body with Jackson and returns its first SampleJSON value.
                return new ObjectMapper().readValues(new JsonFactory().createParser(rawJsonData), SampleJSON.class).next();
            }
        });
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView");
        super.onDestroyView();
        // Clears the four tab fields that were bound in onCreateView.
        ButterKnife.unbind(this);
    }

}
