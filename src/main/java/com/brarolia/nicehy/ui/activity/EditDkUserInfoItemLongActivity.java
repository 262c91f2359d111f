package com.brarolia.nicehy.ui.activity;

import android.os.Bundle;
import android.view.Gravity;

/** Edits one long stall profile field (signature, link) from extra "content", over several lines. */
public class EditDkUserInfoItemLongActivity extends EditUserInfoItemActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edit.setSingleLine(false);
        edit.setMinLines(5);
        edit.setGravity(Gravity.TOP | Gravity.START);
    }
}
