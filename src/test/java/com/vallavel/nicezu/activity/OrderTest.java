/*
 * Covers ordering end to end against the backend. It fills in and submits the order form, checks
 * totals for different stays, and pays and cancels on the order details screen. It also tests the
 * orders tab of MainActivity, with its status filters and load-more row. details opens the details
 * screen for an order number and waits until it shows that number. rows lists the statuses of the
 * order rows between the list's first and last positions. Each test that needs a user logs in as a
 * different buyer, so their orders do not mix.
 */
package com.vallavel.nicezu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.vallavel.nicezu.Net;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.model.MainObject;
import com.vallavel.nicezu.model.Order;
import com.vallavel.nicezu.model.SearchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    static HouseOrderDetailsActivity details(String sn) {
        HouseOrderDetailsActivity details = Robolectric.buildActivity(HouseOrderDetailsActivity.class,
                new Intent().putExtra("sn", sn)).setup().get();
        // The screen loads the order after it opens, so seeing its number shows the reply was
        // applied.
        Net.until(() -> Net.text(details, R.id.order_id).equals("订单编号: " + sn));
        return details;
    }

    @Test
    public void placeAnOrder() throws Exception {
        Net.loggedIn("buyer1");
        HouseOrderActivity activity = Robolectric.buildActivity(HouseOrderActivity.class,
                new Intent().putExtra("dataItem", Net.house(3, MainObject.Data.class))).setup().get();
        assertEquals("确认订单", Net.text(activity, R.id.title));
        assertEquals("五大道小洋楼", Net.text(activity, R.id.order_title));
        assertEquals("个性旅馆 一居室", Net.text(activity, R.id.order_type));
        // House 3 has a unit price of 199.
        assertEquals("房间单价  ￥199/天", Net.text(activity, R.id.house_price));
        assertEquals("13900000000", Net.text(activity, R.id.mobile));

        activity.findViewById(R.id.date).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        // The calendar result is fed back directly, as if CalendarActivity had returned 3 nights.
        shadowOf(activity).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("first_day", "2027-05-01")
                .putExtra("second_day", "2027-05-04").putExtra("total_day", 3L));
        assertEquals("共3晚", Net.text(activity, R.id.total_day));
        // 3 nights at 199 is 597.0, and the deposit equals the full amount.
        assertEquals("应付金额  ￥597.0元", Net.text(activity, R.id.total_price));
        assertEquals("支付定金  ￥597.0元", Net.text(activity, R.id.deposit));

        activity.findViewById(R.id.order).performClick();
        // An empty name blocks the order with a toast and starts no activity.
        assertEquals("请输入下单人姓名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.user_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.mobile)).setText("13711112222");
        // With a name and mobile filled in, submitting sends a request, so the test waits for the
        // next activity before taking it.
        activity.findViewById(R.id.order).performClick();
        Net.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The new order number travels in the sn extra.
        HouseOrderDetailsActivity details = details(next.getStringExtra("sn"));
        assertEquals("张三", Net.text(details, R.id.user_name));
        assertEquals("13711112222", Net.text(details, R.id.mobile));
        assertEquals("共3晚", Net.text(details, R.id.total_day));
    }

    @Test
    public void totalsFollowTheNightsChosen() throws Exception {
        Net.loggedIn("buyer2");
        HouseOrderActivity activity = Robolectric.buildActivity(HouseOrderActivity.class,
                new Intent().putExtra("dataItem", Net.house(8, SearchData.class))).setup().get();
        // Before any dates are chosen, the total is one night at 128.
        assertEquals("应付金额  ￥128.0元", Net.text(activity, R.id.total_price));
        // The dates stay the same on each pass, so the total must come from total_day alone. 7
        // nights gives 128 × 7 = 896.0, and 0 nights gives 128.0, the one-night price.
        long[] nights = {7, 0};
        String[] totals = {"应付金额  ￥896.0元", "应付金额  ￥128.0元"};
        for (int i = 0; i < nights.length; i++) {
            activity.findViewById(R.id.date).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("first_day", "2027-05-01").putExtra("second_day", "2027-05-08").putExtra("total_day", nights[i]));
            assertEquals(totals[i], Net.text(activity, R.id.total_price));
        }
    }

    @Test
    public void detailsPayAndCancel() throws Exception {
        JsonObject user = Net.loggedIn("buyer3");
        // Net.book returns the reply whose msg object carries the new order number.
        String sn = Net.book(user, 9, "2027-06-01", "2027-06-03").getAsJsonObject("msg").get("sn").getAsString();
        HouseOrderDetailsActivity details = details(sn);
        assertEquals("9", Net.text(details, R.id.house_id));
        assertEquals("西湖边民宿", Net.text(details, R.id.order_title));
        assertEquals("尚未付款", Net.text(details, R.id.order_status));
        assertEquals("2027-06-01", Net.text(details, R.id.from_date));
        assertEquals("2027-06-03", Net.text(details, R.id.to_date));
        // June 1 to 3 is 2 nights, and 2 × 358 = 716.0.
        assertEquals("共2晚", Net.text(details, R.id.total_day));
        assertEquals("房间单价   358", Net.text(details, R.id.house_price));
        assertEquals("应付金额   716.0", Net.text(details, R.id.total_price));
        assertEquals("房东姓名   吴娟", Net.text(details, R.id.landlord));
        assertEquals("guest", Net.text(details, R.id.user_name));

        details.findViewById(R.id.order).performClick();
        // The first payment fails with the default pay result. With result status 9000 set, the
        // next attempt reports success.
        Net.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        PayTask.setResultStatus("9000");
        try {
            details.findViewById(R.id.order).performClick();
            Net.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The status is reset in finally, so later tests start from the failing default.
            PayTask.setResultStatus(null);
        }

        details.findViewById(R.id.cancel_order).performClick();
        // Cancelling closes the screen, and reopening the same order shows it as closed.
        Net.until(details::isFinishing);
        HouseOrderDetailsActivity closed = details(sn);
        assertEquals("交易关闭", Net.text(closed, R.id.order_status));
        closed.findViewById(R.id.order).performClick();
        // Paying for a closed order is refused, and the refusal shows only in the log.
        Net.until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("订单状态不允许此操作")));
    }

    static List<String> rows(ListView list) {
        List<String> statuses = new ArrayList<>();
        // Position 0 and the last position are not orders; the last is the load-more row clicked
        // below. Only the rows between them are read.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            statuses.add(((Order) list.getAdapter().getItem(i)).status);
        }
        return statuses;
    }

    @Test
    public void ordersTabByStatusWithLoadMore() throws Exception {
        JsonObject user = Net.loggedIn("buyer4");
        List<String> sns = new ArrayList<>();
        // Six bookings for houses 1 to 6, all waiting for payment.
        for (int hid = 1; hid <= 6; hid++) {
            sns.add(Net.book(user, hid, "2027-07-01", "2027-07-02").getAsJsonObject("msg").get("sn").getAsString());
        }
        // Cancelling the sixth leaves five unpaid orders and one closed.
        Net.signed(user, "https://appquery.rental.example/order/cancel/", "&sn=" + sns.get(5));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.id_xlistView);
        Net.until(() -> rows(list).size() == 4);
        // The first page of the unpaid filter holds four of the five.
        assertEquals(List.of("WAIT_BUYER_PAY", "WAIT_BUYER_PAY", "WAIT_BUYER_PAY", "WAIT_BUYER_PAY"), rows(list));

        // Clicking the footer row loads the fifth.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Net.until(() -> rows(list).size() == 5);

        // Position 1 is the first order row, and it opens the first booking.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sns.get(0), next.getStringExtra("sn"));

        activity.findViewById(R.id.trade_closed).performClick();
        // Each status tab reloads the list: one closed order, then no completed ones, then the
        // four-row first page again.
        Net.until(() -> rows(list).equals(List.of("TRADE_CLOSED")));
        activity.findViewById(R.id.trade_success).performClick();
        Net.until(() -> rows(list).isEmpty());
        activity.findViewById(R.id.wait_buyer_pay).performClick();
        Net.until(() -> rows(list).size() == 4);

        // Leaving the tab after picking the closed filter and coming back resets it to unpaid,
        // shown by the purple text and four rows. The list is fetched from the activity again in
        // case the tab rebuilt it.
        activity.findViewById(R.id.trade_closed).performClick();
        activity.findViewById(R.id.tab_mine).performClick();
        activity.findViewById(R.id.tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView shown = activity.findViewById(R.id.id_xlistView);
        Net.until(() -> rows(shown).size() == 4);
        assertEquals(List.of("WAIT_BUYER_PAY", "WAIT_BUYER_PAY", "WAIT_BUYER_PAY", "WAIT_BUYER_PAY"), rows(shown));
        assertEquals(activity.getResources().getColor(R.color.purple), ((TextView) activity.findViewById(R.id.wait_buyer_pay)).getCurrentTextColor());

        View more = shown.getAdapter().getView(shown.getAdapter().getCount() - 1, null, shown);
        BackEnd.setDown(true);
        try {
            // With the backend down, load-more shows the retry toast and adds no rows.
            more.performClick();
            Net.until(() -> "网络不给力,请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            BackEnd.setDown(false);
        }
        assertEquals(4, rows(shown).size());
        // The same footer view then loads the fifth order once the backend is back.
        more.performClick();
        Net.until(() -> rows(shown).size() == 5);
    }

    @Test
    public void ordersTabLoggedOutShowsTheRefusal() {
        Net.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a login the tab shows a toast asking the user to log in first, and lists no
        // orders.
        Net.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(activity.findViewById(R.id.id_xlistView)).isEmpty());
    }
}
