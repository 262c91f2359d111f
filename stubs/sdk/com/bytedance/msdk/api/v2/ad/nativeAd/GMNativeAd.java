// Stand-in for a GroMore native ad: a blank ad box whose "×" reports through the dislike callback.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMDislikeCallback;

import sdkstub.BlankAd;

public class GMNativeAd {
    private final FrameLayout expressView;
    private GMDislikeCallback dislikeCallback;

    GMNativeAd(Context context) {
        expressView = new FrameLayout(context);
    }

    /** The ad's view; empty until render(). */
    public View getExpressView() {
        return expressView;
    }

    /** Draws the blank ad; its "×" calls the dislike callback's onShow, then onSelected(0, "不感兴趣"). */
    public void render() {
        BlankAd.fill(expressView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "不感兴趣");
                }
            }
        });
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        dislikeCallback = callback;
    }
}
