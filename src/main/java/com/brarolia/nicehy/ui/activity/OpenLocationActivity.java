/*
 * Asks the user for location access. The first button closes the top activity, and the second
 * requests coarse-location permission with code 214. When it is granted, a ProgressHelper built
 * with 216 is started, and locationResult, subscribed to code 216, saves latitude, longitude and
 * city with SpUtil and then stops the helper. When it is refused, a ConfirmDialog2 with code 215
 * and tag "2" is shown, and locationFail, subscribed to 215, opens the app settings for that tag.
 */
package com.brarolia.nicehy.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.brarolia.nicehy.R;
import com.brarolia.nicehy.listener.PermissionResultListener;
import com.brarolia.nicehy.utils.ActivityManager;
import com.brarolia.nicehy.utils.ActivityUtils;
import com.brarolia.nicehy.utils.ClickUtil;
import com.brarolia.nicehy.utils.PermissionHelper;
import com.brarolia.nicehy.utils.ProgressHelper;
import com.brarolia.nicehy.utils.ShapeUtil;
import com.brarolia.nicehy.utils.SpUtil;
import com.brarolia.nicehy.rxbus.EventThread;
import com.brarolia.nicehy.rxbus.RxBus;
import com.brarolia.nicehy.rxbus.RxSubscribe;
import com.brarolia.nicehy.ui.base.BaseActivity;
import com.brarolia.nicehy.ui.dialog.ConfirmDialog2;

public class OpenLocationActivity extends BaseActivity implements PermissionResultListener {
    TextView btnFirst;
    TextView btnSecond;
    private ProgressHelper locationHelper;
    String city;
    double latitude;
    double longitude;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_location;
    }

    @Override
    protected int getTitleType() {
        return 0;
    }

    @Override
    public void onViewClick(View view, Object data) {
        if (view.getId() == R.id.btn1) {
            // Finishes whatever activity ActivityManager holds on top rather than calling finish()
            // directly.
            ActivityManager.getInstance().finishTop();
        } else if (view.getId() == R.id.btn2) {
            PermissionHelper.requestPermission(this, OpenLocationActivity.this, 214, "android.permission.ACCESS_COARSE_LOCATION");
        }
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
    }

    @Override
    public void initListener() {
        ClickUtil.setOnClick(btnFirst, this);
        ClickUtil.setOnClick(btnSecond, this);
    }

    /***
     * 定位回调
     */
    @RxSubscribe(code = 216, observeOnThread = EventThread.MAIN)
    public void locationResult(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only an error text of exactly "success" counts; any other result saves nothing and
            // leaves the helper running until a fix or onDestroy.
            if ("success".equals(aMapLocation.getErrorInfo())) {
                //地址
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                String lat = Double.toString(aMapLocation.getLatitude());
                String lon = Double.toString(aMapLocation.getLongitude());
                SpUtil.put("SEL_KEY_LAT", lat);
                SpUtil.put("SEL_KEY_LON", lon);
                SpUtil.put("KEY_CITY_NAME", aMapLocation.getCity());
                city = aMapLocation.getCity();
                // Stopping and clearing the helper means a later grant builds a fresh one in
                // onPermissionResult.
                if (locationHelper != null) {
                    locationHelper.stop();
                    locationHelper = null;
                }
            }
        }
    }

    @Override
    public void onPermissionResult(int requestCode, int result) {
        if (requestCode == 214) {
            // Result 1 is handled as granted here; a helper left over from an earlier grant is
            // reused rather than rebuilt.
            if (result == 1) {
                if (locationHelper == null) {
                    locationHelper = new ProgressHelper(216);
                }
                locationHelper.start();
            } else {
                // Tag "2" is the value locationFail checks before opening the app settings.
                showConfirmDialog(215, getString(R.string.main_location_fail), getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2");
            }
        }
    }

    public void showConfirmDialog(int requestCode, String msg, String cancelString, String confirmString, Object tag) {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, requestCode, msg, cancelString, confirmString, true);
        confirmDialog.setData(tag);
        confirmDialog.show();
    }

    @RxSubscribe(code = 215, observeOnThread = EventThread.MAIN)
    public void locationFail(String type) {
        if (TextUtils.equals("2", type)) {
            ActivityUtils.openAppSettings(this);
        }
    }


    @Override
    public void initView(final Bundle savedInstanceState) {
        btnFirst = findViewById(R.id.btn1);
        btnSecond = findViewById(R.id.btn2);
        ShapeUtil.setShape(btnFirst, 1.0F, R.color.color_afadad, 35, 0);
        ShapeUtil.setShape(btnSecond, 0.0F, 0, 35, R.color.color_00c785);
    }
}
