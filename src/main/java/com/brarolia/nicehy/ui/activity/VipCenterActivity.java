package com.brarolia.nicehy.ui.activity;

import android.support.v4.app.FragmentActivity;

/** Membership centre: the app only opens this screen so far. */
public class VipCenterActivity extends FragmentActivity {
}
