package com.brarolia.nicehy.ui.activity;

import android.support.v4.app.FragmentActivity;

/** The accounts the user follows: the app only opens this screen so far. */
public class AttentionActivity extends FragmentActivity {
}
