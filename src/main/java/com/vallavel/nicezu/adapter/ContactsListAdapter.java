/*
 * Wraps a city adapter in a single list that adds a header row before each change of initial
 * letter. The constructor walks the wrapped adapter once and builds mRows, which holds letters for
 * headers and wrapped positions for cities. Every other method reads mRows, passing city rows on
 * to the wrapped adapter and drawing headers itself. Headers are a second view type and are
 * disabled, so they are neither recycled as city rows nor clickable.
 */
package com.vallavel.nicezu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallavel.nicezu.R;
import com.vallavel.nicezu.model.LocationCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the city rows and puts a header row, which cannot be clicked, before each new initial
 * letter.
 */
public class ContactsListAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;
    private LayoutInflater mInflater;
    private BaseAdapter mAdapter;
    /** A String is a header row; an Integer is the wrapped adapter's position. */
    private List<Object> mRows = new ArrayList<Object>();

    public ContactsListAdapter(LayoutInflater inflater, BaseAdapter adapter) {
        mInflater = inflater;
        mAdapter = adapter;
        // letter starts as null, so the first item always gets a header. For example, initials A,
        // A, B give rows "A", 0, 1, "B", 2. Items must come grouped by letter, because a letter
        // that appears again later gets a second header. Each item's first must be non-null. The
        // rows are built once, so later changes to the wrapped adapter are not reflected here.
        String letter = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            String first = ((LocationCity.CityItem) adapter.getItem(i)).first;
            if (!first.equals(letter)) {
                letter = first;
                mRows.add(letter);
            }
            mRows.add(i);
        }
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    /** The letter of a header row, or the wrapped adapter's item. */
    @Override
    public Object getItem(int position) {
        Object row = mRows.get(position);
        return row instanceof Integer ? mAdapter.getItem((Integer) row) : row;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position) instanceof Integer ? TYPE_ROW : TYPE_HEADER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = mRows.get(position);
        if (row instanceof Integer) {
            // Because getItemViewType separates the two kinds, the list only hands a recycled city
            // view back to a city row, never a header view.
            return mAdapter.getView((Integer) row, convertView, parent);
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simple_list_item, parent, false);
            // The grey background is set only when the header is inflated; recycled headers keep
            // it.
            convertView.setBackgroundColor(0xFFEEEEEE);
        }
        ((TextView) convertView.findViewById(R.id.text_view)).setText((String) row);
        return convertView;
    }
}
