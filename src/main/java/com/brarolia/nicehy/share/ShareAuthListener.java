package com.brarolia.nicehy.share;

import java.util.HashMap;

/**
 * Answers of a ShareSDK sign-in started by {@link ShareLoginHelper}.
 */
public interface ShareAuthListener {
    boolean onError();

    boolean onCancel();

    /** platform is the platform's name, res the user data the platform gave. */
    boolean onComplete(String platform, HashMap<String, Object> res);
}
