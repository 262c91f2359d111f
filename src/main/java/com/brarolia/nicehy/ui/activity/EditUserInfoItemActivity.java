package com.brarolia.nicehy.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

/** Edits one merchant profile field (type 1-5): an edit field holding extra "content". */
public class EditUserInfoItemActivity extends FragmentActivity {

    protected EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edit = new EditText(this);
        edit.setSingleLine(true);
        edit.setText(getIntent().getStringExtra("content"));
        setContentView(edit);
    }
}
