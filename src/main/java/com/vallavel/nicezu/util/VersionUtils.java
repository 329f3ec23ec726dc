/*
 * Flags computed once at class load; each is true only on exactly that API level, not on later
 * ones.
 */
package com.vallavel.nicezu.util;

import android.os.Build;

public class VersionUtils {

    public static final boolean IS_ICS=Build.VERSION.SDK_INT== Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public static final boolean IS_GINGERBREAD_MR1=Build.VERSION.SDK_INT== Build.VERSION_CODES.GINGERBREAD_MR1;

    public static final boolean IS_JBMR2=Build.VERSION.SDK_INT== Build.VERSION_CODES.JELLY_BEAN_MR2;
}
