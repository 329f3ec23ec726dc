/*
 * Tests the sectioned city list. The header rows must come in a set order, every city must sit
 * under the header that matches its first letter, and headers must not be clickable. Picking Sanya
 * must return it with cid 256 as the activity result.
 */
package com.vallavel.nicezu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.vallavel.nicezu.R;
import com.vallavel.nicezu.Net;
import com.vallavel.nicezu.model.LocationCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityListTest {

    @Test
    public void sectionsHeadEachLetterAndAPickReturnsTheCity() {
        CityListActivity activity = Robolectric.setupActivity(CityListActivity.class);
        // The adapter fills only after a load, so the test first waits for any items.
        Net.until(() -> activity.sectionAdapter.getCount() > 0);
        List<String> headers = new ArrayList<>();
        String letter = null;
        int sanya = -1;
        for (int i = 0; i < activity.sectionAdapter.getCount(); i++) {
            Object item = activity.sectionAdapter.getItem(i);
            // String items are headers and must be disabled; every other item is a city and must
            // be enabled.
            if (item instanceof String) {
                assertFalse(activity.sectionAdapter.isEnabled(i));
                letter = (String) item;
                headers.add(letter);
            } else {
                assertTrue(activity.sectionAdapter.isEnabled(i));
                // letter holds the last header seen, so each city must carry that same letter.
                assertEquals(letter, ((LocationCity.CityItem) item).first);
                // Only the entry under S is kept, so a Sanya row in the hot section above it is
                // not the one clicked.
                if ("三亚".equals(((LocationCity.CityItem) item).city_name) && "S".equals(letter)) {
                    sanya = i;
                }
            }
        }
        // The hot section comes first, then the letters in alphabetical order.
        assertEquals(List.of("热门", "B", "C", "D", "G", "H", "L", "Q", "S", "T", "X"), headers);

        ListView list = activity.findViewById(R.id.section_list_view);
        list.performItemClick(null, sanya, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("三亚", shadowOf(activity).getResultIntent().getStringExtra("city"));
        assertEquals(256, shadowOf(activity).getResultIntent().getIntExtra("cid", 0));
    }
}
