/*
 * Builds one tappable centred text per index from 0 to count-1 in a white column, then docks the
 * window at the bottom of the screen.
 */
package com.brarolia.nicehy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.brarolia.nicehy.rxbus.RxBus;

/** A bottom list of the first count rows; a tap posts RxBus(code, row index), a last 取消 row only closes. */
public class ImagePickerDialog extends BaseDialog {

    public ImagePickerDialog(Context context, String[] rows, int count, final int code) {
        super(context);
        LinearLayout list = column();
        // count must not exceed rows.length, or rows[i] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {
            // Each listener keeps its own copy of the index, since the loop variable itself cannot
            // be captured.
            final int position = i;
            // Only the last row can cancel, and only when its text is exactly 取消. For example,
            // rows 拍照, 从相册选择, 取消 with count 3 post 0 or 1, and the third row just closes.
            final boolean cancel = i == count - 1 && "取消".equals(rows[i]);
            addText(list, rows[i], 16).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!cancel) {
                        RxBus.getDefault().post(code, position);
                    }
                    dismiss();
                }
            });
        }
        setContentView(list);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
