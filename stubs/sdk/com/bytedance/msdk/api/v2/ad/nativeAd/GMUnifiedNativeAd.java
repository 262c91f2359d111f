// Stand-in for the GroMore native ad loader: a load answers with blank ads, failing without a unit id.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd {
    private final Context context;
    private final String unitId;
    private boolean destroyed;

    public GMUnifiedNativeAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    /** Answers on the main thread, unless destroyed: onAdLoadedFail for an empty unit id, else slot.getAdCount() ads. */
    public void loadAd(final GMAdSlotNative slot, final GMNativeAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (unitId == null || unitId.isEmpty()) {
                    callback.onAdLoadedFail(new AdError(40006, "empty ad unit id"));
                    return;
                }
                List<GMNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new GMNativeAd(context));
                }
                callback.onAdLoaded(ads);
            }
        });
    }

    /** Drops an answer still pending. */
    public void destroy() {
        destroyed = true;
    }
}
