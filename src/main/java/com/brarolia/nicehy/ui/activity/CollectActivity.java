package com.brarolia.nicehy.ui.activity;

/** The user's favourites: the app only opens this screen so far. */
public class CollectActivity extends android.support.v4.app.FragmentActivity {
}
