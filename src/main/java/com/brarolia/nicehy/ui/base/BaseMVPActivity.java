package com.brarolia.nicehy.ui.base;

/**
 * A screen that hands itself to presenters.
 */
public abstract class BaseMVPActivity extends BaseActivity implements BaseView {
}
