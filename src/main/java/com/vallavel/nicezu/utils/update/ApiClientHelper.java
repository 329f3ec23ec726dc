/*
 * Builds a slash-separated client identifier: a fixed prefix, version name and code joined by an
 * underscore, "Android", OS release, device model, app id.
 */
package com.vallavel.nicezu.utils.update;

import android.os.Build;

import com.vallavel.nicezu.App;

public class ApiClientHelper {
	//客户端请求标识
	public static String getUserAgent(App appContext){
		return "OSChina.NET" + "/" + appContext.getPackageInfo().versionName + "_" 
		+ appContext.getPackageInfo().versionCode + "/Android" + "/" 
		+ Build.VERSION.RELEASE+ "/" + Build.MODEL 
        + "/" + appContext.getAppId();	
	}
}
