/*
 * Reads the CHANNEL string from the application's manifest meta-data and falls back to empty on
 * any failure.
 */
package com.brarolia.nicehy.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brarolia.nicehy.app.AMTApplication;

public class ChannelUtil {

    /**
     * The CHANNEL meta-data of the manifest, or "" without one.
     */
    public static String getChannel() {
        Context context = AMTApplication.getContext();
        try {
            // With no meta-data in the manifest, metaData is null; the call then throws, and the
            // catch returns empty.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("CHANNEL", "");
        } catch (Exception e) {
            return "";
        }
    }
}
