package com.brarolia.nicehy.ui.widget;

import android.text.method.LinkMovementMethod;

/** Makes the ClickableSpans of a TextView respond to taps. */
public class LinkTouchMovementMethod extends LinkMovementMethod {
}
