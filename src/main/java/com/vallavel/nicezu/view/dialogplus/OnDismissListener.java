/*
 * Told which DialogPlus was dismissed, however the dismissal came about.
 */
package com.vallavel.nicezu.view.dialogplus;

public interface OnDismissListener {
    void onDismiss(DialogPlus dialog);
}
