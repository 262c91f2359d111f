package com.brarolia.nicehy.ui.activity;

import android.support.v4.app.FragmentActivity;

/** Apply to list goods: the app only opens this screen so far. */
public class ApplyGoodsActivity extends FragmentActivity {
}
