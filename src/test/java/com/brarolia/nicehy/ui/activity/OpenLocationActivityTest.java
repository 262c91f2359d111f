/*
 * Robolectric tests of OpenLocationActivity's location permission flow. answer() builds the
 * activity, taps its second button and feeds back the coarse-location result under request code
 * 214, leaving the activity in the field a. When the request is granted with GPS enabled, a failed
 * AMap result posted on RxBus code 216 must save nothing while GPS updates stay requested.
 * Simulated fixes must then land in SpUtil as latitude and longitude, after which GPS requests are
 * dropped and the first button finishes the activity. When the request is refused, a dialog's
 * button must open the app's system settings page.
 */
package com.brarolia.nicehy.ui.activity;

import android.content.Intent;
import android.location.*;
import android.os.*;
import android.provider.Settings;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.brarolia.nicehy.*;
import com.brarolia.nicehy.rxbus.RxBus;
import com.brarolia.nicehy.utils.SpUtil;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;

import static android.Manifest.permission.*;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OpenLocationActivityTest extends TestBase {
    private OpenLocationActivity a;

    /** Taps the second button and answers the coarse-location request (214) it makes. */
    private void answer(boolean granted) {
        a = Robolectric.buildActivity(OpenLocationActivity.class).setup().get();
        a.findViewById(R.id.btn2).performClick();
        // Consumes whatever the button click started, so a later getNextStartedActivity sees only
        // what follows it, such as the settings intent.
        shadowOf(a).getNextStartedActivity();
        assertEquals(ACCESS_COARSE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The grant goes into the shadow application before the callback, so a permission check
        // made while handling the result sees it granted.
        if (granted) shadowOf(a.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        a.onRequestPermissionsResult(214, new String[]{ACCESS_COARSE_LOCATION}, new int[]{granted ? 0 : -1});
    }

    @Test
    public void grantedAGoodFixIsSavedThenFirstButtonCloses() throws Exception {
        ShadowLocationManager gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        // Enabled before answer(), so the GPS provider is already on when the activity reacts to
        // the grant.
        gps.setProviderEnabled(GPS_PROVIDER, true);
        answer(true);
        AMapLocation failed = new AMapLocation(GPS_PROVIDER);
        failed.setErrorInfo("failed");
        RxBus.getDefault().post(216, failed);
        settle();
        assertEquals("", SpUtil.get("SEL_KEY_LAT", ""));
        assertFalse(gps.getLocationRequests(GPS_PROVIDER).isEmpty());

        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setExtras(new Bundle());
        fix.getExtras().putInt("satellites", 6);
        // Runs at most 20 rounds of one simulated second each and stops once a latitude is saved;
        // the real 50 ms sleep also gives time to anything not driven by the main looper.
        for (int i = 0; i < 20 && "".equals(SpUtil.get("SEL_KEY_LAT", "")); i++) {
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos()); // else AMap drops it as stale
            gps.simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        // GCJ-02 is a few hundred metres off; no city offline
        assertEquals(30.25, Double.parseDouble((String) SpUtil.get("SEL_KEY_LAT", "")), 0.01);
        assertEquals(120.17, Double.parseDouble((String) SpUtil.get("SEL_KEY_LON", "")), 0.01);
        // The default null tells a stored empty city apart from a missing key.
        assertEquals("", SpUtil.get("KEY_CITY_NAME", null));
        waitFor(() -> gps.getLocationRequests(GPS_PROVIDER).isEmpty());
        a.findViewById(R.id.btn1).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedTheDialogOpensTheAppSettings() throws Exception {
        answer(false);
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, a.getString(R.string.admin_setting), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, found.size()); // message and button
        found.get(1).performClick();
        settle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
    }
}
