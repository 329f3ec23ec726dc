/*
 * Shows an order form for one listing, lets the user pick a stay on a calendar screen, and posts
 * the order to a server. onCreate reads the listing from the intent extra "dataItem" into either
 * mData or mSearchData and records which one in mFlag. Every later step branches on mFlag to
 * choose where the title, type codes, price, landlord name and hid come from. initViews fills the
 * form on each resume, and onActivityResult updates the dates, night count and prices. doOrder
 * sends the form fields with auth params and, on status "0", opens the order details screen.
 */
package com.vallavel.nicezu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.model.MainObject;
import com.vallavel.nicezu.model.SampleJSON;
import com.vallavel.nicezu.model.SearchData;
import com.vallavel.nicezu.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseOrderActivity extends FragmentActivity implements
		View.OnClickListener {

	@Bind(R.id.back)
	ImageView back;
	@Bind(R.id.order_title)
	TextView orderTitle;
	@Bind(R.id.order_type)
	TextView orderType;
	@Bind(R.id.order_textview)
	TextView order_textview;

	@Bind(R.id.from_date)
	TextView fromDate;
	@Bind(R.id.to_date)
	TextView toDate;
	@Bind(R.id.total_day)
	TextView totalDay;
	@Bind(R.id.date)
	RelativeLayout dateLayout;
	@Bind(R.id.house_price)
	TextView housePrice;
	@Bind(R.id.total_price)
	TextView totalPrice;
	@Bind(R.id.landlord)
	TextView landlord;
	@Bind(R.id.deposit)
	TextView deposit;

	@Bind(R.id.mobile)
	EditText mobile;

	@Bind(R.id.title)
	TextView title;

	@Bind(R.id.user_name)
	EditText user_name;


	private static final String TAG = "HouseOrderActivity";
	private MainObject.Data mData;
	/**
	 * Number of nights multiplied into the total and the deposit. It starts at 1 to match the
	 * one-day default range set in onCreate, and onActivityResult replaces it but never sets it
	 * below 1.
	 */
	private int mTimes = 1;
	/**
	 * Stays -1 until onCreate sets FROM_MAIN or FROM_SEARCH. Every branch treats any value other
	 * than FROM_MAIN as the search source.
	 */
	private int mFlag = -1;
	/**
	 * Message codes for handler, which acts only on HANDLE_EXCEPTION.
	 */
	private static final int HANDLE_DATA = 0;
	private static final int HANDLE_EXCEPTION = 1;

	@Bind(R.id.price)
	TextView price;
	@Bind(R.id.other)
	TextView other;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e("onCreate()");
		setContentView(R.layout.activity_house_order);
		// Must follow setContentView, because binding looks up views in the layout just set.
		ButterKnife.bind(this);
		Bundle bundle = getIntent().getExtras();
		/* 判断是从哪个Activity跳过来的 */
		if (bundle.getSerializable("dataItem") instanceof MainObject.Data) {
			// Any extra that is not a MainObject.Data goes to the else branch and is cast to
			// SearchData, so the caller must pass one of these two types.
			mFlag = HouseDetailsActivity.FROM_MAIN;
			mData = (MainObject.Data) bundle.getSerializable("dataItem");
		} else {
			mFlag = HouseDetailsActivity.FROM_SEARCH;
			mSearchData = (SearchData) bundle.getSerializable("dataItem");
		}

		back.setOnClickListener(this);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// The stay defaults to today through tomorrow, formatted as yyyy-MM-dd. 1000*60*60*24 =
		// 86,400,000 ms is one day, which matches mTimes starting at 1.
		fromDate.setText(formatter.format(System.currentTimeMillis()));
		toDate.setText(formatter.format(System.currentTimeMillis() + 1000 * 60
				* 60 * 24));
		price.setVisibility(View.GONE);
		other.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The form is refilled on every resume, not just once. Returning from the calendar runs
		// onActivityResult before onResume, so the refill uses the updated mTimes. The mobile
		// field is reset from the stored "mobile" value each time.
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Maps the listing's numeric type codes to display labels. For a code missing from a map, get
	 * returns null, and string concatenation prints it as "null".
	 */
	private void initViews() {
		SparseArray<String> htype = new SparseArray<String>();
		htype.put(8000, "不限");
		htype.put(3, "酒店式公寓");
		htype.put(4, "家庭旅馆");
		htype.put(5, "个性旅馆");
		htype.put(6, "农家乐");
		htype.put(40, "客栈");
		htype.put(42, "青年旅社");

		SparseArray<String> rtype = new SparseArray<String>();
		rtype.put(9000, "不限");
		rtype.put(26, "一居室");
		rtype.put(27, "二居室");
		rtype.put(28, "三居室");
		rtype.put(29, "复式套房");
		rtype.put(30, "别墅");
		rtype.put(31, "合租");
		SparseArray<String> bedtype = new SparseArray<String>();
		bedtype.put(34, "单人双床");
		bedtype.put(35, "单人床");
		bedtype.put(36, "双人大床");
		bedtype.put(37, "多床");
		bedtype.put(39, "榻榻米");
		/* 不管是在搜索页面还是在房源列表页面上 , 要显示的信息是一样的 , 不同的只有数据是不同来源的 */
		title.setText("确认订单");
		order_textview.setText("提交订单");
		if (mFlag == HouseDetailsActivity.FROM_MAIN) { /* 数据来自房源列表页面 */
			orderTitle.setText(mData.title);
			orderType.setText(htype.get(mData.htype) + " "
					+ rtype.get(mData.rtype));
			housePrice.setText("房间单价  ￥" + mData.price + "/天");
			// The price string is parsed with Float.valueOf and multiplied by the number of
			// nights. A price of "120" with mTimes 3 shows 360.0, since float formatting keeps the
			// decimal. The deposit shows the same amount.
			totalPrice.setText("应付金额  ￥" + Float.valueOf(mData.price)
					* mTimes + "元");
			landlord.setText("房东姓名  " + mData.name);
			deposit.setText("支付定金  ￥" + Float.valueOf(mData.price) * mTimes
					+ "元");
		} else { /* 数据来自搜索页面 */
			orderTitle.setText(mSearchData.title);
			orderType.setText(htype.get(mSearchData.htype) + " "
					+ rtype.get(mSearchData.rtype));
			housePrice.setText("房间单价  ￥" + mSearchData.price + "/天");
			totalPrice.setText("应付金额  ￥" + Float.valueOf(mSearchData.price)
					* mTimes + "元");
			landlord.setText("房东姓名  " + mSearchData.name);
			deposit.setText("支付定金  ￥" + Float.valueOf(mSearchData.price)
					* mTimes + "元");
		}
		mobile.setText(App.getUserSP("mobile"));

		// Each of the four date views opens the same calendar picker through onClick.
		fromDate.setOnClickListener(this);
		toDate.setOnClickListener(this);
		totalDay.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		// The submit row is found directly rather than bound, and its clicks route to doOrder.
		LinearLayout order = (LinearLayout) findViewById(R.id.order);
		order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.from_date:
		case R.id.to_date:
		case R.id.total_day:
		case R.id.date:
			intent = new Intent(HouseOrderActivity.this, CalendarActivity.class);
			// Request code 100 is the one onActivityResult checks before reading the chosen dates.
			startActivityForResult(intent, 100);
			break;
		case R.id.order:
			Log.e(TAG, "onclick");
			doOrder();
			break;
		case R.id.back:
			onBackPressed();
			break;
		}
	}

	private void doOrder() {
		// Only the name is checked; the mobile number and dates are sent as they are.
		if (TextUtils.isEmpty(user_name.getText())) {
			ToastUtil.toast("请输入下单人姓名");
		} else {
			String url = "https://appquery.example/order/post/";
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// One timestamp value is both sent and passed into the auth computation, so both
			// fields carry the same time.
			String timestamp = Api.getTimestamp();
			params.put("timestamp", timestamp);
			params.put("checkuid", App.getUserSP("uid"));
			params.put(
					"auth",
					Api.getSecretAuth(timestamp, App.getUserSP("uid"),
							App.getUserSP("salt")));
			// hid comes from whichever source onCreate stored, chosen by mFlag just as for the
			// displayed fields.
			if (mFlag == HouseDetailsActivity.FROM_MAIN) {
				params.put("hid", mData.hid);
			} else {
				params.put("hid", mSearchData.hid);
			}
			params.put("mobile", mobile.getText());
			params.put("name", user_name.getText());
			params.put("from", fromDate.getText());
			params.put("to", toDate.getText());
			params.put("mark", "");
            client.post(url, params, new BaseJsonHttpResponseHandler<SampleJSON>() {

                @Override
                public void onStart() {
                }

                @Override
                protected SampleJSON parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    Logger.e(rawJsonData);
                    // Logs the raw body and maps the first JSON value in it to a SampleJSON.
                    return new ObjectMapper().readValues(new JsonFactory().createParser(rawJsonData), SampleJSON.class).next();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SampleJSON response) {
                    Log.e(TAG, rawJsonResponse);
                    JSONObject object = null;
                    try {
                        // The body is parsed again with org.json instead of being read from
                        // response. A missing "status" key throws JSONException, which is only
                        // printed, so the screen does not change.
                        object = new JSONObject(rawJsonResponse);
                        String order_status = object.getString("status");
                        switch (order_status) {
                            case "0":
                                JSONObject msgObject = object.optJSONObject("msg");
                                // these fields must be present in the response
                                msgObject.getString("sn");
                                msgObject.getString("total");
                                msgObject.getString("status");
                                msgObject.getString("time");

                                // Passes the order's "sn" to the details screen and finishes this
                                // one, so going back from the details skips the submitted form.
                                Intent intent = new Intent(HouseOrderActivity.this, HouseOrderDetailsActivity.class);
                                intent.putExtra("sn", msgObject.getString("sn"));
                                startActivity(intent);
                                HouseOrderActivity.this.finish();
                                break;
                            case "1":
                                break;
                            case "2":
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SampleJSON errorResponse) {
                    Logger.e(rawJsonData);
                    // Only failures whose message contains "timed out" show the network toast;
                    // other failures are only logged.
                    if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("timed out")) {
                        handler.sendEmptyMessage(HANDLE_EXCEPTION);
                    }
                }


            });


		}
	}

	private SearchData mSearchData;


	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can show a
	 * toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLE_EXCEPTION:
				ToastUtil.toast("网络不给力,请稍后重试...");
				break;
			}
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/* 判断是哪一个Activity返回的 */
		if (resultCode == RESULT_OK && requestCode == 100) {

			String first_day = data.getStringExtra("first_day");
			String second_day = data.getStringExtra("second_day");
			// A missing "total_day" extra reads as 0, which the line below turns into 1 night.
			long total_day = data.getLongExtra("total_day", 0);
			fromDate.setText(first_day);
			toDate.setText(second_day);
			// For example, total_day 4 gives mTimes 4 and "共4晚"; the long is cast to int.
			mTimes = total_day == 0 ? 1 : (int) total_day;
			totalDay.setText("共" + mTimes + "晚");

			// Recomputes the total and deposit with the new night count, using the same formula as
			// initViews.
			if (mFlag == HouseDetailsActivity.FROM_MAIN) {
				totalPrice.setText("应付金额  ￥" + Float.valueOf(mData.price)
						* mTimes + "元");
				deposit.setText("支付定金  ￥" + Float.valueOf(mData.price) * mTimes
						+ "元");
			} else {
				totalPrice.setText("应付金额  ￥" + Float.valueOf(mSearchData.price)
						* mTimes + "元");
				deposit.setText("支付定金  ￥" + Float.valueOf(mSearchData.price)
						* mTimes + "元");
			}
		}
	}

}
