package com.brarolia.nicehy.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.nicehy.rxbus.RxBus;

/**
 * A title (提示), a message and two buttons. The left one (hidden when its text is null) only
 * closes; the right one (确定 when its text is empty) posts RxBus(code, data) and closes.
 */
public class ConfirmDialog2 extends BaseDialog {

    private final TextView titleTv;
    private final TextView leftTv;
    private Object data = "";

    public ConfirmDialog2(Context context, final int code, String msg, String left, String right, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        LinearLayout root = column();
        titleTv = addText(root, "提示", 18);
        addText(root, msg, 15);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        leftTv = addText(buttons, left, 16);
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (left == null) {
            leftTv.setVisibility(View.GONE);
        }
        addText(buttons, TextUtils.isEmpty(right) ? "确定" : right, 16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getDefault().post(code, data);
                dismiss();
            }
        });
        setContentView(root);
    }

    /** The event the right button posts; "" until set. */
    public void setData(Object data) {
        this.data = data;
    }

    public void setTitleVisibility(int visibility) {
        titleTv.setVisibility(visibility);
    }

    public void hideCancelButton() {
        leftTv.setVisibility(View.GONE);
    }
}
