/*
 * Gets the DialogPlus, the clicked row's data item, its view and position.
 */
package com.vallavel.nicezu.view.dialogplus;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(DialogPlus dialog, Object item, View view, int position);
}
