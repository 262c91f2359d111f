package com.brarolia.nicehy.ui.activity;

/** Who viewed the user: the app only opens this screen so far. */
public class SeeActivity extends android.support.v4.app.FragmentActivity {
}
