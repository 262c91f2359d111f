/*
 * Shows toasts with the application context, running the work directly on the main thread and
 * posting it to the main looper from any other thread. The icon toast builds its own vertical
 * layout: a rounded dark grey background from ShapeUtil, an icon sized in dp above white text,
 * centred on screen.
 */
package com.brarolia.nicehy.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolia.nicehy.app.AMTApplication;

/**
 * Toasts, safe to call from any thread.
 */
public class ToastUtil {
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AMTApplication.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        show(AMTApplication.getContext().getString(resId));
    }

    /**
     * A centred toast with an icon of iconSizeDp above the text.
     */
    public static void showWithIcon(final String text, final int iconRes, final int iconSizeDp) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = AMTApplication.getContext();
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                int padding = DensityUtils.dp2px(16);
                layout.setPadding(padding, padding, padding, padding);
                // Stroke colour 0 skips the border, leaving an 8 dp corner radius and a dark grey
                // fill.
                ShapeUtil.setShape(layout, 0f, 0, 8, android.R.color.darker_gray);
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconRes);
                int size = DensityUtils.dp2px(iconSizeDp);
                layout.addView(icon, new LinearLayout.LayoutParams(size, size));
                TextView textView = new TextView(context);
                textView.setText(text);
                textView.setTextColor(0xffffffff);
                layout.addView(textView);
                Toast toast = new Toast(context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(layout);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the toast is shown before the call returns. From a worker thread it
        // is queued, so the call returns before the toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
