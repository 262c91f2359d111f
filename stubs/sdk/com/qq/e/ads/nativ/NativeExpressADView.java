// Stand-in for the GDT (优量汇) template ad view: a blank ad box whose "×" reports onADClosed.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import sdkstub.BlankAd;

public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(px(size.getWidth()), px(size.getHeight())));
    }

    /** A size in dp as px; a negative one (wrap or match) stays as it is. */
    private int px(int dp) {
        return dp < 0 ? dp : (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Draws the box and reports onRenderSuccess; does nothing after destroy(). */
    public void render() {
        if (listener == null) {
            return;
        }
        BlankAd.fill(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClosed(NativeExpressADView.this);
                }
            }
        });
        listener.onRenderSuccess(this);
    }

    /** Empties the view, takes it out of its parent and stops its callbacks. */
    public void destroy() {
        listener = null;
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
