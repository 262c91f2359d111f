package com.brarolia.nicehy.ui.activity;

import android.support.v4.app.FragmentActivity;

/** Who viewed the user: the app only opens this screen so far. */
public class SeeActivity extends FragmentActivity {
}
