/*
 * Tests the stay picker in CalendarActivity. Valid check-in and check-out dates finish the
 * activity, with both dates as strings and the night count as a long. A check-out on the same day
 * is refused with a toast, and the activity stays open.
 */
package com.vallavel.nicezu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;

import com.vallavel.nicezu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * DatePicker months are zero-based, so month 0 is January and month 1 is February.
     */
    static CalendarActivity pick(int y1, int m1, int d1, int y2, int m2, int d2) {
        CalendarActivity activity = Robolectric.setupActivity(CalendarActivity.class);
        ((DatePicker) activity.findViewById(R.id.from_date)).updateDate(y1, m1, d1);
        ((DatePicker) activity.findViewById(R.id.to_date)).updateDate(y2, m2, d2);
        activity.findViewById(R.id.ok).performClick();
        return activity;
    }

    @Test
    public void nightsAreCountedBetweenTheTwoDays() {
        CalendarActivity activity = pick(2027, 0, 30, 2027, 1, 2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("2027-01-30", result.getStringExtra("first_day"));
        assertEquals("2027-02-02", result.getStringExtra("second_day"));
        // January 30 to February 2 is 3 nights: 30 to 31, 31 to 1, and 1 to 2.
        assertEquals(3L, result.getLongExtra("total_day", 0));

        // Counting crosses a year end: 2026-12-31 to 2027-01-01 is 1 night. All of the leap year
        // 2028 is 366 nights.
        assertEquals(1L, shadowOf(pick(2026, 11, 31, 2027, 0, 1)).getResultIntent().getLongExtra("total_day", 0));
        assertEquals(366L, shadowOf(pick(2028, 0, 1, 2029, 0, 1)).getResultIntent().getLongExtra("total_day", 0));
    }

    @Test
    public void aCheckOutNotAfterCheckInIsRefused() {
        // The same day at both ends gives zero nights, which must not finish the activity.
        CalendarActivity activity = pick(2027, 4, 5, 2027, 4, 5);
        assertFalse(activity.isFinishing());
        assertEquals("离店日期须晚于入住日期", ShadowToast.getTextOfLatestToast());
    }
}
