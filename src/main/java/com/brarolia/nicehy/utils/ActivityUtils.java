/*
 * Starts another of the app's activities by class, optionally finishing the caller so it leaves
 * the back stack, or opens this app's details page in system settings.
 */
package com.brarolia.nicehy.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Starts screens.
 */
public class ActivityUtils {

    public static void startActivity(Activity activity, Class<?> target, boolean finishCurrent) {
        activity.startActivity(new Intent(activity, target));
        if (finishCurrent) {
            activity.finish();
        }
    }

    /**
     * Opens the system settings screen of this app.
     */
    public static void openAppSettings(Activity activity) {
        // The package URI carries this app's package name, so the details page opened is this
        // app's own.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
