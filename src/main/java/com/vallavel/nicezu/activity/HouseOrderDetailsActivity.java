/*
 * Shows one rental order fetched by its serial number and lets the user pay for it or cancel it.
 * onCreate binds the views, reads the serial into mSN and sends the detail request, whose callback
 * fills the views. The order row starts doOrderPay: the server's reply supplies a payment string
 * that PayTask consumes on a worker thread, and the outcome returns to the main thread through
 * mHandler as a Toast. cancelOrder closes the screen once the server reports status 0. All three
 * requests sign themselves the same way, from a fresh timestamp and the stored uid and salt.
 */
package com.vallavel.nicezu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.model.PayResult;
import com.vallavel.nicezu.model.SampleJSON;
import com.vallavel.nicezu.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:订单详情
 */
public class HouseOrderDetailsActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "HouseOrderDetails";
    /**
     * Message codes read by mHandler: SDK_PAY_FLAG carries the PayTask result string posted by the
     * pay thread, and HANDLE_EXCEPTION shows a network toast. A message whose what equals
     * HANDLE_DATA falls to the default branch and changes nothing.
     */
    private static final int SDK_PAY_FLAG = 2;
    private static final int HANDLE_DATA = 0;
    private static final int HANDLE_EXCEPTION = 1;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.order)
    LinearLayout order;
    @Bind(R.id.order_title)
    TextView orderTitle;
    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.order_id)
    TextView orderId;
    @Bind(R.id.order_status)
    TextView orderStatus;
    @Bind(R.id.house_id)
    TextView houseId;
    @Bind(R.id.from_date)
    TextView from_date;
    @Bind(R.id.to_date)
    TextView to_date;
    @Bind(R.id.total_day)
    TextView total_day;
    @Bind(R.id.house_price)
    TextView housePrice;
    @Bind(R.id.total_price)
    TextView totalPrice;
    @Bind(R.id.landlord)
    TextView landlord;
    @Bind(R.id.deposit)
    TextView deposit;
    @Bind(R.id.mobile)
    TextView mobile;
    @Bind(R.id.user_name)
    TextView user_name;
    @Bind(R.id.order_textview)
    TextView order_textview;
    @Bind(R.id.cancel_order)
    LinearLayout cancel_order;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Order serial taken from the intent's sn extra; it is sent as the sn parameter of the detail,
     * pay and cancel requests.
     */
    private String mSN;
    private int mTimes = 1;
    @Bind(R.id.price)
    TextView price;
    @Bind(R.id.other)
    TextView other;
    /**
     * Built while the activity is constructed on the main thread, so it is tied to the main looper
     * and handleMessage runs there. This lets the pay thread hand over its result and still show
     * Toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_EXCEPTION:
                    ToastUtil.toast("网络不给力,请稍后重试...");
                    break;
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // There are three outcomes: 9000 shows success, 8000 shows that the result is
                    // still being confirmed, and any other code shows failure. A null status also
                    // shows failure, since TextUtils.equals treats null as unequal to a non-null
                    // string.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(HouseOrderDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(HouseOrderDetailsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            if (!TextUtils.equals(resultStatus, "8000")) {

                                Toast.makeText(HouseOrderDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                            }

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("onCreate()");
        setContentView(R.layout.activity_house_order_details);
        // bind must follow setContentView because it looks the ids up in the inflated layout;
        // every later use of the view fields depends on it.
        ButterKnife.bind(this);
        imageLoader = ImageLoader.getInstance();
        // The loader must be initialised here, before the detail response calls displayImage with
        // these options.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));//初始化UIL
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_gray) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.placeholder_gray) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.placeholder_gray) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
                .displayer(new FadeInBitmapDisplayer(300)) // 图片加载好后渐入的动画时间
                .build(); // 构建完成
        // The launching intent must carry extras, because getExtras() returning null makes the
        // next line throw; an intent without sn leaves mSN null.
        Bundle bundle = getIntent().getExtras();
        mSN = bundle.getString("sn");
        back.setOnClickListener(this);
        title.setText("订单详情");
        order_textview.setText("立即支付");
        // The request runs asynchronously. Its callback arrives on the main thread after onCreate
        // has returned, so the listener and visibility settings below are already in place when
        // the views are filled.
        getOrderDetails();
        order.setOnClickListener(this);
        cancel_order.setVisibility(View.VISIBLE);
        cancel_order.setOnClickListener(this);
        // This screen hides price and other and shows the cancel row, so the only actions are
        // paying through order and cancelling.
        price.setVisibility(View.GONE);
        other.setVisibility(View.GONE);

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
        // Routes the three listeners set in onCreate: cancel_order sends the cancel request, order
        // starts payment, and back acts like the system back key. Any other id does nothing.
        switch (v.getId()) {
            case R.id.cancel_order:
                cancelOrder();
                break;
            case R.id.order:
                Logger.e("order");
                doOrderPay();
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * Asks the server for a payment string for mSN and passes it to Alipay's PayTask. Each tap
     * builds a new client and request, so repeated taps send repeated pay requests, and the result
     * comes back only through mHandler.
     */
    private void doOrderPay() {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        String timestamp = Api.getTimestamp();
        params.put("timestamp", timestamp);
        params.put("checkuid", App.getUserSP("uid"));
        // auth is computed from the same timestamp string that is sent, plus the stored uid and
        // salt. uid is also sent as checkuid, while the salt itself is not put in the request.
        params.put("auth", Api.getSecretAuth(timestamp, App.getUserSP("uid"), App.getUserSP("salt")));
        params.put("sn", mSN);//订单号
        params.put("cid", "");//优惠码ID
        params.put("paytype", 1);
        String url = "https://appquery.rental.example/order/pay/";
        // The handler is created on the main thread, so loopj delivers onSuccess and onFailure
        // there; parseResponse runs before them on a background thread.
        client.post(url, params, new BaseJsonHttpResponseHandler<SampleJSON>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String rawJsonResponse, SampleJSON response) {
                Logger.e(rawJsonResponse);
                try {
                    JSONObject jb = new JSONObject(rawJsonResponse);
                    // A "msg" that is absent or not an object, or a missing "way", throws
                    // JSONException, which is only printed, and no payment starts.
                    final String way = jb.getJSONObject("msg").getString("way");

                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(HouseOrderDetailsActivity.this);
                            // pay blocks until the payment flow ends and then returns its result
                            // string, which is why it runs on payThread rather than in onSuccess
                            // on the main thread.
                            String result = alipay.pay(way);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // The raw result string goes in obj; handleMessage casts it back to
                            // String and builds a PayResult from it.
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SampleJSON errorResponse) {
                // A failed pay request is only logged: the user gets no message and no payment
                // starts.
                Logger.e(rawJsonData);
            }

            @Override
            protected SampleJSON parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Jackson reads the body as a sequence of JSON values and maps the first one into
                // SampleJSON. isFailure is ignored, so error bodies are parsed the same way.
                return new ObjectMapper().readValues(new JsonFactory().createParser(rawJsonData), SampleJSON.class).next();
            }
        });
    }

    /**
     * Fetches the order named by mSN and copies the fields of the reply's msg object into the
     * views. Only a top-level status of 0 updates anything.
     */
    private void getOrderDetails() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String timestamp = Api.getTimestamp();
        params.put("timestamp", timestamp);
        params.put("checkuid", App.getUserSP("uid"));
        params.put("auth", Api.getSecretAuth(timestamp, App.getUserSP("uid"), App.getUserSP("salt")));
        params.put("sn", mSN);//订单号
        String url = "https://appquery.rental.example/order/info/";
        client.post(url, params, new BaseJsonHttpResponseHandler<SampleJSON>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String rawJsonResponse, SampleJSON response) {
                Log.e(TAG, rawJsonResponse);
                Logger.e(rawJsonResponse);

                try {
                    JSONObject jb = new JSONObject(rawJsonResponse);
                    // Android's org.json getString coerces values, so a status sent as the number
                    // 0 still reads as "0". Statuses 1 and 2, and any other value, leave the
                    // screen unchanged.
                    String status = jb.getString("status");
                    switch (status) {
                        case "0": {
                            JSONObject msg = jb.optJSONObject("msg");
                            // The reply must contain mobile, coupon, ordertime, total and
                            // commented even where the value is not shown. getString throws
                            // JSONException on a missing key, which ends the update at that point.
                            msg.getString("mobile");
                            houseId.setText(msg.getString("hid"));
                            imageLoader.displayImage(msg.getString("pic"), image, options);
                            orderTitle.setText(msg.getString("subject"));

                            msg.getString("coupon");
                            orderId.setText("订单编号: " + msg.getString("sn"));
                            // Maps the trade status to a label; an unknown status matches no case,
                            // and orderStatus keeps its previous text.
                            switch (msg.getString("status")) {
                                case "WAIT_BUYER_PAY":
                                    orderStatus.setText("尚未付款");
                                    break;
                                case "TRADE_CLOSED":
                                    orderStatus.setText("交易关闭");
                                    break;
                                case "TRADE_SUCCESS":
                                    orderStatus.setText("支付成功");
                                    break;
                                case "TRADE_FINISHED":
                                    orderStatus.setText("交易成功");
                                    break;
                            }
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // starttime and endtime must be whole-number strings of seconds.
                            // Multiplied by 1000L they become milliseconds, so 86400 becomes
                            // 86400000, one day after the epoch. The yyyy-MM-dd text uses the
                            // device's default time zone.
                            from_date.setText(sdf.format(new Date(Long.valueOf(msg.getString("starttime")) * 1000L)));//秒转换为毫秒
                            to_date.setText(sdf.format(new Date(Long.valueOf(msg.getString("endtime")) * 1000L)));//秒转换为毫秒
                            // A day value of 3 shows as 共3晚.
                            total_day.setText("共" + msg.getString("day") + "晚");

                            msg.getString("ordertime");
                            msg.getString("total");
                            msg.getString("commented");
                            housePrice.setText("房间单价   " + msg.getString("price"));
                            // totalPrice here and deposit two lines below both show msg.total, so
                            // the amount due and the deposit match.
                            totalPrice.setText("应付金额   " + msg.getString("total"));
                            landlord.setText("房东姓名   " + msg.getString("name"));
                            deposit.setText("支付定金   " + msg.getString("total"));
                            mobile.setText(msg.getString("buyermobile"));
                            user_name.setText(msg.getString("buyername"));
                        }
                        break;
                        case "1":

                            break;
                        case "2":
                            break;

                    }
                } catch (JSONException e) {
                    // Views set before the failing key keep their new text. With coupon missing,
                    // houseId, image and orderTitle are already updated, while orderId and the
                    // rest are not.
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SampleJSON errorResponse) {
                Logger.e(rawJsonData);
                if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("timed out")) {
                }
            }

            @Override
            protected SampleJSON parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Logger.e(rawJsonData);
                return new ObjectMapper().readValues(new JsonFactory().createParser(rawJsonData), SampleJSON.class).next();
            }
        });
    }

    /**
     * Asks the server to cancel the order named by mSN. On status 0 the activity closes; otherwise
     * it stays open with no message.
     */
    private void cancelOrder() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String timestamp = Api.getTimestamp();
        params.put("timestamp", timestamp);
        params.put("checkuid", App.getUserSP("uid"));
        params.put("auth", Api.getSecretAuth(timestamp, App.getUserSP("uid"), App.getUserSP("salt")));
        params.put("sn", mSN);//订单号
        String url = "https://appquery.rental.example/order/cancel/";
        client.post(url, params, new BaseJsonHttpResponseHandler<SampleJSON>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String rawJsonResponse, SampleJSON response) {
                Log.e(TAG, rawJsonResponse);
                Logger.e(rawJsonResponse);

                try {
                    JSONObject jb = new JSONObject(rawJsonResponse);
                    String status = jb.getString("status");
                    switch (status) {
                        case "0": {
                            // finish() closes this screen, which is the only visible sign that the
                            // cancel succeeded.
                            finish();
                        }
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
                // A network or HTTP failure is only logged, and the screen stays as it was.
                Logger.e(rawJsonData);
            }

            @Override
            protected SampleJSON parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Logger.e(rawJsonData);
                return new ObjectMapper().readValues(new JsonFactory().createParser(rawJsonData), SampleJSON.class).next();
            }
        });
    }
}
