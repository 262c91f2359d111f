package com.brarolia.nicehy.ui.activity;

import android.support.v4.app.FragmentActivity;

/** The user's favourites: the app only opens this screen so far. */
public class CollectActivity extends FragmentActivity {
}
