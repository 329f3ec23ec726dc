/*
 * Shows a scrollable list of cities and returns the one the user taps to the activity that started
 * it. onCreate sets up the list with an empty adapter and starts LoadDatasTask. That task parses
 * the bundled city JSON off the main thread through loadData, then installs fresh adapters over
 * the result. Every StandardArrayAdapter reads the activity's mCities field, and its constructor
 * replaces that field, so the list shown is whichever one was passed last. A tap puts the city's
 * name and cid into the result intent and finishes.
 */
package com.vallavel.nicezu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.adapter.ContactsListAdapter;
import com.vallavel.nicezu.model.LocationCity;
import com.vallavel.nicezu.utils.widget.ContactsListView;
import com.vallavel.nicezu.view.widget.BadgeView;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * City list
 */
public class CityListActivity extends Activity implements View.OnClickListener {
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.ok)
    TextView ok;
    ContactsListView mListView;
    /**
     * Supplies one row per city; ContactsListAdapter wraps it as sectionAdapter, and item clicks
     * read from that wrapper.
     */
    StandardArrayAdapter arrayAdapter;
    ContactsListAdapter sectionAdapter;

    private LocationCity items;
    /**
     * Read by every StandardArrayAdapter; it is replaced rather than filled when new data arrives,
     * and starts as an empty list in onCreate.
     */
    private List<LocationCity.CityItem> mCities;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        Logger.e("onCreate");
        ButterKnife.bind(this);
        title.setText("请选择目的城市");
        back.setOnClickListener(this);
        mListView = (ContactsListView) findViewById(R.id.section_list_view);

        mListView.setFastScrollEnabled(true);
        mListView.setSpinnedShadowEnabled(true);

        items = new LocationCity();
        mCities = new ArrayList<LocationCity.CityItem>();
        // The list starts empty so the screen appears at once; LoadDatasTask later installs new
        // adapters over the loaded list.
        arrayAdapter = new StandardArrayAdapter(mCities);
        sectionAdapter = new ContactsListAdapter(getLayoutInflater(), arrayAdapter);
        mListView.setAdapter(sectionAdapter);
        // The chosen city goes back under the extras "city" (its city_name) and "cid" with
        // RESULT_OK, and finish returns control to the caller; the position is resolved through
        // sectionAdapter, whose item there is cast to CityItem.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("city", ((LocationCity.CityItem) sectionAdapter.getItem(position)).city_name);
                result.putExtra("cid", ((LocationCity.CityItem) sectionAdapter.getItem(position)).cid);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });

        new LoadDatasTask().execute();

    }

    /**
     * Creates a badge attached to the given view with img as its background, placed at the view's
     * centre right; the one-argument overload uses edit_del_selector.
     */
    protected BadgeView getEditTextBadgeView(View view, int img) {
        BadgeView badge = new BadgeView(this, view);
        badge.setBackgroundResource(img);
        badge.setBadgePosition(BadgeView.POSITION_CENTER_RIGHT);
        return badge;
    }

    protected BadgeView getEditTextBadgeView(View view) {
        return getEditTextBadgeView(view, R.drawable.edit_del_selector);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private class StandardArrayAdapter extends BaseAdapter {

        /**
         * Assigns the activity's mCities rather than a field of its own, so building an adapter
         * swaps the list that all adapters read.
         */
        public StandardArrayAdapter(List cities) {
            mCities = cities;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates activity_row only when
            // convertView is null; the row_title text, when that view exists, becomes the city
            // name at position.
            View view = convertView;
            if (view == null) {
                view = ((LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.activity_row, null);
            }

            TextView textTitle = (TextView) view.findViewById(R.id.row_title);
            if (textTitle != null) {
                textTitle.setText(mCities.get(position).city_name);
            }

            return view;
        }

        @Override
        public int getCount() {
            return mCities.size();
        }

        @Override
        public Object getItem(int position) {
            return mCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click listener works from position, not id.
            return 0;
        }
    }

    /**
     * Reads the whole raw city resource into a buffer sized by available() and decodes it as
     * GB2312; any exception leaves the result as the empty string.
     */
    private String readLocalJson() {
        String resultString = "";
        try (InputStream inputStream = getResources().openRawResource(R.raw.city)) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            resultString = new String(buffer, "GB2312");
        } catch (Exception e) {
        }
        return resultString;
    }

    /**
     * Flattens the sections into one list in a fixed order: HOT first, then the letter groups as
     * listed (there is no I, O, U or V). They go into a new list, which is returned; the list the
     * shown adapter reads is not touched off the main thread.
     */
    private List loadData() {
        String cityString = readLocalJson();
        Gson mGson = new Gson();

        LocationCity cityList = mGson.fromJson(cityString, LocationCity.class);
        List<List<LocationCity.CityItem>> mDatas = new ArrayList<>();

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

        // Example: a HOT list of 2 cities followed by an A list of 3 gives 5 items, with the HOT
        // ones at positions 0 and 1.
        List<LocationCity.CityItem> cities = new ArrayList<LocationCity.CityItem>();
        for (List<LocationCity.CityItem> cityItems : mDatas) {
            for (LocationCity.CityItem city : cityItems) {
                cities.add(city);
            }
        }

        return cities;
    }

    /**
     * Runs loadData on a background thread, then on the main thread builds a new row adapter and
     * wrapper over the result and sets them on the list, which also repoints mCities at that
     * result.
     */
    private class LoadDatasTask extends AsyncTask<Integer, Void, List> {
        @Override
        protected List doInBackground(Integer... params) {

            return loadData();
        }

        @Override
        protected void onPostExecute(List result) {
            arrayAdapter = new StandardArrayAdapter(result);
            sectionAdapter = new ContactsListAdapter(getLayoutInflater(), arrayAdapter);
            mListView.setAdapter(sectionAdapter);
        }
    }

}
