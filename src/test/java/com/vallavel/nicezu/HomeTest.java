/*
 * Robolectric tests of the home list in MainActivity against the test server that Net starts. They
 * cover the first page, loading more, the taps that open other screens, and a load more that fails
 * or is overtaken by a refresh.
 */
package com.vallavel.nicezu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.vallavel.nicezu.activity.CityHouseListActivity;
import com.vallavel.nicezu.activity.HouseDetailsActivity;
import com.vallavel.nicezu.activity.MainActivity;
import com.vallavel.nicezu.activity.WebActivity;
import com.vallavel.nicezu.adapter.MainListAdapter;
import com.vallavel.nicezu.model.MainObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.BackEnd;
import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void refreshLoadMoreAndOpenings() {
        Net.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.id_xlistView);
        // The list wraps the adapter together with its header and footer views; unwrapping gives
        // counts of data rows only.
        MainListAdapter adapter = (MainListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page has six rows: row 0 holds the slider, row 1 the city buttons, and rows 2
        // and 3 are houses.
        Net.until(() -> adapter.getCount() == 6);
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals("朝阳区国贸公寓 两居室", title(adapter, 2));

        // The last wrapped row is the footer. Clicking it loads the next page, which adds four
        // rows.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        Net.until(() -> adapter.getCount() == 10);
        assertEquals("外滩老洋房", title(adapter, 6));

        SliderLayout slider = adapter.getView(0, null, list).findViewById(R.id.my_slider);
        slider.getCurrentSlider().getView().performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.service.example/topic/sanya.html", next.getStringExtra("url"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals("三亚冬季海景特惠", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The web screen loads the same url that the slide carried.
        assertEquals("http://www.service.example/topic/sanya.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        View city = adapter.getView(1, null, list);
        city.findViewById(R.id.city4).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityHouseListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("三亚", next.getStringExtra("title"));
        // The city row passes the city's title and id to the city list.
        assertEquals(256, next.getIntExtra("cid", 0));

        adapter.getView(3, null, list).findViewById(R.id.id_newsImg).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("from", -1));
        assertEquals(2, ((MainObject.Data) next.getSerializableExtra("dataItem")).hid);
    }

    static String title(MainListAdapter adapter, int position) {
        return ((MainListAdapter.NeedModel) adapter.getItem(position)).data.title;
    }

    @Test
    public void aFailedOrOvertakenLoadMoreKeepsThePages() {
        Net.start();
        // Runs background tasks inline, so the request a click starts finishes inside performClick
        // while the server is still down.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        XListView list = activity.findViewById(R.id.id_xlistView);
        MainListAdapter adapter = (MainListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        shadowOf(Looper.getMainLooper()).idle();
        View more = list.getAdapter().getView(list.getCount() - 1, null, list);
        BackEnd.setDown(true);
        try {
            more.performClick();
        } finally {
            BackEnd.setDown(false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A failed load more keeps the six rows the list already had.
        assertEquals(6, adapter.getCount());
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("外滩老洋房", title(adapter, 6));

        more.performClick();
        // The refresh starts before the pending load more is handled. After idling, only the
        // refreshed first page remains, so the load more's rows were not appended.
        list.startRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, adapter.getCount());
        assertEquals("朝阳区国贸公寓 两居室", title(adapter, 2));
    }
}
