package com.brarolia.nicehy.ui.activity;

import android.support.v4.app.FragmentActivity;

/** Manage the user's listings: the app only opens this screen so far. */
public class ControlActivity extends FragmentActivity {
}
