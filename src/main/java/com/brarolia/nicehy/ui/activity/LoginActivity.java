/*
 * Login screen offering WeChat login through ShareSDK, a link to account login, and an agreement
 * check box that must be ticked first. initData registers with RxBus and starts a version check.
 * The version result may show an update dialog whose download waits for the storage-permission
 * event on code 12. A completed third-party authorization feeds profile fields into
 * LoginPresenter. The login result is written to SpUtil, the app's user info and the user database
 * before moving on to the main screen or a user detail screen. The RxBus registration in initData
 * is paired with unregister in onDestroy.
 */
package com.brarolia.nicehy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.bean.VersionInfo;
import com.brarolia.nicehy.db.manager.UserInfoDbManager;
import com.brarolia.nicehy.listener.UpdateClickListener;
import com.brarolia.nicehy.share.ShareAuthListener;
import com.brarolia.nicehy.share.ShareLoginHelper;
import com.brarolia.nicehy.presenter.LoginPresenter;
import com.brarolia.nicehy.presenter.VersionPresenter;
import com.brarolia.nicehy.utils.ActivityManager;
import com.brarolia.nicehy.utils.ActivityUtils;
import com.brarolia.nicehy.utils.AppUtils;
import com.brarolia.nicehy.utils.ClickUtil;
import com.brarolia.nicehy.utils.DensityUtils;
import com.brarolia.nicehy.utils.PermissionHelper;
import com.brarolia.nicehy.utils.ShapeUtil;
import com.brarolia.nicehy.utils.SpUtil;
import com.brarolia.nicehy.utils.ToastUtil;
import com.brarolia.nicehy.rxbus.EventThread;
import com.brarolia.nicehy.rxbus.RxBus;
import com.brarolia.nicehy.rxbus.RxSubscribe;
import com.brarolia.nicehy.ui.base.BaseMVPActivity;
import com.brarolia.nicehy.ui.dialog.ConfirmDialog2;
import com.brarolia.nicehy.ui.dialog.UpdateDialog;
import com.brarolia.nicehy.ui.widget.LinkTouchMovementMethod;
import com.brarolia.nicehy.update.AppUpdater;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseMVPActivity {

    private ImageView bgIv, checkIv;// 背景

    private RelativeLayout wxLayout; //微信登录

    private TextView hintText, accountLoginText;//协议标题说明, 登录
    private RelativeLayout contentLayout;
    private LinearLayout hintLayout;
    LoginPresenter loginPresenter;
    VersionPresenter versionPresenter;
    String loginTag = "login";
    /**
     * Toggled by the check box or the hint row in onViewClick; WeChat login is refused while it is
     * false.
     */
    boolean agreed = false;
    RelativeLayout rootLayout;
    /**
     * Read from the intent together with isSplash, and forwarded to UserDetailActivity after login
     * when isSplash is true.
     */
    String userId;
    boolean isSplash = false;
    String versionTag = "versionUpdate";
    /**
     * Kept from the version result so the code-12 handler can start the download later.
     */
    VersionInfo versionInfo;
    private UpdateDialog updateDialog;

    private ShareLoginHelper authHelper;

    /**
     * Filled from the platform profile in authListener.onComplete before the login request is
     * sent.
     */
    private String gender;
    private String nickname;
    private String avatarUrl;
    private String unionId;

    /**
     * Error and cancel only dismiss the loading dialog shown when login began; completion turns
     * the platform profile into a login request.
     */
    ShareAuthListener authListener = new ShareAuthListener() {
        @Override
        public boolean onError() {
            hideLoading();
            return false;
        }

        @Override
        public boolean onCancel() {
            hideLoading();
            return false;
        }

        @Override
        public boolean onComplete(String platform, HashMap<String, Object> res) {
            Platform plat = ShareSDK.getPlatform(platform);
            if (plat != null) {
                // 用户资料
                String gender = "" + plat.getDb().get("gender");
                // Maps the raw gender to "1" or "0". For QQ, a raw "0" becomes "1" and anything
                // else "0"; for other platforms, a raw "2" becomes "0" and anything else "1", so a
                // raw "1" gives "1".
                if ("QQ".equals(platform)) {
                    gender = TextUtils.equals("0", gender) ? "1" : "0";
                } else {
                    gender = TextUtils.equals("2", gender) ? "0" : "1";
                }
                LoginActivity.this.gender = gender;
                // Concatenating with "" turns a missing profile entry into the text "null" rather
                // than a null reference.
                nickname = "" + plat.getDb().get("nickname");
                avatarUrl = "" + plat.getDb().get("icon");
                unionId = plat.getDb().get("unionid");
                // The login presenter is created lazily here, because initData only creates the
                // version presenter.
                if (loginPresenter == null) {
                    loginPresenter = new LoginPresenter(loginTag, LoginActivity.this);
                }
                Map<String, String> params = new HashMap<>();
                // Login type "3" is sent together with the union id, nickname and avatar URL.
                params.put("type", "3");
                params.put("unionid", unionId);
                params.put("nickname", nickname);
                params.put("head_img", avatarUrl);
                loginPresenter.login(params);
            }
            return false;
        }
    };

    /**
     * A new helper is created for each attempt and bound to the given platform name and to
     * authListener.
     */
    private void startWechatLogin(String platform) {
        authHelper = new ShareLoginHelper();
        authHelper.setPlatform(platform);// 指定登录平台
        authHelper.setAuthListener(authListener);
        authHelper.authorize(LoginActivity.this);
    }

    @Override
    protected int getTitleType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        // isSplash defaults to false, so without this extra a successful login goes to
        // MainActivity.
        isSplash = intent.getBooleanExtra("isSplash", false);

        versionPresenter = new VersionPresenter(versionTag, this);
        versionPresenter.checkVersion();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        accountLoginText = findViewById(R.id.account_login);

        wxLayout = findViewById(R.id.wx_rl);//微信登录
        hintText = findViewById(R.id.hint);
        checkIv = findViewById(R.id.check_iv);
        hintLayout = findViewById(R.id.hint_ll);
        rootLayout = findViewById(R.id.rl);
        bgIv = findViewById(R.id.bg_iv);

        // Looks up the same R.id.rl view as rootLayout; this view receives the white rounded
        // background.
        contentLayout = findViewById(R.id.rl);

        ShapeUtil.setShape(wxLayout, 0, 0, 6, R.color.color_ffdc23);
        ShapeUtil.setShape(contentLayout, 0, 0, 20, R.color.color_ffffff);

        ClickUtil.setOnClick(wxLayout, this);
        ClickUtil.setOnClick(accountLoginText, this);
        ClickUtil.setOnClick(checkIv, this);
        // The hint row is registered with setOnClickImmediate and the other views with setOnClick;
        // all of them route to onViewClick.
        ClickUtil.setOnClickImmediate(hintLayout, this);

        // A movement method is needed for the ClickableSpans in the hint text to receive taps; the
        // transparent highlight colour hides the tap highlight.
        hintText.setMovementMethod(new LinkTouchMovementMethod());
        hintText.setHighlightColor(getResources().getColor(android.R.color.transparent));

        setAgreementSpan(getString(R.string.login_registration_agreement));
    }

    @Override
    public void initListener() {
    }

    /**********************   协议说明 *************************/
    private void setAgreementSpan(String text) {
        Spannable spannable = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this,
                        WebViewActivity2.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0256ff));
                ds.setUnderlineText(false);    //去掉下划线
            }
        };
        // Characters 2 to 7 of the agreement text (the end index 8 is exclusive) open
        // WebViewActivity2 with type 1. These offsets are tied to the string resource, so changing
        // the text means changing them.
        spannable.setSpan(clickableSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this,
                        WebViewActivity2.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0256ff));
                ds.setUnderlineText(false);    //去掉下划线
            }
        };
        // The second link runs from index 9 to the end of the text and opens type 2; character 8
        // stays plain.
        spannable.setSpan(clickableSpan2, 9, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setText(spannable);
    }

    private void startUpdate(VersionInfo versionInfo) {
        AppUpdater.downloadApk(this, versionInfo.getUpdurl());
    }

    /**
     * Opens a ConfirmDialog2 that carries the request code and tag; writeExternalStorage uses code
     * 13 with tag "2", the same pair that saveFail checks.
     */
    public void showConfirmDialog(int requestCode, String msg, String cancelString,
                                  String confirmString, Object tag) {
        ConfirmDialog2 dialog = new ConfirmDialog2(this, requestCode, msg, cancelString,
                confirmString, true);
        dialog.setData(tag);
        dialog.showDialog();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, every activity tracked by ActivityManager is finished
        // as well.
        super.onBackPressed();
        ActivityManager.getInstance().finishAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Receives code-13 events on the main thread; only the data "2", the tag of the
     * storage-permission dialog, opens the app settings page.
     */
    @RxSubscribe(code = 13, observeOnThread = EventThread.MAIN)
    public void saveFail(String data) {
        // "2" 为权限失败对话框的标记
        if (TextUtils.equals("2", data)) {
            ActivityUtils.openAppSettings(LoginActivity.this);
        }
    }

    /**
     * Handles code 12, the request code used when the update dialog asks for storage permission.
     * "1" starts the APK download from versionInfo; any other value shows the dialog that leads to
     * settings.
     */
    @RxSubscribe(code = 12, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String data) {
        // data == 1 用户开启了储存空间权限，去更新
        if ("1".equals(data)) {
            startUpdate(versionInfo);

        } else {
            // 告知用户不具有储存空间权限，去开启
            showConfirmDialog(13, getString(R.string.main_write_fail),
                    getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2");
        }
    }

    @Override
    public void onViewClick(View view, Object data) {
        switch (view.getId()) {
            case R.id.account_login:
                ActivityUtils.startActivity(this, AccountActivity.class, false);
                break;
            case R.id.hint_ll:
            // Tapping either the box or the hint row flips agreed and swaps the check icon to
            // match.
            case R.id.check_iv:
                if (agreed) {
                    agreed = false;
                    checkIv.setImageResource(R.mipmap.check_normal);
                } else {
                    agreed = true;
                    checkIv.setImageResource(R.mipmap.check_pressed);
                }
                break;
            case R.id.wx_rl:
                // Login starts only when the agreement is ticked and WeChat is installed. The
                // loading dialog shown here is hidden by authListener on error or cancel, or later
                // by onLoadFail.
                if (!agreed) {
                    ToastUtil.show("请勾选同意《用户协议》和《隐私政策》");
                    break;
                }
                if (!AppUtils.isWeChatInstalled(this)) {
                    ToastUtil.show(R.string.install_wx_hint);
                    break;
                }
                showLoading(R.string.loading_hint, true);
                startWechatLogin(Wechat.NAME);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadFail(String methodName) {
        hideLoading();
    }

    @Override
    public void onLoadStart(String methodName) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onLoadResult(String methodName, String resultCode, String errorMsg) {
        // A "-2" code from any request, or any result reported for the login request, shows the
        // message and resets the stored login to user "0", logged out, with no user info.
        if (TextUtils.equals("-2", resultCode)) {
            // 清空现有的用户信息
            ToastUtil.show(errorMsg);
            SpUtil.put("KEY_IS_LOGIN", false);
            SpUtil.put("KEY_LOGIN_USERID", "0");
            AMTApplication.setUserInfo(null);
        } else if (TextUtils.equals(loginTag, methodName)) {
            ToastUtil.show(errorMsg);
            SpUtil.put("KEY_IS_LOGIN", false);
            SpUtil.put("KEY_LOGIN_USERID", "0");
            AMTApplication.setUserInfo(null);
        }
    }

    @Override
    public void onDataLoaded(String methodName, Object data) {
        if (TextUtils.equals(methodName, loginTag)) {
            // Token, ids, VIP flag and login flag go to SpUtil, and the user is kept in
            // AMTApplication and inserted into the user database. Event 14 is posted before
            // navigating away.
            UserInfo info = (UserInfo) data;
            SpUtil.put("KEY_TOKEN", info.getToken());
            SpUtil.put("KEY_MAIN_USER_ID", info.getUserId());
            AMTApplication.setUserInfo(info);
            UserInfoDbManager.getInstance().insert(info);
            SpUtil.put("KEY_IS_VIP", info.getIs_vip());
            SpUtil.put("KEY_IS_LOGIN", true);
            SpUtil.put("KEY_LOGIN_USERID", info.getUserId());
            RxBus.getDefault().post(14, "");
            ToastUtil.showWithIcon("登录成功", R.mipmap.login_success_icon, 34);
            // When opened from the splash flow, the user goes on to the detail screen for the
            // userId passed in; otherwise MainActivity is started.
            if (isSplash) {
                Intent intent = new Intent(LoginActivity.this, UserDetailActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("isSplash", true);
                startActivity(intent);
            } else {
                ActivityUtils.startActivity(this, MainActivity.class, true);
            }
        } else if (TextUtils.equals(versionTag, methodName)) {
            versionInfo = (VersionInfo) data;
            //软件当前版本号
            String currentVersion = DensityUtils.getVersionName(this);
            // Versions are compared as integers after the dots are removed; for example, current
            // "1.2.3" becomes 123 and server "1.3.0" becomes 130, and since 123 < 130 an update is
            // offered.
            currentVersion = currentVersion.replaceAll("\\.", "");
            String newVersion = versionInfo.getNewversion().replaceAll("\\.", "");
            if (!TextUtils.isEmpty(newVersion)) {
                //存储后台新版本
                SpUtil.put("KEY_SERVICE_VERSION", newVersion);
                if (Integer.parseInt(currentVersion) < Integer.parseInt(newVersion)) {
                    // No dialog is shown when the update type is "0" or when the URL does not end
                    // in ".apk".
                    if (null != versionInfo && !"0".equals(versionInfo.getUpdtype())) {
                        if (versionInfo.getUpdurl().endsWith(".apk")) {
                            updateDialog = new UpdateDialog(this, versionInfo.getNewversion(),
                                    versionInfo.getUpdinfo(), versionInfo.getUpdtype());
                            updateDialog.setClickListener(new UpdateClickListener() {
                                @Override
                                public void onClick(View v, Object data) {
                                    if (v.getId() == R.id.dialog_update_now) {
                                        // "Update now" only requests storage permission with
                                        // request code 12; the download itself starts from the
                                        // code-12 handler.
                                        PermissionHelper.requestPermission(LoginActivity.this,
                                                12, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }
                                }

                            });
                            updateDialog.setupDialog();
                            updateDialog.showDialog();
                        }
                    }
                }
            }
        }
    }
}
