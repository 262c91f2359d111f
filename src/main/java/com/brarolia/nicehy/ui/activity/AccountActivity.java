package com.brarolia.nicehy.ui.activity;

import android.support.v4.app.FragmentActivity;

/** Account sign-in (with a password): the app only opens this screen so far. */
public class AccountActivity extends FragmentActivity {
}
