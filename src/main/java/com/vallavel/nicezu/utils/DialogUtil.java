/*
 * Helpers that show a two-button AlertDialog: one confirms a phone number before opening the
 * dialler, the other confirms logging out and then runs the caller's listener.
 */
package com.vallavel.nicezu.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class DialogUtil {

    /** Asks first, then opens the dialler with the digits of phone. */
    public static void dial(String title, String phone, final Context context) {
        // Keeps only digits and '+', so "+12 (34) 56-78" becomes "+12345678". The cleaned number
        // is both shown and dialled.
        final String number = phone.replaceAll("[^0-9+]", "");
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(number)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only opens the dialler with the number filled in and does
                        // not place the call.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Asks whether to log out; listener runs on yes. */
    public static void clear(Context context, DialogInterface.OnClickListener listener) {
        // The cancel button and a null listener both just close the dialog.
        new AlertDialog.Builder(context)
                .setMessage("确定退出登录吗?")
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .show();
    }
}
