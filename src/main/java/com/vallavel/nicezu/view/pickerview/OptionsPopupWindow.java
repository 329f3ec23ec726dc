/*
 * A popup of three side-by-side NumberPickers, each followed by a label, with a confirm button
 * below. setPicker stores three nested lists and fills the wheels from index 0. Turning the first
 * wheel refills the other two from its choice, and turning the second refills the third; each
 * resets the lower wheels to their first entry. The confirm button closes the popup and reports
 * the three wheel indices.
 */
package com.vallavel.nicezu.view.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup with three linked option wheels: the second offers the entries of the first one's
 * choice, the third those of the second one's.
 */
public class OptionsPopupWindow extends PopupWindow {
    private final NumberPicker[] mPickers = new NumberPicker[3];
    private final TextView[] mLabels = new TextView[3];
    private ArrayList<String> mOptions1;
    private ArrayList<ArrayList<String>> mOptions2;
    private ArrayList<ArrayList<ArrayList<String>>> mOptions3;
    private OnOptionsSelectListener mListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPopupWindow(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            mPickers[i] = new NumberPicker(context);
            // Keeps focus away from the picker's inner text field, so values can't be typed and no
            // keyboard opens.
            mPickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            mLabels[i] = new TextView(context);
            mLabels[i].setGravity(Gravity.CENTER_VERTICAL);
            // Zero width with weight 1 gives the three wheels equal shares of the row left over by
            // the labels.
            wheels.addView(mPickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels.addView(mLabels[i]);
        }
        mPickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // For example, with options2 = [[a1, a2], [b1]] and options3 = [[[x], [y]],
                // [[z]]], moving the first wheel to 1 leaves b1 on the second wheel and z on the
                // third.
                setSelectOptions(newVal, 0, 0);
            }
        });
        mPickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps the first choice and refills only the third wheel. The third wheel has no
                // listener, since no other wheel depends on it.
                setSelectOptions(mPickers[0].getValue(), newVal, 0);
            }
        });
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onOptionsSelect(mPickers[0].getValue(), mPickers[1].getValue(), mPickers[2].getValue());
                }
            }
        });
        content.addView(wheels);
        content.addView(submit);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
    }

    /** The lists must be aligned: options2.get(i) belongs to options1.get(i), and so on. */
    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2,
                          ArrayList<ArrayList<ArrayList<String>>> options3, boolean linkage) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        // setSelectOptions reads all three lists, so this must run before the wheel listeners or
        // setSelectOptions can be called.
        setSelectOptions(0, 0, 0);
    }

    public void setLabels(String label1, String label2, String label3) {
        mLabels[0].setText(label1);
        mLabels[1].setText(label2);
        mLabels[2].setText(label3);
    }

    /**
     * option1 must index both mOptions2 and mOptions3, and option2 must index
     * mOptions3.get(option1); otherwise get throws IndexOutOfBoundsException.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        show(mPickers[0], mOptions1, option1);
        show(mPickers[1], mOptions2.get(option1), option2);
        show(mPickers[2], mOptions3.get(option1).get(option2), option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    private static void show(NumberPicker picker, List<String> values, int selected) {
        // Clearing the old labels first keeps the picker from pairing the new range with a
        // previous list that may be shorter.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(values.size() - 1, 0));
        // An empty list still gets one blank label, so the wheel shows a single value 0.
        picker.setDisplayedValues(values.isEmpty() ? new String[]{""} : values.toArray(new String[0]));
        picker.setValue(selected);
    }
}
