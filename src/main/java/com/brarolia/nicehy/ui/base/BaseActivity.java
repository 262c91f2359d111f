/*
 * Base for the app's screens. onCreate first drops the window title when getTitleType returns 0,
 * then sets the layout and runs the three init hooks. The class also gives subclasses
 * resource-string toasts, one reused loading dialog, and forwarding of permission results to
 * PermissionHelper.
 */
package com.brarolia.nicehy.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.brarolia.nicehy.listener.OnViewClickListener;
import com.brarolia.nicehy.utils.PermissionHelper;
import com.brarolia.nicehy.utils.ToastUtil;

/**
 * Sets the layout, then calls initView, initData and initListener in that order.
 */
public abstract class BaseActivity extends FragmentActivity implements OnViewClickListener {
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws an
        // AndroidRuntimeException once content has been added.
        if (getTitleType() == 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(getLayoutId());
        // The hooks run after setContentView, so initView can already find the layout's views.
        initView(savedInstanceState);
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    /**
     * 0 = no window title.
     */
    protected abstract int getTitleType();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initListener();

    public void showMessage(int resId) {
        ToastUtil.show(resId);
    }

    public void showLoading(int resId, boolean cancelable) {
        // The dialog is created on first use and then reused, so a later showLoading only changes
        // its message and cancelability.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(getString(resId));
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper gets only the request code and the grant results, not the permission
        // names.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps a still-showing dialog from staying attached to a window that is
        // going away.
        hideLoading();
        super.onDestroy();
    }
}
