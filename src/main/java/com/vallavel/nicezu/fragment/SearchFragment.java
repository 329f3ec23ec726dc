/*
 * Drives a search screen that shows a city and check-in and check-out dates, defaulting to today
 * and tomorrow. Date taps open CalendarActivity and the city row opens CityListActivity; their
 * results come back through onActivityResult by request code. The location row hands the city
 * TextView to App through app.mSearchFragmentLocationResult and calls startLocation. Search runs
 * an AsyncTask that parses a raw JSON city list off the main thread, then opens
 * CityHouseListActivity with the dates, the matched cid and the city text. onDestroyView withdraws
 * the shared view from App before unbinding.
 */
package com.vallavel.nicezu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.activity.CalendarActivity;
import com.vallavel.nicezu.activity.CityHouseListActivity;
import com.vallavel.nicezu.activity.CityListActivity;
import com.vallavel.nicezu.model.LocationCity;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "SearchFragment";
    /**
     * Replaced by the "title" argument when arguments exist, and used only in the log line below.
     */
    private String mTitle = "Default";
    /**
     * The two request codes let onActivityResult tell a calendar result from a city-list result.
     */
    private static final int SELECT_DATE_REQUEST_CODE = 100;
    private static final int SELECT_CITY_REQUEST_CODE = 101;
    @Bind(R.id.location)
    LinearLayout location;
    @Bind(R.id.city_layout)
    RelativeLayout city_layout;
    @Bind(R.id.city)
    TextView city;
    @Bind(R.id.from_date)
    TextView fromDate;
    @Bind(R.id.to_date)
    TextView toDate;
    @Bind(R.id.total_day)
    TextView totalDay;
    @Bind(R.id.search)
    LinearLayout search;
    @Bind(R.id.date)
    RelativeLayout dateLayout;

    /**
     * Set in onCreateView. onClick and onDestroyView both read it, so they rely on onCreateView
     * having run.
     */
    private App app;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");

        }
        Log.e(TAG, mTitle);

        View view = inflater.inflate(R.layout.fragment_search_main, container, false);
        // Must run before any bound field is used, because the fields stay null until it fills
        // them.
        ButterKnife.bind(this, view);
        search.setOnClickListener(this);


        fromDate.setOnClickListener(this);
        toDate.setOnClickListener(this);
        totalDay.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        // 3600 * 1000 * 24 is 86,400,000 ms, one day, which fits in an int before it is added to
        // the long time. So the to-date shows the day after the from-date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        fromDate.setText(format.format(System.currentTimeMillis()));
        toDate.setText(format.format(System.currentTimeMillis() + 3600 * 1000 * 24));
        location.setOnClickListener(this);
        city_layout.setOnClickListener(this);

        app = (App) getActivity().getApplication();
        // With no known city yet, the city view is handed to App as the place for a location
        // result. Otherwise the known city is shown at once.
        if (app.getCurrentCity() == null) {
            Logger.e("location == null");
            app.mSearchFragmentLocationResult = city;
        } else {
            city.setText(app.getCurrentCity());
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All four date views fall through to the same calendar request.
            case R.id.date:
            case R.id.from_date:
            case R.id.to_date:
            case R.id.total_day:
                Intent intent = new Intent(getActivity(), CalendarActivity.class);
                startActivityForResult(intent, SELECT_DATE_REQUEST_CODE);

                break;
            case R.id.location:
                // Re-registers this fragment's city view before starting location, since
                // onDestroyView may have cleared the registration.
                app.mSearchFragmentLocationResult = city;
                app.startLocation(null);
                break;
            case R.id.city_layout:
                Intent selectCity = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(selectCity, SELECT_CITY_REQUEST_CODE);
                break;
            case R.id.search:
                // Each click starts a fresh task, because an AsyncTask instance can run only once.
                new LoadDatasTask().execute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The App no longer writes a location result into this view.
        if (app.mSearchFragmentLocationResult == city) {
            // Cleared only when the field still points at this fragment's own view, so a view
            // registered elsewhere is left in place.
            app.mSearchFragmentLocationResult = null;
        }
        // Comes after the comparison above, because unbinding sets city to null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves the shown values unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_DATE_REQUEST_CODE:
                    String first_day = data.getStringExtra("first_day");
                    String second_day = data.getStringExtra("second_day");
                    long total_day = data.getLongExtra("total_day", 0);
                    fromDate.setText(first_day);
                    toDate.setText(second_day);
                    // The night count defaults to 0 when the extra is missing. For example, 3 is
                    // shown as 共3晚.
                    totalDay.setText("共" + Long.toString(total_day) + "晚");
                    break;

                case SELECT_CITY_REQUEST_CODE:
                    String cityName = data.getStringExtra("city");
                    // Falls back to 0 when the extra is missing.
                    cid = data.getIntExtra("cid", 0);
                    city.setText(cityName);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the views
     * are touched only after the JSON work is done.
     */
    private class LoadDatasTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            return loadData();
        }

        @Override
        protected void onPostExecute(Integer cid) {
            super.onPostExecute(cid);
            // Unbinding nulled the views if the user left the screen meanwhile.
            if (fromDate == null)
                return;

            Intent searchIntent = new Intent(getActivity(), CityHouseListActivity.class);
            // Stored as String, which CityHouseListActivity reads with getStringExtra.
            searchIntent.putExtra("from_date", fromDate.getText().toString());
            searchIntent.putExtra("to_date", toDate.getText().toString());
            // This cid is the task's result from loadData, which shadows the field of the same
            // name.
            searchIntent.putExtra("cid", cid);
            searchIntent.putExtra("title", city.getText().toString());
            startActivity(searchIntent);
        }
    }

    /**
     * Starts at -1 and is set only by a city-list result.
     */
    private int cid = -1;

    /**
     * 使用GSON解析城市JSON数据
     */
    private int loadData() {
        // Reads the city JSON from resources and maps it onto LocationCity with Gson.
        String cityString = readLocalJson();
        Gson mGson = new Gson();
        LocationCity cityList = mGson.fromJson(cityString, LocationCity.class);

        List<List<LocationCity.CityItem>> mDatas = new ArrayList<List<LocationCity.CityItem>>();
        // Groups are searched in the order added, HOT first and then the letter groups. When
        // several names fit, the earliest one in this order decides the cid.
        mDatas.add(cityList.HOT);

        mDatas.add(cityList.A);
        mDatas.add(cityList.B);
        mDatas.add(cityList.C);
        mDatas.add(cityList.D);
        mDatas.add(cityList.E);
        mDatas.add(cityList.F);
        mDatas.add(cityList.G);
        mDatas.add(cityList.H);
        mDatas.add(cityList.J);
        mDatas.add(cityList.K);
        mDatas.add(cityList.L);
        mDatas.add(cityList.M);
        mDatas.add(cityList.N);
        mDatas.add(cityList.P);
        mDatas.add(cityList.Q);
        mDatas.add(cityList.R);
        mDatas.add(cityList.S);
        mDatas.add(cityList.T);
        mDatas.add(cityList.W);
        mDatas.add(cityList.X);
        mDatas.add(cityList.Y);
        mDatas.add(cityList.Z);

        // Matches when the shown text contains an item's city_name, not only when they are equal.
        // For example, shown text "Hangzhou City" matches an item named "Hangzhou", and that
        // item's cid is returned.
        String text = city.getText().toString();
        for (List<LocationCity.CityItem> itemList : mDatas) {
            Iterator<LocationCity.CityItem> iterator = itemList.iterator();
            LocationCity.CityItem item;
            while (iterator.hasNext()) {
                item = iterator.next();
                if (text.contains(item.city_name)) {
                    return item.cid;
                }
            }

        }
        // -1 means no city_name was found in the shown text.
        return -1;
    }

    private String readLocalJson() {
        // Stays empty if opening or reading fails, because the catch discards the exception.
        String resultString = "";
        // 读取本地json
        try (InputStream inStream = getResources().openRawResource(R.raw.city)) {
            // Sizes the buffer from available() and fills it with a single read.
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            // The raw bytes are decoded as GB2312.
            resultString = new String(buffer, "GB2312");

        } catch (Exception e) {
        }
        return resultString;
    }
}
