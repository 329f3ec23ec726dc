/*
 * Adapter for the fixed price ranges read from a string array resource, one text row each. The
 * same row layout serves both a list and a grid, and isGrid only changes the text alignment.
 */
package com.vallavel.nicezu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallavel.nicezu.R;

/**
 * The price ranges offered by the price dialog, one text row each.
 */
public class SimpleAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String[] mItems;
    private boolean isGrid;

    public SimpleAdapter(Context context, boolean isGrid) {
        mInflater = LayoutInflater.from(context);
        // The array is read once at construction, so the rows follow the resource for the device's
        // current language.
        mItems = context.getResources().getStringArray(R.array.price_ranges);
        this.isGrid = isGrid;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simple_list_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.text_view);
        // Set on every bind because views are recycled: a grid cell is centred both ways, while a
        // list row is centred only vertically and keeps its start alignment.
        textView.setGravity(isGrid ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        textView.setText(mItems[position]);
        return convertView;
    }
}
