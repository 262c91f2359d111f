package com.brarolia.nicehy.utils;

import android.os.SystemClock;
import android.view.View;

import com.brarolia.nicehy.listener.OnViewClickListener;

/**
 * Sends a view's taps to an OnViewClickListener with the view's tag as data.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL = 500;

    /**
     * A second tap within 500 ms of the last one that counted is ignored.
     */
    public static void setOnClick(View view, final OnViewClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            long lastTime = -MIN_INTERVAL;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastTime < MIN_INTERVAL) {
                    return;
                }
                lastTime = now;
                listener.onViewClick(v, v.getTag());
            }
        });
    }

    public static void setOnClickImmediate(View view, final OnViewClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, v.getTag());
            }
        });
    }
}
