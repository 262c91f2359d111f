package com.brarolia.nicehy.ui.activity;

/** Membership centre: the app only opens this screen so far. */
public class VipCenterActivity extends android.support.v4.app.FragmentActivity {
}
