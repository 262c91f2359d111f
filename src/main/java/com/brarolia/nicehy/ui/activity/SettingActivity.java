package com.brarolia.nicehy.ui.activity;

/** Settings: the app only opens this screen so far. */
public class SettingActivity extends android.support.v4.app.FragmentActivity {
}
