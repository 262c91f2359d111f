package com.brarolia.nicehy.ui.activity;

/** Manage the user's listings: the app only opens this screen so far. */
public class ControlActivity extends android.support.v4.app.FragmentActivity {
}
