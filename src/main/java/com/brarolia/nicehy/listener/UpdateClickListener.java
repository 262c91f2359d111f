package com.brarolia.nicehy.listener;

import android.view.View;

/**
 * Receives taps on the update dialog's buttons.
 */
public interface UpdateClickListener {
    void onClick(View v, Object data);
}
