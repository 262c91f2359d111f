/*
 * Runs one ShareSDK sign-in. setPlatform and setAuthListener must be called before authorize,
 * which looks the platform up by name and forwards its success, error or cancel to the listener.
 * showUser(null) starts the request, and its user data arrives in onComplete as the res map.
 */
package com.brarolia.nicehy.share;

import android.app.Activity;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Signs in through a ShareSDK platform: asks the platform for its user and hands the answer to
 * the {@link ShareAuthListener}.
 */
public class ShareLoginHelper {
    private String platformName;
    private ShareAuthListener listener;

    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    public void setAuthListener(ShareAuthListener listener) {
        this.listener = listener;
    }

    public void authorize(Activity activity) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // When no platform is found for the name, the listener gets onError at once and no request
        // is made.
        if (platform == null) {
            listener.onError();
            return;
        }
        // The listener is set before showUser so that the request's answer has a receiver.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // The listener receives the platform's own name rather than platformName; the
                // boolean results of the listener methods are not used here.
                listener.onComplete(platform.getName(), res);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                listener.onError();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                listener.onCancel();
            }
        });
        platform.showUser(null);
    }
}
