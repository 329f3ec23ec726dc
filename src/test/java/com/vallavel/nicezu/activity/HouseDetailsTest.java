/*
 * Opens HouseDetailsActivity from the home list (from 0, with a MainObject.Data) and from the
 * search list (from 1, with a SearchData). It checks the fields shown, the map position and that
 * the house id is saved in history. The home-list test also toggles the favourite across two
 * activity instances and follows the dial dialog to an ACTION_DIAL intent. It also checks that
 * ordering leads to the login screen, carrying the house.
 */
package com.vallavel.nicezu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.Net;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.model.MainObject;
import com.vallavel.nicezu.model.SearchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class HouseDetailsTest {

    /**
     * from tells the activity which model type dataItem holds, so the two must agree.
     */
    static HouseDetailsActivity open(int from, Serializable house) {
        Intent intent = new Intent().putExtra("from", from).putExtra("dataItem", house);
        return Robolectric.buildActivity(HouseDetailsActivity.class, intent).setup().get();
    }

    static int favorIcon(HouseDetailsActivity activity) {
        // Returns the resource id the favourite icon was built from, which tells the two icon
        // states apart.
        return shadowOf(((ImageView) activity.findViewById(R.id.favor)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fromHomeListShowsFavoursRecordsDialsAndOrders() throws Exception {
        HouseDetailsActivity activity = open(0, Net.house(6, MainObject.Data.class));
        assertEquals("大东海海景房", Net.text(activity, R.id.title));
        assertEquals("688", Net.text(activity, R.id.price));
        assertEquals("房间编号: 6", Net.text(activity, R.id.house_id));
        assertEquals("酒店式公寓 二居室 双人大床", Net.text(activity, R.id.des));
        assertEquals("综合评分: 4.6分", Net.text(activity, R.id.ptotal));
        assertEquals("三亚市吉阳区榆亚路58号", Net.text(activity, R.id.addr));
        assertEquals("房东: 黄敏", Net.text(activity, R.id.landlord_name));
        // The map is centred on the house, and the small tolerance lets only the stored latitude
        // match.
        assertEquals(18.2237, ((MapView) activity.findViewById(R.id.id_bmapView)).getMap().getMapStatus().target.latitude, 1e-9);
        // Opening the screen records the house id in history.
        assertTrue(App.getHistorySP().contains("6"));

        // A house not yet saved shows the empty icon, and a click adds its id to favourites.
        assertEquals(R.drawable.favor_not, favorIcon(activity));
        activity.findViewById(R.id.favor).performClick();
        assertTrue(App.getFavorSP().contains("6"));
        HouseDetailsActivity again = open(0, Net.house(6, MainObject.Data.class));
        // A fresh instance reads the saved state, and a click there removes the id again.
        assertEquals(R.drawable.favor_yes, favorIcon(again));
        again.findViewById(R.id.favor).performClick();
        assertFalse(App.getFavorSP().contains("6"));

        activity.findViewById(R.id.phone_num).performClick();
        AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("13800000006", shadowOf(dial).getMessage().toString());
        // The dial button acts through a posted message, so the looper is idled before the started
        // intent is read.
        dial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000006", call.getDataString());

        // Ordering here opens the login screen, passing on the title and the same house.
        activity.findViewById(R.id.order).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("登录", login.getStringExtra("title"));
        assertEquals(6, ((MainObject.Data) login.getSerializableExtra("dataItem")).hid);
    }

    @Test
    public void fromSearchListShowsTheHouse() throws Exception {
        HouseDetailsActivity activity = open(1, Net.house(10, SearchData.class));
        assertEquals("丽江古城客栈", Net.text(activity, R.id.title));
        assertEquals("客栈 一居室 双人大床", Net.text(activity, R.id.des));
        // The search-list model shows the phone number with a label.
        assertEquals("电话: 13800000010", Net.text(activity, R.id.phone_num));
        assertTrue(App.getHistorySP().contains("10"));
    }
}
