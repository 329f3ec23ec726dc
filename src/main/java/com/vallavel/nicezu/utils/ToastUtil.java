/*
 * Shows short toasts through the application context App.mApplication, which must be set before
 * either call; the int overload resolves a string resource.
 */
package com.vallavel.nicezu.utils;

import android.widget.Toast;

import com.vallavel.nicezu.App;

public class ToastUtil {
    public static void toast(int msgId){
        Toast.makeText(App.mApplication,App.mApplication.getResources().getString(msgId), Toast.LENGTH_SHORT).show();
    }

    public static void toast(String msg){
        Toast.makeText(App.mApplication,msg, Toast.LENGTH_SHORT).show();
    }
}
