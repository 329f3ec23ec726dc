/*
 * Lets the user pick a stay with two DatePickers. The first shows today and the second is moved to
 * tomorrow. OK turns both dates into UTC day numbers and takes their difference as the number of
 * nights. A stay of zero or fewer nights is refused with a toast, and otherwise the result is set
 * and the screen closes. Back leaves without setting a result.
 */
package com.vallavel.nicezu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.vallavel.nicezu.R;
import com.vallavel.nicezu.utils.ToastUtil;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Picks a check-in and a check-out day. Returns RESULT_OK with "first_day" and "second_day"
 * (yyyy-MM-dd) and "total_day", the number of nights between them.
 */
public class CalendarActivity extends Activity implements View.OnClickListener {
    /**
     * Milliseconds in a day. In UTC every day has exactly this length, which epochDay relies on.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private DatePicker mFirstDay;
    private DatePicker mSecondDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        ((TextView) findViewById(R.id.title)).setText("选择日期");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        mFirstDay = (DatePicker) findViewById(R.id.from_date);
        mSecondDay = (DatePicker) findViewById(R.id.to_date);
        // Calendar.add rolls over month and year ends, so tomorrow is correct on the last day of a
        // month.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        mSecondDay.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
            return;
        }
        // For example, day numbers 100 and 103 give 3 nights; the same day twice gives 0.
        long nights = epochDay(mSecondDay) - epochDay(mFirstDay);
        if (nights <= 0) {
            ToastUtil.toast("离店日期须晚于入住日期");
            return;
        }
        Intent data = new Intent();
        data.putExtra("first_day", format(mFirstDay));
        data.putExtra("second_day", format(mSecondDay));
        // Stored as a long, so the reader must use getLongExtra.
        data.putExtra("total_day", nights);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Days since 1970-01-01 of the picked date, free of time zones and daylight saving. */
    private static long epochDay(DatePicker picker) {
        // clear() drops the current time of day that getInstance carries, so the value is midnight
        // UTC and divides by DAY without remainder. Because UTC has no daylight saving, a skipped
        // or doubled hour cannot shift the result by a day.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTimeInMillis() / DAY;
    }

    private static String format(DatePicker picker) {
        // DatePicker months are 0-based, hence the +1. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }
}
