/*
 * Shows paged house search results in a pull-to-refresh grid, filtered by city, district, date
 * range and price. Every fetch is a GetDataTask: its worker thread calls loadDatas, which posts
 * the current filter fields and page number, and its onPostExecute either replaces or extends the
 * adapter's rows. The date picker, location picker, price dialog and pull gestures share those
 * fields: each one writes its field, sets mPage, then starts a task. The location picker does not
 * exist until ReadJsonTask has finished and spinnerHandler has called setLocation, which fills the
 * three option lists from raw JSON resources.
 */
package com.vallavel.nicezu.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.adapter.SearchListAdapter;
import com.vallavel.nicezu.adapter.SimpleAdapter;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.model.District;
import com.vallavel.nicezu.model.LocationCity;
import com.vallavel.nicezu.model.LocationCity.CityItem;
import com.vallavel.nicezu.model.Province;
import com.vallavel.nicezu.model.SampleJSON;
import com.vallavel.nicezu.model.SearchData;
import com.vallavel.nicezu.view.dialogplus.DialogPlus;
import com.vallavel.nicezu.view.dialogplus.Holder;
import com.vallavel.nicezu.view.dialogplus.ListHolder;
import com.vallavel.nicezu.view.dialogplus.OnCancelListener;
import com.vallavel.nicezu.view.dialogplus.OnDismissListener;
import com.vallavel.nicezu.view.dialogplus.OnItemClickListener;
import com.vallavel.nicezu.view.pickerview.OptionsPopupWindow;
import com.vallavel.nicezu.view.pickerview.TwoTimePopupWindow;
import com.vallavel.nicezu.view.pickerview.lib.WheelTime;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * Lists houses for one city and reloads from page 1 whenever the date, location or price filter
 * changes.
 */
public class CityHouseListActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "CityHouseListActivity";

	@Bind(R.id.title)
	TextView title;
	@Bind(R.id.back)
	ImageView back;
	@Bind(R.id.tv1)
	TextView tvDate;
	@Bind(R.id.tv2)
	TextView tvLocation;
	@Bind(R.id.tv3)
	TextView tvPrice;

	/**
	 * Id of the one menu item, added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	static final int MENU_SET_MODE = 0;

	private PullToRefreshGridView mPullRefreshGridView;
	OptionsPopupWindow pwOptions;
	TwoTimePopupWindow pwTime;
	/**
	 * The three lists are indexed alike: options2Items.get(i) holds the cities of province i in
	 * options1Items, and options3Items.get(i).get(j) holds the districts of city j of that
	 * province. The picker listener relies on this alignment.
	 */
	private ArrayList<String> options1Items = new ArrayList<String>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
	private ImageView searchImageview;
	private EditText searchbarEdittext;
	private SearchListAdapter mAdapter;
	/**
	 * Holds only the most recent response page; the adapter keeps the rows that have built up.
	 */
	private List<SearchData> mDatas = new ArrayList<SearchData>();

	/**
	 * mSearchText is sent as "price" and starts as "0", the same value as the first price row. If
	 * the intent has no date extras, the date parameter is sent as "null,null".
	 */
	private String mSearchText = "0", mFromDate, mToDate, titleString;
	private boolean getDateFromSearch = false;
	/**
	 * onCreate replaces cid with the "cid" extra, or 0 when it is absent. did stays 0 until a
	 * district is picked, and mPage counts from 1.
	 */
	private int cid = -1, did = 0, mPage = 1;

	private static final int READJSONRESULT = 100;
	/**
	 * Builds the location picker on the main thread once ReadJsonTask finishes. Until then
	 * pwOptions is null and tvLocation does nothing.
	 */
	Handler spinnerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case READJSONRESULT:
					// The cast matches the result type of ReadJsonTask, the only sender of this
					// message code.
					setLocation((SparseArray<SparseArray<String>>) msg.obj);

					break;
				default:
					break;

			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_city_house_list);
		// Must come before the bound fields are used just below.
		ButterKnife.bind(this);

		mFromDate = getIntent().getStringExtra("from_date");
		mToDate = getIntent().getStringExtra("to_date");
		cid = getIntent().getIntExtra("cid", 0);
		titleString = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(titleString)) {
			title.setText(getIntent().getStringExtra("title"));
		}
		back.setOnClickListener(this);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		tvDate.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
		tvPrice.setOnClickListener(this);

		initConditionView();
		// 为GridView设置刷新事件监听
		mPullRefreshGridView.setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2<GridView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						mPage = 1;
						new GetDataTask().execute();

					}

					// 上拉刷新
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						mPage ++;
						new GetDataTask().execute();
					}

				});

		// This task cannot finish before mAdapter is set below, because onPostExecute runs on the
		// main thread after onCreate returns.
		new GetDataTask().execute();

		/**
		 * 为GridView设置适配器
		 */
		mAdapter = new SearchListAdapter(this);
		mPullRefreshGridView.setAdapter(mAdapter);
		// A tap opens HouseDetailsActivity for the tapped result.
		mPullRefreshGridView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Logger.e("onItemClick");
						Intent intent = new Intent(CityHouseListActivity.this, HouseDetailsActivity.class);
						intent.putExtra("from", HouseDetailsActivity.FROM_SEARCH);
						// Each adapter item must be a NeedModel. Its data field is passed on under
						// "dataItem", with "from" set to FROM_SEARCH.
						intent.putExtra("dataItem", ((SearchListAdapter.NeedModel) mAdapter.getItem(position)).data);
						startActivity(intent);
					}
				});

		// 显示刷新
		mPullRefreshGridView.setRefreshing();
		// Starts the background parse that leads to the location picker being built.
		new ReadJsonTask().execute();
	}

	private void initConditionView() {
		initTimePicker();
	}

	private void initTimePicker() {
		// The picker starts at today's date. The listener formats both ends as yyyy-MM-dd and
		// reloads from page 1.
		pwTime = new TwoTimePopupWindow(this, WheelTime.Type.YEAR_MONTH_DAY);
		pwTime.setTime(new Date());
		pwTime.setOnTimeSelectListener(new TwoTimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date fromDate, Date toDate) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				mFromDate = format.format(fromDate);
				mToDate = format.format(toDate);
				mPage = 1;
				new GetDataTask().execute();
				tvDate.setTextColor(getResources().getColor(R.color.secondary));
			}
		});
	}

	/**
	 * Reads the whole district resource in one read, sized by available(), and decodes it as
	 * GB2312. It returns "" when any exception or an out-of-memory error occurs.
	 */
	private String readLocalJson() {
		String result = "";
		try (InputStream inputStream = getResources().openRawResource(R.raw.district)) {
			//把文件读入换成字符数组
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			//字符数组转字符串
			result = new String(buffer, "GB2312");
		} catch (Exception e) {
		} catch (OutOfMemoryError error) {
			System.gc();//提醒系统及时回收
			Logger.e(error.getMessage());
		}
		return result;
	}

	/**
	 * Same as the overload above for any raw resource, except that only exceptions are caught.
	 */
	private String readLocalJson(int resourceId) {
		String result = "";
		try (InputStream inputStream = getResources().openRawResource(resourceId)) {
			//把文件读入换成字符数组
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			//字符数组转字符串
			result = new String(buffer, "GB2312");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Blocking call, so it runs only from GetDataTask's worker thread. SyncHttpClient runs the
	 * callbacks before post returns, so mDatas already holds the response on success. On failure
	 * it is null.
	 */
	private List<SearchData> loadDatas() {
		String url = "http://api.example/house/";
		// Cleared first so that, when onSuccess never runs, the method returns null and
		// GetDataTask treats the page as failed.
		mDatas = null;
		try {
			SyncHttpClient client = new SyncHttpClient();

			RequestParams params = new RequestParams();
			// auth is built from the same timestamp that is sent with it, so both come from one
			// call to getTimestamp.
			String timestamp = Api.getTimestamp();
			params.put("timestamp", timestamp);
			params.put("auth", Api.getAuth(timestamp));
			params.put("cid", cid);
			Logger.e("did :"+did);
			params.put("did", did);
			// The two dates joined with a comma.
			params.put("date", mFromDate + "," + mToDate);
			params.put("price", mSearchText);
			// Sends the page number as it is when the request starts; pull-up has already advanced
			// it.
			params.put("pageID", mPage);

			client.post(url, params, new BaseJsonHttpResponseHandler<SampleJSON>() {

				@Override
				public void onStart() {

				}


				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SampleJSON response) {
					Log.e(TAG, rawJsonResponse);
					Gson mGson = new Gson();

					// The raw text is parsed a second time with Gson into RequestData, and only
					// its msg list is kept. The SampleJSON that parseResponse produced is not read
					// here.
					SearchData.RequestData mainList = mGson.fromJson(rawJsonResponse, SearchData.RequestData.class);

					mDatas = mainList.msg;

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SampleJSON errorResponse) {
					Log.e(TAG, "onFailure");
					if (throwable != null && throwable.getMessage() != null)
						Logger.e(throwable.getMessage());
					if (errorResponse != null)
						Logger.e(errorResponse.toString());
					if (rawJsonData != null)
						Logger.e(rawJsonData);
				}

				@Override
				protected SampleJSON parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					// Uses only the first SampleJSON value in the text.
					return new ObjectMapper().readValues(new JsonFactory().createParser(rawJsonData), SampleJSON.class).next();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}

		return mDatas;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The label depends on whether the grid currently allows pulls from both ends.
		menu.add(0, MENU_SET_MODE, 0, mPullRefreshGridView.getMode() == Mode.BOTH ? "设置为下拉刷新模式" : "设置为上下拉均可刷新模式");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem setModeItem = menu.findItem(MENU_SET_MODE);
		setModeItem.setTitle(mPullRefreshGridView.getMode() == Mode.BOTH ? "设置为下拉刷新模式" : "设置为上下拉均可刷新模式");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case MENU_SET_MODE:
				// Switches between BOTH and PULL_FROM_START. With PULL_FROM_START, pull-up paging
				// can no longer fire.
				mPullRefreshGridView.setMode(mPullRefreshGridView.getMode() == Mode.BOTH ? Mode.PULL_FROM_START
						: Mode.BOTH);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// pwTime is built in onCreate, but pwOptions stays null until setLocation has run.
		switch (v.getId()) {
			case R.id.tv1:
				if (pwTime != null)
					pwTime.showAtLocation(title, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.tv2:
				Log.e(TAG, "onclick");
				if (pwOptions != null)
					pwOptions.showAtLocation(title, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.tv3:
				Log.e(TAG, "onclick");
				showDialog();
				break;
			case R.id.back:
				onBackPressed();
				break;
		}
	}

	/**
	 * Reads the province, city and district resources itself and builds pwOptions from them.
	 */
	private void setLocation(SparseArray<SparseArray<String>> list) {
		//解析省份数据
		String provinceJson = readLocalJson(R.raw.province);
		Gson gson = new Gson();
		List<Province> provinces = gson.fromJson(provinceJson, new TypeToken<List<Province>>() {
		}.getType());


		//解析城市数据
		String cityJson = readLocalJson(R.raw.city);
		LocationCity cities = gson.fromJson(cityJson, new TypeToken<LocationCity>() {
		}.getType());
		// Cities are joined in this fixed letter order. That order fixes the order of cities
		// inside each province's list.
		List<List<CityItem>> letterGroups = new ArrayList<>();
		letterGroups.add(cities.A);
		letterGroups.add(cities.B);
		letterGroups.add(cities.C);
		letterGroups.add(cities.D);
		letterGroups.add(cities.E);
		letterGroups.add(cities.F);
		letterGroups.add(cities.G);
		letterGroups.add(cities.H);
		letterGroups.add(cities.J);
		letterGroups.add(cities.K);
		letterGroups.add(cities.L);
		letterGroups.add(cities.M);
		letterGroups.add(cities.N);
		letterGroups.add(cities.P);
		letterGroups.add(cities.Q);
		letterGroups.add(cities.R);
		letterGroups.add(cities.S);
		letterGroups.add(cities.T);
		letterGroups.add(cities.W);
		letterGroups.add(cities.X);
		letterGroups.add(cities.Y);
		letterGroups.add(cities.Z);
		final List<CityItem> mCities = new ArrayList<>();
		for (List<CityItem> group : letterGroups) {
			for (CityItem city : group) {
				mCities.add(city);
			}
		}


		//解析区域数据
		String districtJson = readLocalJson(R.raw.district);
		final List<District> districtList = gson.fromJson(districtJson, new TypeToken<List<District>>() {
		}.getType());


		//选项选择器pwOptions
		pwOptions = new OptionsPopupWindow(this);
		//添加一级省份选项
		for (Province pro : provinces) {
			options1Items.add(pro.state);
		}
		//添加二级城市选项
		for (Province pro : provinces) {
			// Each province gets the cities whose state_id equals its id. A province with no such
			// city gets an empty list, which keeps the indexes aligned.
			ArrayList<String> cityOpList = new ArrayList<String>();
			for (CityItem cityItem : mCities) {
				if (pro.id == cityItem.state_id) {
					cityOpList.add(cityItem.city_name);
				}
			}
			options2Items.add(cityOpList);
		}
		//添加三级区县选项
		for (Province pro : provinces) {
			// Walks the cities in the same order as the loop above, so the j-th district list here
			// belongs to the j-th city in options2Items. A city with no districts gets an empty
			// list.
			ArrayList<ArrayList<String>> districtOpList = new ArrayList<ArrayList<String>>();
			for (CityItem cityItem : mCities) {
				ArrayList<String> districtNames = new ArrayList<>();
				if (pro.id == cityItem.state_id) {
					for (District district : districtList) {
						if (cityItem.cid == district.cid) {
							districtNames.add(district.district);
						}
					}
					districtOpList.add(districtNames);
				}
			}
			options3Items.add(districtOpList);
		}
		pwOptions.setPicker(options1Items, options2Items, options3Items, true);
		pwOptions.setLabels("省", "市", "区");
		// The picker opens on the first province, city and district.
		pwOptions.setSelectOptions(0, 0, 0);

		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			public void onOptionsSelect(int options1, int options2, int options3) {
				// A city without districts has an empty third-level list.
				String cityString = options1Items.get(options1) + options2Items.get(options1).get(options2)
						+ (options3Items.get(options1).get(options2).isEmpty() ? ""
								: options3Items.get(options1).get(options2).get(options3));
				// city names in options2Items are the same instances as in mCities
				for (CityItem cityItem : mCities) {
					if (cityItem.city_name == options2Items.get(options1).get(options2)) {
						// did changes only when a district with the chosen cid and name is found.
						// Otherwise it keeps the value from an earlier pick, or 0.
						cid = cityItem.cid;
						for (District district : districtList) {
							if (cid == district.cid && district.district.equals(options3Items.get(options1).get(options2).get(options3))) {
								did = district.did;
							}
						}
					}
				}
				mPage = 1;
				new GetDataTask().execute();
				tvLocation.setTextColor(getResources().getColor(R.color.secondary));
				// The title shows the chosen city name.
				title.setText(options2Items.get(options1).get(options2));
			}
		});


	}


	/**
	 * Parses the district resource off the main thread and groups the records into disMap by cid,
	 * taking records with the same cid to be next to each other in the list.
	 */
	private class ReadJsonTask extends AsyncTask<Void, Void, SparseArray<SparseArray<String>>> {

		@Override
		protected SparseArray<SparseArray<String>> doInBackground(Void... arg0) {

			String districtjson = readLocalJson();
			Gson gson = new Gson();
			List<District> districtList = gson.fromJson(districtjson, new TypeToken<List<District>>() {
			}.getType());
			SparseArray<String> disS = new SparseArray<String>();
			SparseArray<SparseArray<String>> disMap = new SparseArray<SparseArray<String>>();

			int cid = districtList.get(0).cid;
			for (District dis : districtList) {
				if (dis.cid == cid) {
					disS.put(dis.cid, dis.district);
				} else {
					disMap.append(cid, disS);
					disS = new SparseArray<String>();
					cid = dis.cid;
				}
			}

			return disMap;
		}

		@Override
		protected void onPostExecute(SparseArray<SparseArray<String>> result) {
			super.onPostExecute(result);
			// onPostExecute already runs on the main thread, so the message only delays
			// setLocation to a later turn of the main loop.
			Message msg = new Message();
			msg.what = READJSONRESULT;
			msg.obj = result;
			spinnerHandler.sendMessage(msg);

		}
	}

	/**
	 * Started by onCreate, pulls and each filter change. execute() queues tasks on AsyncTask's
	 * default serial executor, so their requests run one at a time.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<SearchData>> {

		@Override
		protected List<SearchData> doInBackground(Void... params) {
			mDatas = loadDatas();
			return mDatas;
		}

		@Override
		protected void onPostExecute(List<SearchData> result) {
			// mPage is read when the task finishes, not when it was started. A page that failed
			// leaves the list as it is and is asked for again by the next pull-up.
			if (result == null) {
				if (mPage > 1)
					mPage--;
			} else if (mPage == 1) {
				mAdapter.setData(result);
			} else {
				mAdapter.addData(result);
			}

			mAdapter.notifyDataSetChanged();

			// 刷新完成

			mPullRefreshGridView.onRefreshComplete();
			//调用这个函数刷新display
			mPullRefreshGridView.invalidate();

			super.onPostExecute(result);
		}
	}

	/**
	 * Opens the price list; a tapped row closes the dialog and reloads from page 1.
	 */
	private void showDialog() {
		Holder holder = new ListHolder();

		OnItemClickListener itemClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
				dialog.dismiss();

				// Each row position sets a price string, for example position 2 sends "150,300". A
				// position above 4 keeps the previous value but still reloads.
				switch (position) {
					case 0:
						mSearchText = "0";
						break;
					case 1:
						mSearchText = "0,150";
						break;
					case 2:
						mSearchText = "150,300";
						break;
					case 3:
						mSearchText = "300,600";
						break;
					case 4:
						mSearchText = "600,0";
						break;

					default:
						break;
				}
				tvPrice.setTextColor(getResources().getColor(R.color.secondary));
				mPage = 1;
				new GetDataTask().execute();
			}
		};

		OnDismissListener dismissListener = new OnDismissListener() {

			@Override
			public void onDismiss(DialogPlus dialog) {
			}
		};

		OnCancelListener cancelListener = new OnCancelListener() {

			@Override
			public void onCancel(DialogPlus dialog) {
			}
		};

		SimpleAdapter adapter = new SimpleAdapter(this, false);

		showOnlyContentDialog(holder, adapter, itemClickListener, dismissListener, cancelListener);
	}

	private void showOnlyContentDialog(Holder holder, BaseAdapter adapter, OnItemClickListener itemClickListener,
									   OnDismissListener dismissListener, OnCancelListener cancelListener) {
		// A new dialog is built on each call. It sits at the bottom, opens collapsed, and can be
		// cancelled.
		DialogPlus dialog = DialogPlus.newDialog(this)
				.setContentHolder(holder)
				.setGravity(Gravity.BOTTOM)
				.setAdapter(adapter)
				.setOnItemClickListener(itemClickListener)
				.setOnDismissListener(dismissListener)
				.setOnCancelListener(cancelListener)
				.setExpanded(false)
				.setCancelable(true)
				.create();
		dialog.show();
	}
}
