package com.brarolia.nicehy.listener;

/**
 * Answer to PermissionHelper.requestPermission: result 1 is granted, 0 refused.
 */
public interface PermissionResultListener {
    void onPermissionResult(int requestCode, int result);
}
