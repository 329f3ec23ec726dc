/*
 * Tests the city house grid: paging by pull-up, the price, location and date filters, the
 * pull-mode menu and opening a house. Each test opens the activity through open, which waits until
 * the first page is shown and the refresh has stopped. It then reads the grid through hids and
 * waits with waitFor for an exact, ordered list of house ids. Pull-up is started by calling the
 * grid's stored refresh listener, and find locates the price list inside a dialog's view tree.
 */
package com.vallavel.nicezu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.vallavel.nicezu.Net;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.adapter.SearchListAdapter;
import com.vallavel.nicezu.model.SearchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class CityHouseListTest {

    public static CityHouseListActivity open(Intent intent) {
        Net.start();
        CityHouseListActivity activity = Robolectric.buildActivity(CityHouseListActivity.class, intent).setup().get();
        GridView grid = grid(activity);
        // The wait needs both a non-empty grid and a stopped refresh, so later pull-ups and
        // filters start from a settled first page.
        Net.until(() -> grid.getAdapter().getCount() > 0 && !((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).isRefreshing());
        return activity;
    }

    static GridView grid(CityHouseListActivity activity) {
        return ((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
    }

    static List<Integer> hids(CityHouseListActivity activity) {
        List<Integer> hids = new ArrayList<>();
        GridView grid = grid(activity);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a NeedModel whose data carries the house id, and the ids are kept
            // in the order shown.
            hids.add(((SearchListAdapter.NeedModel) grid.getAdapter().getItem(i)).data.hid);
        }
        return hids;
    }

    public static void waitFor(CityHouseListActivity activity, List<Integer> expected) {
        // The whole ordered list is compared, so an extra, missing or reordered house keeps the
        // wait going.
        Net.until(() -> hids(activity).equals(expected));
    }

    @Test
    public void cityPagesFiltersAndOpening() throws Exception {
        Intent intent = new Intent().putExtra("title", "三亚").putExtra("cid", 256);
        CityHouseListActivity activity = open(intent);
        // The first page for city 256 holds four houses.
        waitFor(activity, List.of(6, 7, 8, 13));
        assertEquals("三亚", activity.title.getText().toString());

        pullUp(activity);
        // A pull-up appends the next page, 14 and 15, after the first four.
        waitFor(activity, List.of(6, 7, 8, 13, 14, 15));

        activity.tvPrice.performClick();
        ListView prices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(5, prices.getAdapter().getCount());
        // The price dialog lists five ranges. Picking the last one, index 4, narrows the city to
        // houses 6, 7 and 15.
        prices.performItemClick(prices.getAdapter().getView(4, null, prices), 4, 4);
        waitFor(activity, List.of(6, 7, 15));

        // The location wheels are ready only after a load, so the test waits for pwOptions before
        // using it.
        Net.until(() -> activity.pwOptions != null);
        activity.tvLocation.performClick();
        // Child 1 of the wheel popup is the confirm control. Selecting (0, 0, 1) moves to a
        // Beijing district where the price range still in force matches nothing, and the title
        // follows the new city.
        activity.pwOptions.setSelectOptions(0, 0, 1);
        ((ViewGroup) activity.pwOptions.getContentView()).getChildAt(1).performClick();
        waitFor(activity, List.of());
        assertEquals("北京", activity.title.getText().toString());

        activity.tvPrice.performClick();
        prices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Switching to the first price range shows house 1 in that district.
        prices.performItemClick(prices.getAdapter().getView(0, null, prices), 0, 0);
        waitFor(activity, List.of(1));

        // Clicking the first cell opens the details screen with from set to 1 and the house passed
        // as a SearchData.
        grid(activity).performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("from", -1));
        assertEquals(1, ((SearchData) next.getSerializableExtra("dataItem")).hid);
    }

    static void pullUp(CityHouseListActivity activity) throws Exception {
        PullToRefreshGridView pull = activity.findViewById(R.id.pull_refresh_grid);
        // The library keeps its listener in a private field, so the test reads it by reflection
        // and calls the pull-up callback directly. If the field is renamed, this throws
        // NoSuchFieldException.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<GridView>) listener.get(pull)).onPullUpToRefresh(pull);
    }

    @Test
    public void aFailedPullUpIsAskedForAgain() throws Exception {
        // AsyncTasks now run inline on the calling thread, so the failing pull-up finishes inside
        // the try, before the backend is brought back up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CityHouseListActivity activity = open(new Intent().putExtra("title", "三亚").putExtra("cid", 256));
        BackEnd.setDown(true);
        try {
            pullUp(activity);
        } finally {
            BackEnd.setDown(false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The failed page leaves the first four houses untouched.
        assertEquals(List.of(6, 7, 8, 13), hids(activity));
        pullUp(activity);
        // The next pull-up asks for the same second page again, not a later one, so 14 and 15
        // appear.
        waitFor(activity, List.of(6, 7, 8, 13, 14, 15));
    }

    @Test
    public void dateFilterExcludesBookedHousesAndMenuTogglesPullMode() throws Exception {
        // House 6 is booked for the nights of March 1 and 2 before the list opens.
        Net.book(Net.register("booker", "pw123456"), 6, "2027-03-01", "2027-03-03");
        CityHouseListActivity activity = open(new Intent().putExtra("title", "三亚").putExtra("cid", 256));
        waitFor(activity, List.of(6, 7, 8, 13));
        // Month index 2 is March. A stay from the 2nd to the 4th overlaps the booking of house 6,
        // so house 6 drops out and house 14 fills the page.
        activity.tvDate.performClick();
        ((DatePicker) activity.pwTime.getContentView().findViewById(R.id.from_date)).updateDate(2027, 2, 2);
        ((DatePicker) activity.pwTime.getContentView().findViewById(R.id.to_date)).updateDate(2027, 2, 4);
        activity.pwTime.getContentView().findViewById(R.id.ok).performClick();
        waitFor(activity, List.of(7, 8, 13, 14));

        PullToRefreshGridView pull = activity.findViewById(R.id.pull_refresh_grid);
        // MENU_SET_MODE switches between BOTH and PULL_FROM_START, starting from BOTH.
        shadowOf(activity).clickMenuItem(CityHouseListActivity.MENU_SET_MODE);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
        shadowOf(activity).clickMenuItem(CityHouseListActivity.MENU_SET_MODE);
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
    }

    @Test
    public void locationWheelsFollowEachOther() {
        CityHouseListActivity activity = open(new Intent().putExtra("title", "北京").putExtra("cid", 1));
        Net.until(() -> activity.pwOptions != null);
        // The three wheels sit at children 0, 2 and 4 of the popup's first child.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) activity.pwOptions.getContentView()).getChildAt(0);
        NumberPicker province = (NumberPicker) wheels.getChildAt(0);
        NumberPicker city = (NumberPicker) wheels.getChildAt(2);
        NumberPicker district = (NumberPicker) wheels.getChildAt(4);
        // Opening with Beijing selects its province, its one city and its three districts.
        assertEquals("北京市", province.getDisplayedValues()[province.getValue()]);
        assertEquals(List.of("北京"), List.of(city.getDisplayedValues()));
        assertEquals(List.of("东城区", "朝阳区", "海淀区"), List.of(district.getDisplayedValues()));

        // Choosing province 3 refills the city wheel, and then the district wheel for city index
        // 1. District 2 is the last of the three shown.
        activity.pwOptions.setSelectOptions(3, 1, 2);
        assertEquals("海南省", province.getDisplayedValues()[3]);
        assertEquals(List.of("海口", "三亚"), List.of(city.getDisplayedValues()));
        assertEquals(List.of("吉阳区", "天涯区", "海棠区"), List.of(district.getDisplayedValues()));
        ((ViewGroup) activity.pwOptions.getContentView()).getChildAt(1).performClick();
        // Confirming loads houses 7 and 15 and sets the title to the chosen city.
        waitFor(activity, List.of(7, 15));
        assertEquals("三亚", activity.title.getText().toString());
    }

    /**
     * Searches depth-first and returns the first ListView in the tree, or null if there is none.
     */
    static ListView find(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
