/*
 * Converts dp to pixels and gives the screen width in dp, both from the application context's
 * display metrics, and reads the installed version name.
 */
package com.brarolia.nicehy.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.brarolia.nicehy.app.AMTApplication;

/**
 * Screen sizes and the app's version name.
 */
public class DensityUtils {

    private static DisplayMetrics metrics() {
        return AMTApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 1.5 dp at density 3 gives 4.5
        // + 0.5 = 5.0, so 5.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidthDp() {
        return (int) (metrics().widthPixels / metrics().density);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
