package com.brarolia.nicehy.ui.activity;

/** Apply to list goods: the app only opens this screen so far. */
public class ApplyGoodsActivity extends android.support.v4.app.FragmentActivity {
}
