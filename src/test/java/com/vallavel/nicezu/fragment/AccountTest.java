/*
 * Robolectric tests for the account side of the app: the mine tab when logged out and in, login,
 * registration, personal-info and password edits, and the coupon list, each including the server's
 * refusals and failures. The helpers set up a screen and then run the main looper's queued tasks
 * before a test reads any view. Net seeds users and logins and waits on asynchronous answers,
 * while App exposes the stored login. BackEnd.setDown makes requests fail, and every test that
 * turns it on turns it off again in a finally block.
 */
package com.vallavel.nicezu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.Net;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.activity.FavorAndHistoryHouseListActivity;
import com.vallavel.nicezu.activity.HouseOrderActivity;
import com.vallavel.nicezu.activity.LoginAndRegisterActivity;
import com.vallavel.nicezu.activity.MainActivity;
import com.vallavel.nicezu.activity.SelfInformationActivity;
import com.vallavel.nicezu.activity.UserCouponsActivity;
import com.vallavel.nicezu.model.MainObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackEnd;
import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * All five entries open the login screen while logged out. When logged in, they open the
     * screens and titles listed at the same index in mineTabLoggedOutAndIn, so reordering this
     * array means reordering both of those arrays too.
     */
    private static final int[] PROTECTED = {R.id.coupon_layout, R.id.favor, R.id.history, R.id.self_info, R.id.update_password};

    /**
     * Net.start runs before the activity exists. The looper is idled after the tab click so that
     * the work the switch posts has run before callers look up the tab's views.
     */
    static MainActivity mineTab() {
        Net.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * setup() carries the activity through create, start and resume, and idling then runs what
     * those steps posted.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * This presses the positive button of the most recently shown dialog, so it must follow the
     * click that opens that dialog. If no dialog has been shown, the chained call fails.
     */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mineTabLoggedOutAndIn() throws Exception {
        MainActivity activity = mineTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        for (int id : PROTECTED) {
            activity.findViewById(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent started by its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("登录", next.getStringExtra("title"));
        }

        Net.loggedIn("mine");
        // A new activity is set up because the first one was built while logged out.
        activity = mineTab();
        assertEquals(View.GONE, activity.findViewById(R.id.login_layout).getVisibility());
        assertEquals("测试", Net.text(activity, R.id.username));
        assertEquals("1", Net.text(activity, R.id.coupons));
        Class<?>[] screens = {UserCouponsActivity.class, FavorAndHistoryHouseListActivity.class,
                FavorAndHistoryHouseListActivity.class, SelfInformationActivity.class, SelfInformationActivity.class};
        String[] titles = {"我的优惠券", "我的收藏", "浏览记录", "个人信息", "修改密码"};
        for (int i = 0; i < PROTECTED.length; i++) {
            activity.findViewById(PROTECTED[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(titles[i], next.getStringExtra("title"));
        }

        // The call is placed only after the dialog is confirmed, so the dial intent is read after
        // confirm().
        activity.findViewById(R.id.contact_service).performClick();
        confirm();
        assertEquals("tel:4000123456", shadowOf(activity).getNextStartedActivity().getDataString());

        // Logout also asks for confirmation. The same activity must then show the login layout
        // again without being rebuilt.
        activity.findViewById(R.id.logout).performClick();
        confirm();
        assertFalse(App.checkIsLogin());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
    }

    @Test
    public void loginStoresTheUserOrShowsTheRefusal() throws Exception {
        // The returned user supplies the uid and salt that a successful login is expected to
        // store.
        JsonObject user = Net.register("login1", "secret1");
        LoginAndRegisterActivity login = open(LoginAndRegisterActivity.class, new Intent().putExtra("title", "登录"));
        type(login, R.id.username, "login1");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password must come back as the server's refusal toast and leave nobody logged
        // in.
        Net.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.checkIsLogin());

        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login).performClick();
        Net.until(login::isFinishing);
        assertEquals(user.get("uid").getAsString(), App.getUserSP("uid"));
        assertEquals(user.get("salt").getAsString(), App.getUserSP("salt"));
        assertEquals("13900000000", App.getUserSP("mobile"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginFromAnOrderGoesOnToTheOrder() throws Exception {
        Net.register("login2", "secret2");
        // The house passed as dataItem must survive the login and reach the order screen
        // unchanged, which is checked through its hid of 3.
        MainObject.Data house = Net.house(3, MainObject.Data.class);
        LoginAndRegisterActivity login = open(LoginAndRegisterActivity.class,
                new Intent().putExtra("title", "登录").putExtra("dataItem", house));
        type(login, R.id.username, "login2");
        type(login, R.id.password, "secret2");
        login.findViewById(R.id.login).performClick();
        Net.until(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HouseOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, ((MainObject.Data) next.getSerializableExtra("dataItem")).hid);
    }

    @Test
    public void registerNeedsTheTermsTicked() {
        LoginAndRegisterActivity screen = open(LoginAndRegisterActivity.class, new Intent().putExtra("title", "登录"));
        screen.findViewById(R.id.register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("注册", Net.text(screen, R.id.title));
        String[][] fields = {{"" + R.id.username, "newbie"}, {"" + R.id.name, "小明"}, {"" + R.id.email, "x@example.com"},
                {"" + R.id.mobile, "13700000000"}, {"" + R.id.qq, "10001"}, {"" + R.id.password, "abc123"}, {"" + R.id.cpassword, "abc123"}};
        for (String[] field : fields) {
            type(screen, Integer.parseInt(field[0]), field[1]);
        }
        screen.findViewById(R.id.register).performClick();
        // The toast is asserted at once without waiting, so the terms check has to happen on the
        // screen itself before any request is sent.
        assertEquals("只有同意用户条款才能注册", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.agree).performClick();
        screen.findViewById(R.id.register).performClick();
        Net.until(screen::isFinishing);
        // A successful registration also logs the user in and stores the profile, including a
        // coupon count of "1".
        assertTrue(App.checkIsLogin());
        assertEquals("小明", App.getUserSP("name"));
        assertEquals("1", App.getUserSP("coupons"));
    }

    @Test
    public void personalInfoEditsOnTheServerAndLocally() throws Exception {
        Net.loggedIn("info");
        SelfInformationActivity info = open(SelfInformationActivity.class, new Intent().putExtra("title", "个人信息"));
        assertEquals("info", Net.text(info, R.id.username));
        assertEquals("测试", Net.text(info, R.id.nickname));
        assertEquals("保密", Net.text(info, R.id.sex));

        // Tapping a field switches the same screen into an edit view titled for that field, with
        // the current value filled in.
        info.findViewById(R.id.email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("修改邮箱", Net.text(info, R.id.title));
        assertEquals("t@example.com", Net.text(info, R.id.edittext));
        type(info, R.id.edittext, "not-an-email");
        info.findViewById(R.id.edit).performClick();
        // The server rejects the malformed email with a reason shown after "修改失败: ", and the
        // locally stored email must stay unchanged.
        Net.until(() -> "修改失败: email 格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("t@example.com", App.getUserSP("email"));

        type(info, R.id.edittext, "new@example.com");
        info.findViewById(R.id.edit).performClick();
        Net.until(info::isFinishing);
        assertEquals("new@example.com", App.getUserSP("email"));

        // A new screen is opened because the earlier one finished after the successful save.
        SelfInformationActivity sex = open(SelfInformationActivity.class, new Intent().putExtra("title", "个人信息"));
        sex.findViewById(R.id.sex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The current "保密" value starts selected. Picking female must clear that selection, so
        // only one choice is selected at a time.
        assertTrue(sex.findViewById(R.id.secret).isSelected());
        sex.findViewById(R.id.female).performClick();
        assertFalse(sex.findViewById(R.id.secret).isSelected());
        sex.findViewById(R.id.edit).performClick();
        Net.until(sex::isFinishing);
        // Female is stored as "2" and shown as "女" when the screen is opened again.
        assertEquals("2", App.getUserSP("sex"));
        assertEquals("女", Net.text(open(SelfInformationActivity.class, new Intent().putExtra("title", "个人信息")), R.id.sex));
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        Net.loggedIn("pwd");
        SelfInformationActivity screen = open(SelfInformationActivity.class, new Intent().putExtra("title", "修改密码"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_psw_layout).getVisibility());
        type(screen, R.id.oldpassword, "wrong");
        type(screen, R.id.newpassword, "next123");
        type(screen, R.id.cpassword, "next123");
        screen.findViewById(R.id.edit).performClick();
        // A wrong old password is refused by the server, so the second attempt below is what
        // actually changes it.
        Net.until(() -> "修改失败: 原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(screen, R.id.oldpassword, "pw123456");
        screen.findViewById(R.id.edit).performClick();
        Net.until(screen::isFinishing);

        // Logging in with the new password proves the change reached the server and was not only
        // stored locally.
        LoginAndRegisterActivity login = open(LoginAndRegisterActivity.class, new Intent().putExtra("title", "登录"));
        type(login, R.id.username, "pwd");
        type(login, R.id.password, "next123");
        login.findViewById(R.id.login).performClick();
        Net.until(login::isFinishing);
    }

    @Test
    public void couponsComeFromTheServer() throws Exception {
        Net.loggedIn("coupon");
        UserCouponsActivity coupons = open(UserCouponsActivity.class, new Intent().putExtra("title", "我的优惠券"));
        android.widget.ListView list = coupons.findViewById(R.id.listView);
        // XListView adds one header row and one footer row to the adapter count, so a count of 3
        // means exactly one coupon, at adapter position 1.
        Net.until(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        List<String> shown = List.of(((TextView) row.findViewById(R.id.price)).getText().toString(),
                ((TextView) row.findViewById(R.id.status)).getText().toString(),
                ((TextView) row.findViewById(R.id.from)).getText().toString(),
                ((TextView) row.findViewById(R.id.min_price)).getText().toString(),
                ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals(List.of("50", "未使用", "注册赠送", "最小使用金额: 200", "长期有效"), shown);
        // Only the "C" prefix of the coupon number is fixed, so the rest of the number is not
        // compared.
        assertTrue(((TextView) row.findViewById(R.id.num)).getText().toString().startsWith("C"));
    }

    @Test
    public void registerRefusedFailedOrAnsweredAfterLeaving() throws Exception {
        Net.register("taken", "abc123");
        ActivityController<LoginAndRegisterActivity> controller = Robolectric.buildActivity(LoginAndRegisterActivity.class,
                new Intent().putExtra("title", "登录")).setup();
        LoginAndRegisterActivity screen = controller.get();
        screen.findViewById(R.id.register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(screen, R.id.username, "taken");
        type(screen, R.id.password, "abc123");
        type(screen, R.id.cpassword, "abc123");
        screen.findViewById(R.id.agree).performClick();
        screen.findViewById(R.id.register).performClick();
        Net.until(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));

        // The username is changed first so that the failure toast cannot be the earlier "username
        // taken" refusal.
        type(screen, R.id.username, "late");
        BackEnd.setDown(true);
        try {
            screen.findViewById(R.id.register).performClick();
            Net.until(() -> "网络不给力,请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            BackEnd.setDown(false);
        }
        assertFalse(App.checkIsLogin());

        screen.findViewById(R.id.register).performClick();
        // The screen is torn down while the request is still pending, and the login must still be
        // stored afterwards.
        controller.pause().stop().destroy();
        Net.until(App::checkIsLogin);
    }

    @Test
    public void anEditKeepsItsPlaceAndIsSavedAfterLeaving() throws Exception {
        Net.loggedIn("keep");
        ActivityController<SelfInformationActivity> controller = Robolectric.buildActivity(SelfInformationActivity.class,
                new Intent().putExtra("title", "个人信息")).setup();
        controller.get().findViewById(R.id.email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(controller.get(), R.id.edittext, "kept@example.com");
        // Recreating the activity must keep both the edit view and the typed text, which are
        // checked below.
        controller.recreate();
        SelfInformationActivity info = controller.get();
        assertEquals("修改邮箱", Net.text(info, R.id.title));
        assertEquals("kept@example.com", Net.text(info, R.id.edittext));

        info.findViewById(R.id.edit).performClick();
        controller.pause().stop().destroy();
        // The save was sent before destroy, and the stored email must still update after the
        // screen is gone.
        Net.until(() -> "kept@example.com".equals(App.getUserSP("email")));
    }

    @Test
    public void couponErrorsStopTheRefreshAndSaySo() throws Exception {
        JsonObject user = Net.loggedIn("coupon2");
        // Replacing the stored salt makes the coupon request fail, so the first load ends in the
        // network-failure toast.
        App.editUser("salt", "expired");
        UserCouponsActivity coupons = open(UserCouponsActivity.class, new Intent().putExtra("title", "我的优惠券"));
        android.widget.ListView list = coupons.findViewById(R.id.listView);
        Net.until(() -> "网络不给力,请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
        // Adapter position 0 is the XListView header. Its "下拉刷新 (…)" text is set only by
        // stopRefresh, so this proves the error path stopped the refresh.
        assertEquals("下拉刷新 (1)", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        App.editUser("salt", user.get("salt").getAsString());
        // The toast is reset so that the next wait cannot be satisfied by the toast from the first
        // failure.
        ShadowToast.reset();
        BackEnd.setDown(true);
        try {
            ((XListView) list).startRefresh();
            Net.until(() -> "网络不给力,请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            BackEnd.setDown(false);
        }
        assertEquals("下拉刷新 (1)", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }
}
