/*
 * These tests drive the search tab from start to finish. The city comes back from CityListActivity
 * and the dates from CalendarActivity, both fed in as activity results, and then search opens
 * CityHouseListActivity with the chosen values. CityHouseListTest's helpers open that list and
 * check which houses it shows.
 */
package com.vallavel.nicezu.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vallavel.nicezu.Net;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.activity.CalendarActivity;
import com.vallavel.nicezu.activity.CityHouseListActivity;
import com.vallavel.nicezu.activity.CityHouseListTest;
import com.vallavel.nicezu.activity.CityListActivity;
import com.vallavel.nicezu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The looper is idled after the tab click so that the fragment switch has run before the
     * fragment is looked up in R.id.content. The cast assumes the tab puts a SearchFragment there.
     */
    public static SearchFragment searchTab(MainActivity activity) {
        activity.findViewById(R.id.tab_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void chooseCityAndDatesThenSearch() throws Exception {
        // House 13 is booked for 2027-02-03 to 02-05, which overlaps the 02-01 to 02-04 stay
        // chosen below, and the expected house list leaves 13 out.
        Net.book(Net.register("searcher", "pw123456"), 13, "2027-02-03", "2027-02-05");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SearchFragment search = searchTab(activity);

        search.city_layout.performClick();
        Intent chooseCity = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), chooseCity.getComponent().getClassName());
        // receiveResult delivers the intent to the activity as if CityListActivity had finished
        // with RESULT_OK.
        shadowOf(activity).receiveResult(chooseCity, Activity.RESULT_OK, new Intent().putExtra("city", "三亚").putExtra("cid", 256));
        assertEquals("三亚", search.city.getText().toString());

        search.dateLayout.performClick();
        Intent chooseDates = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), chooseDates.getComponent().getClassName());
        // A total_day of 3L is expected to be shown as "共3晚".
        shadowOf(activity).receiveResult(chooseDates, Activity.RESULT_OK, new Intent().putExtra("first_day", "2027-02-01")
                .putExtra("second_day", "2027-02-04").putExtra("total_day", 3L));
        assertEquals("2027-02-01", search.fromDate.getText().toString());
        assertEquals("2027-02-04", search.toDate.getText().toString());
        assertEquals("共3晚", search.totalDay.getText().toString());

        search.search.performClick();
        // The search may start the list screen asynchronously, and peek leaves the intent queued
        // so the next line can take it.
        Net.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityHouseListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(256, list.getIntExtra("cid", 0));
        assertEquals("三亚", list.getStringExtra("title"));
        assertEquals("2027-02-01", list.getStringExtra("from_date"));
        assertEquals("2027-02-04", list.getStringExtra("to_date"));
        CityHouseListActivity houses = CityHouseListTest.open(list);
        CityHouseListTest.waitFor(houses, List.of(6, 7, 8, 14));
    }
}
