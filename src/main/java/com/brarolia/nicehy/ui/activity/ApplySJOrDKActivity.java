package com.brarolia.nicehy.ui.activity;

import android.support.v4.app.FragmentActivity;

/** Apply to become a merchant or a stall: the app only opens this screen so far. */
public class ApplySJOrDKActivity extends FragmentActivity {
}
