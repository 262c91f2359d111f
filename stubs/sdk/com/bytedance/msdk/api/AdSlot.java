// Stand-in for the GroMore ad SDK's older request slot (the app fills a builder and does not use it).
package com.bytedance.msdk.api;

public class AdSlot {
    public static class Builder {
        private int adCount = 1;

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }
    }
}
