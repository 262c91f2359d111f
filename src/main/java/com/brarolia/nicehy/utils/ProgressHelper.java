package com.brarolia.nicehy.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.rxbus.RxBus;

/**
 * Locates the device with the AMap client in GPS mode (Device_Sensors, so no API key is needed)
 * and posts each fix, an AMapLocation, on RxBus under the code given.
 */
public class ProgressHelper {
    private final int code;
    private AMapLocationClient client;

    public ProgressHelper(int code) {
        this.code = code;
    }

    public void start() {
        if (client == null) {
            client = new AMapLocationClient(AMTApplication.getContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            client.setLocationOption(option);
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    RxBus.getDefault().post(code, location);
                }
            });
        }
        client.startLocation();
    }

    /** Stops and frees the client; a later start() makes a new one. */
    public void stop() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }
}
