/*
 * Home feed list that pages data from a server into an XListView. Pulling to refresh or to load
 * more starts a LoadDatasTask. Its worker thread updates the shared page counter and runs a
 * blocking HTTP post through SyncHttpClient, so the response callbacks also run on that thread. A
 * parsed page is passed to the handler, which replaces the adapter's data for page 1 and appends
 * it for later pages, then stops the refresh and load-more indicators. onPostExecute stops the
 * indicators again once the request has ended, which also covers failures that send no data
 * message.
 */
package com.vallavel.nicezu.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.adapter.MainListAdapter;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.model.MainObject;
import com.vallavel.nicezu.model.SampleJSON;
import com.vallavel.nicezu.utils.ToastUtil;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.orhanobut.logger.Logger;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeFragment extends Fragment implements IXListViewRefreshListener, IXListViewLoadMore {
    private static final String TAG = "MainHomeFragment";
    /**
     * Passed to LoadDatasTask.execute to choose which load doInBackground runs.
     */
    private static final int LOAD_MORE = 0x110;
    private static final int LOAD_REFRESH = 0x111;
    /**
     * Values for Message.what that the HTTP callbacks send to the handler.
     */
    private static final int HANDLE_DATA = 0;
    private static final int HANDLE_EXCEPTION = 1;
    /**
     * Result codes that onPostExecute checks: for these codes it returns before touching the list
     * when the fragment is no longer added.
     */
    private static final int TIP_ERROR_NO_NETWORK = 0x112;
    private static final int TIP_ERROR_SERVER = 0x113;
    private XListView mXListView;
    private MainListAdapter mAdapter;
    /**
     * Set back to true in onDestroyView, so each newly created view starts a refresh in
     * onActivityCreated.
     */
    private boolean isFirstIn = true;
    /**
     * Page last requested. refreshData resets it to 1, loadMoreData increments it before the
     * request, and onFailure steps it back for pages above 1.
     */
    private int page = 1;
    /**
     * Holds only the most recently delivered page; the adapter keeps the accumulated list.
     */
    private MainObject mDatas = new MainObject();

    /**
     * Created along with the fragment, so handleMessage runs on that thread rather than on the
     * task's worker thread where the synchronous HTTP callbacks fire; the list views are updated
     * with results only from here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_DATA:
                    mDatas = (MainObject) msg.obj;
                    // Page 1 replaces the list contents and any later page is appended. The page
                    // is the one the request asked for, carried in arg1.
                    if (msg.arg1 == 1) {
                        mAdapter.setData(mDatas);
                    } else {
                        mAdapter.addData(mDatas);
                    }
                    mAdapter.notifyDataSetChanged();
                    mXListView.setRefreshTime("1");
                    // Both indicators are stopped, whichever kind of load was running.
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    mXListView.invalidate();
                    break;
                case HANDLE_EXCEPTION:
                    // This is shown only for timeouts; any other failure shows nothing.
                    ToastUtil.toast("网络不给力,请稍后重试...");
                    break;
                default:
                    break;
            }
        }
    };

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_home_main, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        //初始化数据
        mAdapter = new MainListAdapter(getActivity());
        // getView() returns the root that onCreateView inflated, which exists by this callback.
        mXListView = (XListView) getView().findViewById(R.id.id_xlistView);
        mXListView.setAdapter(mAdapter);
        // The fragment is both listeners, so pulls arrive at onRefresh and onLoadMore.
        mXListView.setPullRefreshEnable(this);
        mXListView.setPullLoadEnable(this);
        mXListView.setRefreshTime("1");
        if (isFirstIn) {
            Log.e(TAG, "onActivityCreated: 第一次进来");
            mXListView.startRefresh();
            isFirstIn = false;
        } else {
            Log.e(TAG, "onActivityCreated: 不是第一次进来");
            mXListView.NotRefreshAtBegin();
        }
    }

    @Override
    public void onStart() {
        Log.e(TAG, "onStart");
        super.onStart();
        if (isFirstIn) {
            Log.e(TAG, "onActivityCreated: 第一次进来");
        } else {
            Log.e(TAG, "onActivityCreated: 不是第一次进来");
        }
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
        if (isFirstIn) {
            Log.e(TAG, "onActivityCreated: 第一次进来");
        } else {
            Log.e(TAG, "onActivityCreated: 不是第一次进来");
        }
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
        //标记
        isFirstIn = true;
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
    public void onRefresh() {
        // A new task instance is made for each pull, since an AsyncTask can be executed only once.
        new LoadDatasTask().execute(LOAD_REFRESH);
    }

    @Override
    public void onLoadMore() {
        new LoadDatasTask().execute(LOAD_MORE);
    }

    /**
     * 加载刷新数据
     */
    private Integer refreshData() {
        // Reset before the request, so a refresh always asks for page 1 and the handler replaces
        // the list rather than appending to it.
        page = 1;
        loadData(page);
        // -1 is also doInBackground's default result, so onPostExecute falls through to stopping
        // the indicators.
        return -1;
    }

    /**
     * 加载下一页数据
     */
    private void loadMoreData() {
        // Incremented before the request, and onFailure undoes it. Example: at page 2 a load-more
        // asks for 3, and if that fails the counter returns to 2.
        page++;
        loadData(page);
    }

    /**
     * 加载数据的异步任务
     */
    class LoadDatasTask extends AsyncTask<Integer, Void, Integer> {
        /**
         * Because loadData uses SyncHttpClient, the request and its callbacks have finished by the
         * time this returns.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            int result = -1;
            switch (params[0]) {
                case LOAD_MORE:
                    //上拉加载更多数据
                    loadMoreData();
                    break;
                case LOAD_REFRESH:
                    //刷新
                    result = refreshData();
                    break;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer aInteger) {
            // Codes other than the two tip codes fall through, as do tip codes while the fragment
            // is still added; each of these stops both indicators.
            switch (aInteger) {
                case TIP_ERROR_NO_NETWORK:
                    if (MainHomeFragment.this.isAdded()) {
                        break;
                    }
                    return;
                case TIP_ERROR_SERVER:
                    if (MainHomeFragment.this.isAdded()) {
                        break;
                    }
                    return;
            }
            mXListView.setRefreshTime("1");
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
        }
    }

    /**
     * The parameter shadows the page field. The callbacks read the requested page from the
     * parameter, and only onFailure writes the field, through MainHomeFragment.this.
     */
    private void loadData(final int page) {
        SyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        //时间戳
        String timestamp = Api.getTimestamp();
        params.put("timestamp", timestamp);
        //验证码
        String auth = Api.getAuth(timestamp);
        params.put("auth", auth);
        //页码
        params.put("pageID", page);
        String url = "http://appquery.example";
        client.post(url, params, new BaseJsonHttpResponseHandler<SampleJSON>() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SampleJSON response) {
                // called when response HTTP status is "200 OK"
                Log.e(TAG, rawJsonResponse);
                Gson mGson = new Gson();
                MainObject requestData;
                // Later pages read only msg.data and wrap it in a MainObject with city and top
                // left null; page 1 maps the whole body to RequestData and keeps its msg.
                if (page > 1) {
                    JSONArray dataBody = null;
                    try {
                        dataBody = new JSONObject(rawJsonResponse).optJSONObject("msg").optJSONArray("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    List<MainObject.Data> dataList = mGson.fromJson(dataBody.toString(), new TypeToken<List<MainObject.Data>>() {
                    }.getType());
                    requestData = new MainObject();
                    requestData.data = dataList;
                    requestData.city = null;
                    requestData.top = null;
                } else {
                    MainObject.RequestData mainList = mGson.fromJson(rawJsonResponse, MainObject.RequestData.class);
                    requestData = mainList.msg;
                }
                // Sends the parsed page and its number to the handler thread, where arg1 decides
                // between replacing and appending.
                Message message = handler.obtainMessage();
                message.what = HANDLE_DATA;
                message.arg1 = page;
                message.obj = requestData;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SampleJSON errorResponse) {
                Logger.e("onFailure");
                if (throwable != null) {
                    Logger.e(throwable.getMessage());
                }
                if (rawJsonData != null) {
                    Logger.e(rawJsonData);
                }
                if (errorResponse != null) {
                    Logger.e(errorResponse.toString());
                }
                // A later page that failed is asked for again by the next load-more.
                if (page > 1) {
                    // Writes the field, not the final parameter. Example: a field at 3 after a
                    // failed load-more goes back to 2.
                    MainHomeFragment.this.page--;
                }
                // Only failures whose message contains "timed out" show the toast. Any other
                // failure shows nothing.
                if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("timed out")) {
                    Message message = handler.obtainMessage();
                    message.what = HANDLE_EXCEPTION;
                    handler.sendMessage(message);
                }
            }

            @Override
            protected SampleJSON parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // here we are using Jackson lib to map it to POJO model
                // Jackson maps just the first JSON value in the body. The result becomes the
                // response argument of onSuccess or onFailure.
                return new ObjectMapper().readValues(new JsonFactory().createParser(rawJsonData), SampleJSON.class).next();
            }
        });
    }
}
