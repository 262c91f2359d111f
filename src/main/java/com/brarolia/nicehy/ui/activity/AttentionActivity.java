package com.brarolia.nicehy.ui.activity;

/** The accounts the user follows: the app only opens this screen so far. */
public class AttentionActivity extends android.support.v4.app.FragmentActivity {
}
