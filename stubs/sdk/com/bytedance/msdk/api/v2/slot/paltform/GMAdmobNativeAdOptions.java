// Stand-in for the GroMore ad SDK: AdMob native request options (none are set by the app).
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdmobNativeAdOptions {
}
