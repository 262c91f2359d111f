package com.brarolia.nicehy.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * App-level checks and actions.
 */
public class AppUtils {

    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies text to the clipboard, toasts and gives the pressed view a haptic tick.
     */
    public static void copyText(Context context, String text, String toast, View view) {
        ClipboardUtil.copyText(context, text);
        ToastUtil.show(toast);
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }
}
