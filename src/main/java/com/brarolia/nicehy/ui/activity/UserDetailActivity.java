package com.brarolia.nicehy.ui.activity;

import android.support.v4.app.FragmentActivity;

/** A user's details: the app only opens this screen so far. */
public class UserDetailActivity extends FragmentActivity {
}
