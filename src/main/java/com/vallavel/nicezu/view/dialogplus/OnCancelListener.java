/*
 * Told which DialogPlus was cancelled, by DialogPlus's cancel bridge.
 */
package com.vallavel.nicezu.view.dialogplus;

public interface OnCancelListener {
    void onCancel(DialogPlus dialog);
}
