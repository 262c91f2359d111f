// Stand-in for the GroMore ad SDK: GDT (优量汇) request options, the ad logo's placement.
package com.bytedance.msdk.api.v2.slot.paltform;

import android.widget.FrameLayout;

public class GMAdSlotGDTOption {
    private final FrameLayout.LayoutParams logoParams;

    private GMAdSlotGDTOption(FrameLayout.LayoutParams logoParams) {
        this.logoParams = logoParams;
    }

    public static class Builder {
        private FrameLayout.LayoutParams logoParams;

        public Builder setNativeAdLogoParams(FrameLayout.LayoutParams params) {
            logoParams = params;
            return this;
        }

        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption(logoParams);
        }
    }
}
