/*
 * Builds the external cache directory for the app, using the platform's own location on API 8 and
 * later and otherwise a path assembled under the external storage root.
 */
package com.vallavel.nicezu.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class CacheUtils {// 文件缓存地址

    public static File getExternalCacheDir(Context context) {
        if (hasExternalCacheDir()) {
            return context.getExternalCacheDir();
        }
        // Fallback path is the external storage root followed by /Android/data/<package
        // name>/cache/.
        final String cacheDir = "/Android/data/" + context.getPackageName()
                + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath()
                + cacheDir);
    }

    public static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
