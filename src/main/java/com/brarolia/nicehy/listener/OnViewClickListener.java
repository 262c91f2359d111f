package com.brarolia.nicehy.listener;

import android.view.View;

/**
 * Receives a registered view's tap; data is the view's tag.
 */
public interface OnViewClickListener {
    void onViewClick(View view, Object data);
}
