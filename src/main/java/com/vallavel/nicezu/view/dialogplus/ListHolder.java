/*
 * Keeps the adapter and listener it is given and puts both into a new ListView when asked for
 * content.
 */
package com.vallavel.nicezu.view.dialogplus;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Dialog content that is a list of the adapter's rows.
 */
public class ListHolder implements Holder {
    private BaseAdapter mAdapter;
    private AdapterView.OnItemClickListener mListener;

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(Context context) {
        // Each call makes a fresh list, so setters called afterwards don't reach a list already
        // returned.
        ListView listView = new ListView(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(mListener);
        return listView;
    }
}
