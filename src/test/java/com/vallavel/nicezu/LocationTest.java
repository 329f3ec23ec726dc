/*
 * Robolectric test that a location fix taken from the search tab's location button ends up as the
 * geocoded city name, both on screen and in App.
 */
package com.vallavel.nicezu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.vallavel.nicezu.activity.MainActivity;
import com.vallavel.nicezu.fragment.SearchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void locationWritesTheCityName() {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address address = new Address(Locale.CHINA);
        address.setLocality("三亚市");
        // Every reverse lookup now returns this one address, so the coordinates used below only
        // need to form a valid fix.
        shadowOf(app.mGeocoder).setFromLocation(List.of(address));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SearchTest.searchTab(activity);
        TextView city = activity.findViewById(R.id.city);

        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabled before the click, so a request the click makes can reach this provider.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        activity.findViewById(R.id.location).performClick();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(18.25);
        fix.setLongitude(109.51);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to listeners registered for the network provider.
        shadowOf(manager).simulateLocation(fix);
        // Runs queued main-thread work so the fix's result reaches the TextView before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("三亚市", city.getText().toString());
        assertEquals("三亚市", app.getCurrentCity());
    }
}
