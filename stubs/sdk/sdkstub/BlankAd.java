// Shared by the ad-network stand-ins (com.qq.e, com.bytedance.msdk): draws a blank ad box.
package sdkstub;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class BlankAd {
    private BlankAd() {
    }

    /**
     * Fills box, once, as a light grey box about 120dp high with a small "广告" label at the top
     * left and a "×" at the top right whose click runs onClose.
     */
    public static void fill(FrameLayout box, View.OnClickListener onClose) {
        if (box.getChildCount() > 0) {
            return;
        }
        Context context = box.getContext();
        box.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        box.setMinimumHeight(dp(context, 120));
        int pad = dp(context, 4);

        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        label.setTextColor(Color.GRAY);
        label.setPadding(pad, pad, pad, pad);
        box.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.LEFT | Gravity.TOP));

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        close.setTextColor(Color.GRAY);
        close.setPadding(pad * 2, pad, pad * 2, pad);
        close.setOnClickListener(onClose);
        box.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.RIGHT | Gravity.TOP));
    }

    private static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
