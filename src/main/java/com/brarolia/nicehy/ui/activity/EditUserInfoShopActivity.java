/*
 * Shows the merchant profile from the app-wide user info, lets the user change the avatar and
 * opens an editor for each text field. The avatar flow is a chain of RxBus codes:
 * AvatarPickerDialog is built with 60, the code takeResult listens on. The photo helper is set to
 * 59, and UploadHeadPresenter reports back in onDataLoaded, which saves the user and posts 160.
 * refresh listens on 160 itself, so the saved user is bound to the views again. No server fetch
 * happens here; the screen shows whatever AMTApplication holds.
 */
package com.brarolia.nicehy.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.bean.HeadBean;
import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.presenter.UploadHeadPresenter;
import com.brarolia.nicehy.utils.ToastUtil;
import com.brarolia.nicehy.utils.ImageLoader;
import com.brarolia.nicehy.utils.ClickUtil;
import com.brarolia.nicehy.rxbus.EventThread;
import com.brarolia.nicehy.rxbus.RxBus;
import com.brarolia.nicehy.rxbus.RxSubscribe;
import com.brarolia.nicehy.ui.base.BaseMVPActivity;
import com.brarolia.nicehy.ui.dialog.AvatarPickerDialog;
import com.brarolia.nicehy.ui.dialog.ConfirmDialog2;
import com.brarolia.nicehy.ui.view.TakePhotoHelper;
import com.brarolia.nicehy.ui.widget.PublicTitle;

import java.io.File;

import org.devio.takephoto.model.TResult;

public class EditUserInfoShopActivity extends BaseMVPActivity {

    PublicTitle titleBar;
    ImageView headImage;
    TextView nameText;
    TextView wxText;
    TextView phoneText;
    TextView qqText;
    TextView signText;

    TextView changeHeadHint;

    /**
     * Taken from AMTApplication in initView and again on each refresh. onDataLoaded changes it in
     * place and saves it back.
     */
    private UserInfo userInfo;
    private File tempFile;

    TakePhotoHelper photoHelper;

    UploadHeadPresenter headPresenter;

    String headPresenterTag = "UploadHeadPresenter";

    /**
     * Uses only the merchant_ fields. The phone is shown unformatted, so its editor receives it as
     * stored.
     */
    private void bindUserInfo() {
        nameText.setText(userInfo.getMerchant_nickname());
        phoneText.setText(userInfo.getMerchant_tel());
        wxText.setText(userInfo.getMerchant_wx());
        qqText.setText(userInfo.getMerchant_qq());
        signText.setText(userInfo.getMerchant_sign());
        ImageLoader.getInstance().loadImage(headImage, userInfo.getMerchant_head_img(), 0);
    }

    /**
     * Each text field opens EditUserInfoItemActivity with the current trimmed text and a type: 1
     * name, 2 phone, 3 wx, 4 qq, 5 sign. Both the avatar and its hint open the avatar picker,
     * whose 60 matches the code takeResult listens on.
     */
    @Override
    public void onViewClick(View view, Object data) {
        int id = view.getId();
        if (id == R.id.head_iv || id == R.id.change_head_hint) {
            AvatarPickerDialog dialog = new AvatarPickerDialog(this, 60);
            dialog.showDialog();
        } else if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.name_tv) {
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", nameText.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.phone_tv) {
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("content", phoneText.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.wx_tv) {
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("content", wxText.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.qq_tv) {
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("content", qqText.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.sign_tv) {
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 5);
            intent.putExtra("content", signText.getText().toString().trim());
            startActivity(intent);
        }
    }

    @Override
    public void onLoadStart(String method) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onLoadFail(String method) {
        hideLoading();
    }

    @Override
    public void onLoadResult(String method, String code, String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Only the avatar upload reports here. The new URL is written into userInfo and saved
     * app-wide, and 160 is posted so that this screen and any other listener bind the views again.
     */
    @Override
    public void onDataLoaded(String tag, Object data) {
        if (TextUtils.equals(this.headPresenterTag, tag)) {
            HeadBean bean = (HeadBean) data;
            userInfo.setMerchant_head_img(bean.getHead());
            AMTApplication.saveUserInfo(userInfo);
            RxBus.getDefault().post(160, "");
            ImageLoader.getInstance().loadImage(headImage, userInfo.getMerchant_head_img(), 0);
        }
    }

    /**
     * Shares code 59, the helper's result code set in initView, and shows the String payload as a
     * toast.
     */
    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoFail(String data) {
        ToastUtil.show(data);
    }

    /**
     * Shows the compressed photo at once as a preview and then uploads it. onDataLoaded loads the
     * image again from the returned URL.
     */
    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        tempFile = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().loadImage(headImage, tempFile, 0);
        headPresenter.upload(tempFile);// 头像
    }

    /**
     * The presenter must exist before a photo result arrives, because getPhotoSuc uses it without
     * a check.
     */
    @Override
    public void initData() {
        headPresenter = new UploadHeadPresenter(headPresenterTag, this);
    }

    @Override
    public void initListener() {
        ClickUtil.setOnClick(titleBar.getLeftIv(), this);
        ClickUtil.setOnClick(headImage, this);
        ClickUtil.setOnClick(changeHeadHint, this);
        ClickUtil.setOnClick(nameText, this);
        ClickUtil.setOnClick(phoneText, this);
        ClickUtil.setOnClick(wxText, this);
        ClickUtil.setOnClick(qqText, this);
        ClickUtil.setOnClick(signText, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        headImage = findViewById(R.id.head_iv);
        nameText = findViewById(R.id.name_tv);
        qqText = findViewById(R.id.qq_tv);
        wxText = findViewById(R.id.wx_tv);
        phoneText = findViewById(R.id.phone_tv);
        signText = findViewById(R.id.sign_tv);
        changeHeadHint = findViewById(R.id.change_head_hint);

        titleBar.setTitleTv("商家资料");
        titleBar.setPadding(0, 0, 0, 0);

        // The helper is set to 59, and the RxBus registration below is what delivers its results
        // to getPhotoSuc and getPhotoFail.
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        photoHelper.setResultCode(59);

        // bindUserInfo needs userInfo, so it is read before binding.
        userInfo = AMTApplication.getUserInfo();
        RxBus.getDefault().register(this);
        bindUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the app-wide user again instead of keeping the current object, so whatever
     * AMTApplication now holds is what gets shown.
     */
    @RxSubscribe(code = 160, observeOnThread = EventThread.MAIN)
    public void refresh(String data) {
        userInfo = AMTApplication.getUserInfo();
        bindUserInfo();
    }

    /**
     * Row 0 takes a photo into a new timestamped file under the external cache temp folder, which
     * is created if missing. Row 1 picks a photo from the gallery, and any other value does
     * nothing.
     */
    @RxSubscribe(code = 60, observeOnThread = EventThread.MAIN)
    public void takeResult(int position) {
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uri = Uri.fromFile(file);
        photoHelper.setMaxSize(200);
        photoHelper.applyOptions();
        if (position == 0) {
            photoHelper.takeHeadPhoto(uri);
        } else if (position == 1) {
            photoHelper.pickHeadPhoto(1);
        }
    }

    /**
     * Builds a new dialog on every call, with the title always visible. requestCode is the
     * RxBus code and data is the value passed to setData.
     */
    public void showConfirmDialog(int requestCode, String title, String left, String right, Object data, boolean isCancel) {
        ConfirmDialog2 dialog = new ConfirmDialog2(this, requestCode, title, left, right, isCancel);
        dialog.setData(data);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.showDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo_shop;
    }

    @Override
    protected int getTitleType() {
        return 0;
    }
}
