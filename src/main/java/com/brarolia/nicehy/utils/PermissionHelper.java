/*
 * Checks each requested permission and, if all are already held, answers at once as granted.
 * Otherwise it stores the listener under the request code and asks the system for the whole set.
 * The later system result, passed to onRequestPermissionsResult, is matched by code and reduced to
 * one granted flag. It is then answered once, to the listener or, when there is none, on RxBus
 * under that code.
 */
package com.brarolia.nicehy.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.brarolia.nicehy.listener.PermissionResultListener;
import com.brarolia.nicehy.rxbus.RxBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions. Already granted answers at once; otherwise BaseActivity hands the
 * system's answer to onRequestPermissionsResult.
 */
public class PermissionHelper {
    private static final Map<Integer, PermissionResultListener> PENDING = new HashMap<>();

    /**
     * Answers on RxBus code with "1" granted or "0" refused.
     */
    public static void requestPermission(Activity activity, int code, String... permissions) {
        requestPermission(activity, null, code, permissions);
    }

    /**
     * Answers listener.onPermissionResult(code, 1 or 0), or on RxBus when listener is null.
     */
    public static void requestPermission(Activity activity, PermissionResultListener listener, int code, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // A later request with the same code replaces the stored listener. A null listener
                // is stored as well, so its answer later goes to RxBus.
                PENDING.put(code, listener);
                ActivityCompat.requestPermissions(activity, permissions, code);
                return;
            }
        }
        answer(listener, code, true);
    }

    public static void onRequestPermissionsResult(int code, int[] grantResults) {
        if (!PENDING.containsKey(code)) {
            return;
        }
        // An empty result array, as Android gives for a cancelled request, counts as refused;
        // otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Removing the entry makes the answer one-shot: a repeated result for the same code is
        // ignored.
        answer(PENDING.remove(code), code, granted);
    }

    private static void answer(PermissionResultListener listener, int code, boolean granted) {
        if (listener != null) {
            listener.onPermissionResult(code, granted ? 1 : 0);
        } else {
            RxBus.getDefault().post(code, granted ? "1" : "0");
        }
    }
}
