package com.brarolia.nicehy.ui.activity;

/** A user's details: the app only opens this screen so far. */
public class UserDetailActivity extends android.support.v4.app.FragmentActivity {
}
