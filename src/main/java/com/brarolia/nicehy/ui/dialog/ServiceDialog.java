package com.brarolia.nicehy.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.brarolia.nicehy.utils.SpUtil;

/** Customer-service contact: the WeChat id saved from the applets config, and a close button. */
public class ServiceDialog extends BaseDialog {

    /** type: which service desk; the callers use 0, the app's own. */
    public ServiceDialog(Context context, int type) {
        super(context);
        LinearLayout root = column();
        addText(root, "联系客服", 18);
        addText(root, "客服微信：" + SpUtil.get("KEY_WX_APP_USER_ID", ""), 15);
        addText(root, "关闭", 16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }
}
