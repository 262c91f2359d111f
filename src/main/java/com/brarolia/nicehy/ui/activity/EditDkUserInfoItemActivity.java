package com.brarolia.nicehy.ui.activity;

/** Edits one short stall profile field (name, WeChat, phone, QQ) from extra "content". */
public class EditDkUserInfoItemActivity extends EditUserInfoItemActivity {
}
