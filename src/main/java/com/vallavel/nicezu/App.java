/*
 * Application subclass that keeps app-wide state for the other screens. onCreate stores the
 * instance in mApplication, and every static helper reaches SharedPreferences through it, so none
 * of them may run before onCreate. User fields are saved as strings in one preferences file, and
 * being logged in means a non-empty uid there. Favourite and history house ids are kept as string
 * sets in a second file. startLocation asks for one fix on the main looper, and onLocated geocodes
 * it into mCurrentCity and writes that into the search screen's field when one is attached.
 */
package com.vallavel.nicezu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.vallavel.nicezu.activity.WebActivity;
import com.vallavel.nicezu.model.User;
import com.vallavel.nicezu.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Holds the logged-in user, the favourite and history house ids (SharedPreferences) and the
 * current city found by location.
 */
public class App extends Application {
    /**
     * Names of the three private preference files: user fields, house-id sets, and app-wide values
     * such as appId.
     */
    private static final String SP_USER = "user";
    private static final String SP_HOUSE = "house";
    private static final String SP_APP = "app";
    /**
     * Keys of the two id sets inside the SP_HOUSE file.
     */
    private static final String FAVOR = "favor";
    private static final String HISTORY = "history";

    /**
     * Assigned in onCreate and read by sp(), so the static helpers only work once the Application
     * has been created.
     */
    public static App mApplication;
    /** The search screen's city field, written when a location fix is turned into a city name. */
    public TextView mSearchFragmentLocationResult;
    /**
     * Stays null until a geocode succeeds, and a later failed fix keeps the previous city.
     */
    private String mCurrentCity;
    Geocoder mGeocoder;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mGeocoder = new Geocoder(this, Locale.CHINA);
    }

    private static SharedPreferences sp(String name) {
        return mApplication.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores each non-null field of the user under its own name. */
    public static void storeUser(User user) {
        SharedPreferences.Editor editor = sp(SP_USER).edit();
        // getFields returns public fields only, so private fields of User are never saved. Each
        // value is stored as its toString, so a number 5 is stored as "5". A null field is skipped
        // rather than removed, so any value from an earlier storeUser stays unless clearUser ran
        // first.
        for (Field field : User.class.getFields()) {
            try {
                Object value = field.get(user);
                if (value != null) {
                    editor.putString(field.getName(), value.toString());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        editor.apply();
    }

    /** "" when the key is not stored. */
    public static String getUserSP(String key) {
        return sp(SP_USER).getString(key, "");
    }

    public static void editUser(String key, String value) {
        sp(SP_USER).edit().putString(key, value).apply();
    }

    public static void clearUser() {
        sp(SP_USER).edit().clear().apply();
    }

    public static boolean checkIsLogin() {
        // clearUser removes uid, so this turns false after logout.
        return !TextUtils.isEmpty(getUserSP("uid"));
    }

    private static Set<String> getHouseSet(String key) {
        // The set returned by getStringSet must not be modified, so callers get a copy they can
        // change and pass back to storeFavor or storeHistory.
        return new HashSet<String>(sp(SP_HOUSE).getStringSet(key, Collections.<String>emptySet()));
    }

    public static Set<String> getFavorSP() {
        return getHouseSet(FAVOR);
    }

    public static Set<String> getHistorySP() {
        return getHouseSet(HISTORY);
    }

    public static void storeFavor(Set<String> favor) {
        // A fresh copy is stored so later edits to the caller's set are not shared with the saved
        // value.
        sp(SP_HOUSE).edit().putStringSet(FAVOR, new HashSet<String>(favor)).apply();
    }

    public static void storeHistory(Set<String> history) {
        sp(SP_HOUSE).edit().putStringSet(HISTORY, new HashSet<String>(history)).apply();
    }

    public static void clearHistory() {
        // With the key removed, getHistorySP returns an empty set.
        sp(SP_HOUSE).edit().remove(HISTORY).apply();
    }

    public static void startWebActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a non-Activity context, such as this Application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public String getCurrentCity() {
        return mCurrentCity;
    }

    /**
     * Asks the platform for one location fix, turns it into a city name with the Geocoder, writes
     * it into mSearchFragmentLocationResult and keeps it as the current city. The listener, when
     * given, gets the fix too.
     */
    public void startLocation(final LocationListener listener) {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        LocationListener once = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Unregistering on the first callback makes this a single fix, so later updates
                // are not geocoded.
                manager.removeUpdates(this);
                onLocated(location);
                // The caller's listener runs after onLocated, so on a successful geocode
                // getCurrentCity already holds the new city.
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // Uses the network provider when it is enabled and otherwise picks GPS without
            // checking it.
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            // Zero minimum time and distance ask for the first fix as soon as possible. The main
            // looper delivers the callback on the UI thread, which setText in onLocated needs.
            manager.requestLocationUpdates(provider, 0, 0, once, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            ToastUtil.toast("定位失败");
        }
    }

    private void onLocated(Location location) {
        try {
            // Only one address is asked for, and its locality is taken as the city name.
            List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // An empty answer or an address without a locality shows the failure toast and leaves
            // mCurrentCity and the text field unchanged.
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
                ToastUtil.toast("定位失败");
                return;
            }
            mCurrentCity = addresses.get(0).getLocality();
            if (mSearchFragmentLocationResult != null) {
                mSearchFragmentLocationResult.setText(mCurrentCity);
            }
        } catch (Exception e) {
            ToastUtil.toast("定位失败");
        }
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo lets callers read fields such as versionName as null instead of
            // handling the exception.
            return new PackageInfo();
        }
    }

    /** A per-install id, made once and kept. */
    public String getAppId() {
        // The first call makes a random UUID and saves it, and later calls return that same value
        // until the app's data is cleared.
        String appId = sp(SP_APP).getString("appId", "");
        if (appId.isEmpty()) {
            appId = UUID.randomUUID().toString();
            sp(SP_APP).edit().putString("appId", appId).apply();
        }
        return appId;
    }
}
