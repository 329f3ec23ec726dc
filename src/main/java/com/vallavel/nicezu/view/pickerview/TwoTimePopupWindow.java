/*
 * A popup built from the date_range layout, with two DatePickers and an ok button. It is
 * focusable, fills the width and wraps its height. setTime fills both pickers from one date, and
 * the button closes the popup and passes both picked days to the listener.
 */
package com.vallavel.nicezu.view.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.vallavel.nicezu.R;
import com.vallavel.nicezu.view.pickerview.lib.WheelTime;

import java.util.Calendar;
import java.util.Date;

/**
 * A popup with a from date and a to date; its button hands both to the listener.
 */
public class TwoTimePopupWindow extends PopupWindow implements View.OnClickListener {
    private final DatePicker mFrom;
    private final DatePicker mTo;
    private final WheelTime.Type mType;
    private OnTimeSelectListener mListener;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date fromDate, Date toDate);
    }

    public TwoTimePopupWindow(Context context, WheelTime.Type type) {
        super(LayoutInflater.from(context).inflate(R.layout.date_range, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mType = type;
        mFrom = (DatePicker) getContentView().findViewById(R.id.from_date);
        mTo = (DatePicker) getContentView().findViewById(R.id.to_date);
        getContentView().findViewById(R.id.ok).setOnClickListener(this);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // With a background set, a touch outside the popup dismisses it.
        setOutsideTouchable(true);
    }

    /** The from date becomes date, the to date the day after. */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mFrom.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.add rolls over month and year ends, so the last day of a month puts the first
        // of the next month on the to picker.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        mTo.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    private static Date dateOf(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so each result is midnight of the picked day in
        // the default time zone.
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTime();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null) {
            // The two dates go out as picked; nothing here makes the to date later than the from
            // date.
            mListener.onTimeSelect(dateOf(mFrom), dateOf(mTo));
        }
    }
}
