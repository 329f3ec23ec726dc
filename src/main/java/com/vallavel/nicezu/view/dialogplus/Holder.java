/*
 * Supplies a DialogPlus's content. DialogPlus first hands over its adapter and item-click
 * listener, then calls getView once.
 */
package com.vallavel.nicezu.view.dialogplus;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Makes the content of a DialogPlus.
 */
public interface Holder {
    void setAdapter(BaseAdapter adapter);

    void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    View getView(Context context);
}
