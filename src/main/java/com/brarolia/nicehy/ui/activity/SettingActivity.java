package com.brarolia.nicehy.ui.activity;

import android.support.v4.app.FragmentActivity;

/** Settings: the app only opens this screen so far. */
public class SettingActivity extends FragmentActivity {
}
