/*
 * Builds the share link once at construction and offers four rows docked at the bottom. Two rows
 * send the link as plain text through ACTION_SEND limited to WeChat's package, one copies it to
 * the clipboard, and one closes. Every row dismisses the dialog.
 */
package com.brarolia.nicehy.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.utils.ClipboardUtil;
import com.brarolia.nicehy.utils.SpUtil;
import com.brarolia.nicehy.utils.ToastUtil;

/** Shares the signed-in user's link to WeChat (friend or moments) or copies it. */
public class ShareDialog extends BaseDialog {

    private final String link;

    public ShareDialog(final Context context) {
        super(context);
        // The link is the saved API base, or the api_base_url resource when none is saved,
        // followed by share?userId= and the id. No separator is added, so the base must supply its
        // own trailing slash. The user info must be present when the dialog is built.
        link = SpUtil.get("KEY_API_URL", context.getString(R.string.api_base_url))
                + "share?userId=" + AMTApplication.getUserInfo().getUserId();
        LinearLayout list = column();
        addText(list, "微信好友", 16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no class set, the intent stays limited to WeChat's package and the system
                // picks whichever of its activities accepts a text send.
                send(null);
            }
        });
        addText(list, "朋友圈", 16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Naming one WeChat activity sends the link straight to the moments screen.
                send("com.tencent.mm.ui.tools.ShareToTimeLineUI");
            }
        });
        addText(list, "复制链接", 16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyText(context, link);
                ToastUtil.show("链接已复制");
                dismiss();
            }
        });
        addText(list, "取消", 16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(list);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /** Hands the link to WeChat's share screen (its default one when activity is null). */
    private void send(String activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, link).setPackage("com.tencent.mm");
        if (activity != null) {
            // setClassName turns the package-only match into an explicit component within the same
            // package.
            intent.setClassName("com.tencent.mm", activity);
        }
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(R.string.install_wx_hint);
        }
        dismiss();
    }
}
