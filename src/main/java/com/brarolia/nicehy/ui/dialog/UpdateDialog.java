/*
 * The constructor only stores the version and info text, and no view exists until setupDialog
 * inflates dialog_update and fills it. setupDialog must therefore run before the dialog is shown.
 * The listener is read at tap time, so setClickListener may be called before or after setupDialog.
 */
package com.brarolia.nicehy.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.listener.UpdateClickListener;

/** Offers a new version; "立即更新" (dialog_update_now) calls the listener and closes. */
public class UpdateDialog extends BaseDialog {

    private final String version;
    private final String info;
    private UpdateClickListener listener;

    public UpdateDialog(Context context, String version, String info, String updType) {
        super(context);
        this.version = version;
        this.info = info;
    }

    public void setClickListener(UpdateClickListener listener) {
        this.listener = listener;
    }

    /** Builds the views. */
    public void setupDialog() {
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.dialog_update_version)).setText("发现新版本 " + version);
        ((TextView) findViewById(R.id.dialog_update_info)).setText(info);
        findViewById(R.id.dialog_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the tapped view and null as its second argument.
                    listener.onClick(v, null);
                }
                dismiss();
            }
        });
    }
}
