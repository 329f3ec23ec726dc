/*
 * Lists houses from the user's browsing history or favourites in a pull-to-refresh grid and opens
 * a house's details on tap. The "title" extra picks the source: if it contains "浏览记录" the history
 * id set from App is used, otherwise the favourite set. GetDataTask walks that set on a background
 * thread and calls loadDatas for each id, which does a blocking POST and parses the house. It
 * keeps the non-null results in mDatas, and onPostExecute hands them to the SearchListAdapter.
 * Pulling either way, and clearing the history, runs the whole load again.
 */
package com.vallavel.nicezu.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.adapter.SearchListAdapter;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.model.SampleJSON;
import com.vallavel.nicezu.model.SearchData;
import com.vallavel.nicezu.view.pickerview.OptionsPopupWindow;
import com.vallavel.nicezu.view.pickerview.TwoTimePopupWindow;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * check the house in history,favor
 */
public class FavorAndHistoryHouseListActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "FavorAndHistory";

    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.clear_his)
    TextView clear_his;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.condition)
    LinearLayout condition;

    private String titleString;

    private PullToRefreshGridView mPullRefreshGridView;
    private EditText searchbarEdittext;
    private ImageView searchImageview;

    private SearchListAdapter mAdapter;
    /**
     * Set by each loadDatas call and written from inside the response callback, which cannot
     * assign a local variable of loadDatas.
     */
    private SearchData mData;
    /**
     * Rebuilt from scratch by each GetDataTask run and returned as that run's result.
     */
    private List<SearchData> mDatas = new ArrayList<>();

    private String mSearchText = "0";

    private boolean getDateFromSearch = false;

    OptionsPopupWindow pwOptions;
    TwoTimePopupWindow pwTime;

    private int did = 0;
    private int mPage = 1;
    private static final int READJSONRESULT = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_city_house_list);
        ButterKnife.bind(this);
        titleString = getIntent().getStringExtra("title");

        condition.setVisibility(View.GONE);


        // Only the history screen shows the clear button and listens to it.
        if (titleString.contains("浏览记录")) {
            clear_his.setVisibility(View.VISIBLE);
            clear_his.setOnClickListener(this);
        }
        if (!TextUtils.isEmpty(titleString))
            title.setText(getIntent().getStringExtra("title"));

        back.setOnClickListener(this);

        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);

        // Both pull directions start the same full reload; neither one pages forward.
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                new GetDataTask().execute();
            }

        });

        // The task's onPostExecute runs on the main thread after onCreate returns, so mAdapter is
        // already set by then even though it is created on the next line.
        new GetDataTask().execute();
        mAdapter = new SearchListAdapter(this);
        mPullRefreshGridView.setAdapter(mAdapter);

        mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.e("onItemClick");
                Intent intent = new Intent(FavorAndHistoryHouseListActivity.this, HouseDetailsActivity.class);
                intent.putExtra("from", HouseDetailsActivity.FROM_SEARCH);
                // Items are NeedModel wrappers; their data is passed on with from=FROM_SEARCH.
                intent.putExtra("dataItem", ((SearchListAdapter.NeedModel) mAdapter.getItem(position)).data);
                startActivity(intent);
            }
        });

        // Puts the grid into its refreshing state; onRefreshComplete in GetDataTask ends it.
        mPullRefreshGridView.setRefreshing();

    }


    /**
     * Reads the whole raw district resource into a buffer sized by available() and decodes it as
     * GB2312, returning the empty string if anything throws.
     */
    private String readLocalJson() {
        String resultString = "";
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.district);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            resultString = new String(buffer, "GB2312");
        } catch (Exception e) {
        }
        return resultString;
    }

    /**
     * Returns the house with id hid, or null when the request fails or its body cannot be parsed.
     * SyncHttpClient handles the response on the calling thread before post returns, so onSuccess
     * has already set mData at the return. Because this call blocks, it has to run off the main
     * thread, as it does in GetDataTask.
     */
    private SearchData loadDatas(String hid) {
        String url = "http://appquery.example/house/get/";
        // A house that cannot be loaded gives null, not the house loaded before it.
        mData = null;
        try {
            SyncHttpClient client = new SyncHttpClient();

            // The request carries a timestamp, an auth value that Api.getAuth derives from that
            // same timestamp, the user's uid from App's user settings, and the house id.
            RequestParams params = new RequestParams();
            String timestamp = Api.getTimestamp();
            params.put("timestamp", timestamp);
            params.put("auth", Api.getAuth(timestamp));
            params.put("uid", App.getUserSP("uid"));
            params.put("id", hid);

            client.post(url, params, new BaseJsonHttpResponseHandler<SampleJSON>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                      SampleJSON response) {
                    Log.e(TAG, rawJsonResponse);
                    Gson mGson = new Gson();

                    try {
                        // The house sits under the "msg" key of the raw response and is read with
                        // Gson from there; the typed SampleJSON argument is not used for it.
                        JSONObject houseObject = new JSONObject(rawJsonResponse);
                        houseObject = houseObject.optJSONObject("msg");
                        mData = mGson.fromJson(houseObject.toString(), SearchData.class);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      String rawJsonData, SampleJSON errorResponse) {
                    Log.e(TAG, "onFailure");

                    if (throwable != null)
                        if (throwable.getMessage() != null)
                            Logger.e(throwable.getMessage());
                    if (errorResponse != null)
                        Logger.e(errorResponse.toString());
                    if (rawJsonData != null)
                        Logger.e(rawJsonData);
                }

                // Jackson reads the body as a sequence of SampleJSON values and keeps the first;
                // that object reaches the callbacks, where onFailure only logs it and onSuccess
                // ignores it.
                @Override
                protected SampleJSON parseResponse(String rawJsonData, boolean isFailure)
                        throws Throwable {

                    return new ObjectMapper().readValues(
                            new JsonFactory().createParser(rawJsonData), SampleJSON.class).next();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

        return mData;
    }

    static final int MENU_SET_MODE = 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The item's title names the mode it would switch to: the first text while the grid allows
        // pulling both ways, the second otherwise.
        menu.add(0, MENU_SET_MODE, 0, mPullRefreshGridView.getMode() == PullToRefreshBase.Mode.BOTH
                ? "设置为下拉刷新模式" : "设置为上下拉均可刷新模式");
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem setModeItem = menu.findItem(MENU_SET_MODE);
        // onCreateOptionsMenu builds the menu once, so the title is refreshed here each time the
        // menu is shown to follow the current mode.
        setModeItem.setTitle(mPullRefreshGridView.getMode() == PullToRefreshBase.Mode.BOTH
                ? "设置为下拉刷新模式" : "设置为上下拉均可刷新模式");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SET_MODE:
                // Toggles between BOTH and PULL_FROM_START; from any other mode it goes to BOTH.
                mPullRefreshGridView
                        .setMode(mPullRefreshGridView.getMode() == PullToRefreshBase.Mode.BOTH
                                ? PullToRefreshBase.Mode.PULL_FROM_START
                                : PullToRefreshBase.Mode.BOTH);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<SearchData>> {

        @Override
        protected List<SearchData> doInBackground(Void... params) {
            // Each branch clears mDatas and refills it in the set's iteration order. A null set
            // leaves it empty, and ids whose lookup returns null are skipped, so three ids with
            // one failed request give two houses.
            if (titleString.contains("浏览记录"))
            {//history
                Set<String> hisSP = App.getHistorySP();
                mDatas.clear();
                if (hisSP != null) {
                    for (String his : hisSP) {
                        mData = loadDatas(his);
                        if (mData != null)
                            mDatas.add(mData);
                    }
                }
            } else {//favor
                Set<String> favorSP = App.getFavorSP();
                mDatas.clear();
                if (favorSP != null) {
                    for (String favor : favorSP) {
                        mData = loadDatas(favor);
                        if (mData != null)
                            mDatas.add(mData);
                    }
                }
            }

            return mDatas;
        }

        @Override
        protected void onPostExecute(List<SearchData> result) {
            // With mPage at 1 the result replaces the grid's data; any other page number would
            // append it instead.
            if (mPage == 1) {
                mAdapter.setData(result);
            } else {
                mAdapter.addData(result);
            }
            mAdapter.notifyDataSetChanged();

            // Ends the refreshing state begun by a pull or by setRefreshing in onCreate.
            mPullRefreshGridView.onRefreshComplete();
            mPullRefreshGridView.invalidate();
            super.onPostExecute(result);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.clear_his:
                // The reload right after clearing rebuilds the grid from whatever history remains.
                App.clearHistory();
                new GetDataTask().execute();
                break;

            default:
                break;
        }
    }

}
