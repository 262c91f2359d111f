/*
 * Keeps the live activities in creation order through the lifecycle callbacks, appending each
 * created activity and removing each destroyed one. The finish methods act on that list; the other
 * callbacks do nothing.
 */
package com.brarolia.nicehy.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the open activities, oldest first; AMTApplication registers it for the lifecycle of
 * every activity of the app.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Finishes the most recently created activity that is still alive, and does nothing when the
     * list is empty.
     */
    public void finishTop() {
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).finish();
        }
    }

    public void finishAll() {
        // null equals no activity class, so every tracked activity is finished.
        finishAllExcept(null);
    }

    public void finishAllExcept(Class<?> keep) {
        // Loops over a copy, so removals made by onActivityDestroyed during finishing cannot
        // disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // The match is on the exact class, so an instance of a subclass of keep is still
            // finished.
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }
}
