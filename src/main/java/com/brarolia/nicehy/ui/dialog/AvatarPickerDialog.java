package com.brarolia.nicehy.ui.dialog;

import android.content.Context;

/** Avatar source picker: 拍照 posts RxBus(code, 0), 从相册选择 posts (code, 1), 取消 closes. */
public class AvatarPickerDialog extends ImagePickerDialog {

    public AvatarPickerDialog(Context context, int code) {
        super(context, new String[]{"拍照", "从相册选择", "取消"}, 3, code);
    }
}
