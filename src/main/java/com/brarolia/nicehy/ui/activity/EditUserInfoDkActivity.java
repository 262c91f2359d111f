/*
 * Lets a stall user view and edit their profile. It fetches the details through
 * DkUserDetailPresenter, shows them, and sends each text field to a separate editor screen, while
 * it handles the head image and the code image itself. Image work runs through RxBus codes: the
 * picker dialog is built with 204, the code more() listens on. The photo helper is set to 205,
 * storage permission answers arrive on 203, and the settings prompt answers on 202. isHeadMode,
 * set by the last image tap, decides which image the later steps act on. After an upload,
 * onDataLoaded posts 192, which this activity also receives and uses to reload the details.
 */
package com.brarolia.nicehy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.brarolia.nicehy.R;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.bean.CodeBean;
import com.brarolia.nicehy.bean.DkUserInfo;
import com.brarolia.nicehy.bean.HeadBean;
import com.brarolia.nicehy.presenter.DkUserDetailPresenter;
import com.brarolia.nicehy.presenter.UploadDkCodePresenter;
import com.brarolia.nicehy.presenter.UploadDkHeadPresenter;
import com.brarolia.nicehy.utils.ActivityManager;
import com.brarolia.nicehy.utils.ToastUtil;
import com.brarolia.nicehy.utils.ClickUtil;
import com.brarolia.nicehy.utils.ShapeUtil;
import com.brarolia.nicehy.utils.ImageLoader;
import com.brarolia.nicehy.utils.ActivityUtils;
import com.brarolia.nicehy.utils.PermissionHelper;
import com.brarolia.nicehy.rxbus.EventThread;
import com.brarolia.nicehy.rxbus.RxBus;
import com.brarolia.nicehy.rxbus.RxSubscribe;
import com.brarolia.nicehy.ui.base.BaseMVPActivity;
import com.brarolia.nicehy.ui.dialog.ConfirmDialog2;
import com.brarolia.nicehy.ui.dialog.ShareDialog;
import com.brarolia.nicehy.ui.dialog.ImagePickerDialog;
import com.brarolia.nicehy.ui.view.TakePhotoHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.devio.takephoto.model.TResult;

public class EditUserInfoDkActivity extends BaseMVPActivity {

    ImageView headImage;
    TextView nameText;
    TextView wxText;
    TextView phoneText;
    TextView qqText;
    TextView signText;
    TextView linkText;
    ImageView codeImage;

    ImageView backButton;
    ImageView closeButton;
    ImageView moreButton;
    TextView titleText;
    LinearLayout titleRightLayout;


    TakePhotoHelper photoHelper;
    UploadDkHeadPresenter headPresenter;
    UploadDkCodePresenter codePresenter;
    DkUserInfo userInfo;


    String headPresenterTag = "UploadDkHeadPresenter";
    String codePresenterTag = "UploadDkCodePresenter";


    /**
     * Shared by the tap handlers and the later RxBus callbacks. It is set on each head or code tap
     * and read by takeResult, getPhotoSuc and writeExternalStorage to pick the image they act
     * on.
     */
    private boolean isHeadMode = true;// true=头像模式  false=码牌模式


    /**
     * Holds the compressed file from the last photo result, the file handed to an upload
     * presenter.
     */
    private File tempFile;

    /**
     * Fetches the image at url through Glide's download cache on an io thread. It then copies the
     * image into a dbshy folder on external storage, named with the current millisecond time plus
     * .png.
     */
    private void downloadAndSaveImage(String url) {
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    FutureTarget<File> future = Glide.with(EditUserInfoDkActivity.this)
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    // Blocks this io thread until Glide has the full-size file. Any failure lands
                    // in the catch, which toasts, hides the loading dialog and completes without
                    // emitting, so the copy step never runs.
                    File file = future.get();
                    emitter.onNext(file);
                } catch (Exception e) {
                    ToastUtil.show("保存失败,请稍后再试");
                    hideLoading();
                    e.printStackTrace();
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // Runs on a new thread for each call, so the disk copy stays off the main
                        // thread.
                        File sdCard = Environment.getExternalStorageDirectory();
                        File dir = new File(sdCard, "dbshy");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // 图片已下载到本地缓存，复制到指定目录
                        String fileName = System.currentTimeMillis() + ".png";
                        File targetFile = new File(dir, fileName);
                        final boolean saved = copyFile(file, targetFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                        hideLoading();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (saved) {
                                    ToastUtil.showWithIcon("保存成功", R.mipmap.login_success_icon, 34);
                                } else {
                                    ToastUtil.show("保存失败,请稍后再试");
                                }
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                    }
                });
    }

    DkUserDetailPresenter detailPresenter;

    String detailPresenterTag = "DkUserDetailPresenter";

    /**
     * Requests details for the logged-in user's id, and the answer arrives in onDataLoaded under
     * detailPresenterTag. A new presenter is made on every call, including each refresh on code
     * 192.
     */
    private void loadUserInfo() {
        detailPresenter = new DkUserDetailPresenter(detailPresenterTag, this);
        detailPresenter.getUserDetail(AMTApplication.getUserInfo().getUserId());
    }

    /**
     * Fills the views from userInfo, so it must run only after userInfo is set, as onDataLoaded
     * does.
     */
    private void bindUserInfo() {
        linkText.setText(userInfo.getPhoto_link());
        nameText.setText(userInfo.getNickname());
        // An 11-character number is split 3-4-4 for display, so 13812345678 becomes 138 1234 5678.
        // Any other length, or an empty value, is shown as stored.
        if (!TextUtils.isEmpty(userInfo.getTel()) && userInfo.getTel().length() == 11) {
            phoneText.setText(userInfo.getTel().substring(0, 3) + " " + userInfo.getTel().substring(3, 7) + " " + userInfo.getTel().substring(7, 11));

        } else {
            phoneText.setText(userInfo.getTel());
        }
        wxText.setText(userInfo.getWx());
        qqText.setText(userInfo.getQq());
        signText.setText(userInfo.getSign());
        ImageLoader.getInstance().loadRoundImage(headImage, userInfo.getHead_img(), 0, 6);
        ImageLoader.getInstance().loadRoundImage(codeImage, userInfo.getPhoto_code(), 0, 6);
    }

    // 弹出图片操作菜单
    private void showImagePicker() {
        String[] more = getResources().getStringArray(R.array.image_more);
        // The 204 passed here is the same RxBus code that more() is subscribed on.
        ImagePickerDialog dialog = new ImagePickerDialog(this, more, 4, 204);
        dialog.showDialog();
    }

    /**
     * Routes every click registered in initListener by view id. Profile taps return early while
     * userInfo is null, that is, until the detail request has answered. An image tap opens the
     * picker when that image is empty; otherwise it shows the image large in BigImageActivity2,
     * with type 2 for the head and 1 for the code. A text field opens an editor with a type number
     * and the shown text.
     */
    @Override
    public void onViewClick(View view, Object data) {
        int id = view.getId();
        if (id == R.id.head_iv) {
            if (userInfo == null) {
                return;
            }
            // Recorded before branching, so the picker flow and a later save both act on the head
            // image.
            isHeadMode = true;
            if (TextUtils.isEmpty(userInfo.getHead_img())) {
                showImagePicker();
            } else {
                Intent intent = new Intent(this, BigImageActivity2.class);
                intent.putExtra("type", 2);
                intent.putExtra("image", userInfo.getHead_img());
                startActivity(intent);
            }
        } else if (id == R.id.code_iv) {
            if (userInfo == null) {
                return;
            }
            isHeadMode = false;
            if (TextUtils.isEmpty(userInfo.getPhoto_code())) {
                showImagePicker();
            } else {
                Intent intent = new Intent(this, BigImageActivity2.class);
                intent.putExtra("type", 1);
                intent.putExtra("image", userInfo.getPhoto_code());
                startActivity(intent);
            }
        } else if (id == R.id.name_tv) {
            if (userInfo == null) {
                return;
            }
            Intent intent = new Intent(this, EditDkUserInfoItemActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", nameText.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.phone_tv) {
            if (userInfo == null) {
                return;
            }
            Intent intent = new Intent(this, EditDkUserInfoItemActivity.class);
            intent.putExtra("type", 3);
            // The spaces added by bindUserInfo are removed, so the editor gets the bare number.
            intent.putExtra("content", phoneText.getText().toString().trim().replaceAll(" ", ""));
            startActivity(intent);
        } else if (id == R.id.wx_tv) {
            if (userInfo == null) {
                return;
            }
            Intent intent = new Intent(this, EditDkUserInfoItemActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("content", wxText.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.qq_tv) {
            if (userInfo == null) {
                return;
            }
            Intent intent = new Intent(this, EditDkUserInfoItemActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("content", qqText.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.sign_tv) {
            if (userInfo == null) {
                return;
            }
            Intent intent = new Intent(this, EditDkUserInfoItemLongActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", signText.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.link_tv) {
            if (userInfo == null) {
                return;
            }
            Intent intent = new Intent(this, EditDkUserInfoItemLongActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("content", linkText.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.close_iv) {
            // Closes every activity except MainActivity, whereas back closes only this screen.
            ActivityManager.getInstance().finishAllExcept(MainActivity.class);
        } else if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.title_more_iv) {
            new ShareDialog(this).showDialog();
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
        // Shows the message the presenter passes along with a result.
        ToastUtil.show(msg);
    }

    /**
     * Dispatches presenter results by tag. After either upload it updates the local userInfo and
     * the app-wide user, posts 192 and shows the new URL at once. The detail result replaces
     * userInfo and rebinds the views. The upload branches dereference userInfo, so they need the
     * detail result to have arrived first.
     */
    @Override
    public void onDataLoaded(String tag, Object data) {
        if (TextUtils.equals(codePresenterTag, tag)) {
            CodeBean bean = (CodeBean) data;
            userInfo.setPhoto_code(bean.getPhoto_code());
            AMTApplication.getUserInfo().setPhoto_code(bean.getPhoto_code());
            // This activity also listens on 192, so this post also triggers loadUserInfo here.
            RxBus.getDefault().post(192, "");
            ImageLoader.getInstance().loadImage(codeImage, bean.getPhoto_code(), 0);
        } else if (TextUtils.equals(headPresenterTag, tag)) {
            HeadBean bean = (HeadBean) data;
            userInfo.setHead_img(bean.getHead());
            AMTApplication.getUserInfo().setDk_head_img(bean.getHead());
            RxBus.getDefault().post(192, "");
            ImageLoader.getInstance().loadImage(headImage, bean.getHead(), 0);
        } else if (TextUtils.equals(detailPresenterTag, tag)) {
            userInfo = (DkUserInfo) data;
            bindUserInfo();
        }
    }

    /**
     * Shares code 205 with getPhotoSuc, takes a String payload and shows it as a toast.
     */
    @RxSubscribe(code = 205, observeOnThread = EventThread.MAIN)
    public void getPhotoFail(String data) {
        ToastUtil.show(data);
    }

    /**
     * Receives the photo helper's result, posted on 205 as set in initView, and keeps the
     * compressed copy in tempFile before uploading it.
     */
    @RxSubscribe(code = 205, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        tempFile = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().loadImage(isHeadMode ? headImage : codeImage, tempFile, 0);
        if (isHeadMode) {
            headPresenter.upload(tempFile);// 头像
        } else {
            codePresenter.upload(tempFile);// 码牌
        }
    }

    /**
     * The presenters must exist before any photo result arrives, because getPhotoSuc calls them
     * without a null check.
     */
    @Override
    public void initData() {
        headPresenter = new UploadDkHeadPresenter(headPresenterTag, this);
        codePresenter = new UploadDkCodePresenter(codePresenterTag, this);
        // 获取当前用户信息
        loadUserInfo();
    }

    @Override
    public void initListener() {
        ClickUtil.setOnClick(backButton, this);
        ClickUtil.setOnClick(moreButton, this);
        ClickUtil.setOnClick(closeButton, this);
        ClickUtil.setOnClick(headImage, this);
        ClickUtil.setOnClick(nameText, this);
        ClickUtil.setOnClick(wxText, this);
        ClickUtil.setOnClick(phoneText, this);
        ClickUtil.setOnClick(qqText, this);
        ClickUtil.setOnClick(signText, this);
        ClickUtil.setOnClick(linkText, this);
        ClickUtil.setOnClick(codeImage, this);
    }

    /**
     * Answers the confirm dialog that opens when storage permission is denied. That dialog is
     * created with code 202 and data "2", and only "2" opens the app settings.
     */
    @RxSubscribe(code = 202, observeOnThread = EventThread.MAIN)
    public void saveFail(String data) {
        if (TextUtils.equals("2", data)) {
            ActivityUtils.openAppSettings(this);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        headImage = findViewById(R.id.head_iv);
        nameText = findViewById(R.id.name_tv);
        qqText = findViewById(R.id.qq_tv);
        wxText = findViewById(R.id.wx_tv);
        phoneText = findViewById(R.id.phone_tv);
        signText = findViewById(R.id.sign_tv);
        linkText = findViewById(R.id.link_tv);
        codeImage = findViewById(R.id.code_iv);
        backButton = findViewById(R.id.back_iv);
        closeButton = findViewById(R.id.close_iv);
        moreButton = findViewById(R.id.title_more_iv);
        titleText = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);

        ShapeUtil.setShape(titleRightLayout, 1f, R.color.color_20969696, 25, 0);
        titleText.setText("编辑档口资料");

        // The helper is set to code 205, and registering with RxBus below is what delivers its
        // results to getPhotoSuc and getPhotoFail. The lifecycle overrides further down forward
        // activity results, permission results and saved state to this same helper.
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        photoHelper.setResultCode(205);
        RxBus.getDefault().register(this);
    }

    /**
     * Handles the row picked in the image menu. Row 0 picks from the gallery and row 1 takes a
     * photo into a new file under the external cache temp folder. Row 2 asks for storage write
     * permission with code 203; the answer goes to writeExternalStorage, which saves the
     * current image.
     */
    @RxSubscribe(code = 204, observeOnThread = EventThread.MAIN)
    public void more(int position) {
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");

        // The temp folder may not exist on first use, so it is created before the camera is given
        // a Uri inside it.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uri = Uri.fromFile(file);
        photoHelper.setMaxSize(200);
        photoHelper.applyOptions();
        if (position == 0) {
            photoHelper.pickHeadPhoto(1);
        } else if (position == 1) {
            photoHelper.takeHeadPhoto(uri);
        } else if (position == 2) {
            PermissionHelper.requestPermission(this, 203, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed to the helper first, so camera and gallery results reach it.
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initView.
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
     * Reloads the details from the server whenever 192 is posted, including the post from this
     * activity's own upload handling.
     */
    @RxSubscribe(code = 192, observeOnThread = EventThread.MAIN)
    public void refresh(String data) {
        this.loadUserInfo();
    }

    /**
     * Works like more(), but isHeadMode chooses the head or code variant: position 0 takes a photo
     * and position 1 picks one.
     */
    @RxSubscribe(code = 206, observeOnThread = EventThread.MAIN)
    public void takeResult(int position) {
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uri = Uri.fromFile(file);
        photoHelper.setMaxSize(200);
        photoHelper.applyOptions();
        if (position == 0) {
            if (isHeadMode) {
                photoHelper.takeHeadPhoto(uri);
            } else {
                photoHelper.takeCodePhoto(uri);
            }
        } else if (position == 1) {
            if (isHeadMode) {
                photoHelper.pickHeadPhoto(1);
            } else {
                photoHelper.pickCodePhoto(1);
            }
        }
    }

    /**
     * Receives the storage-permission answer for request 203. A value of "1" saves the head or
     * code image chosen by isHeadMode. Any other value offers a settings dialog, whose choice
     * comes back on 202 with data "2".
     */
    @RxSubscribe(code = 203, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String data) {
        if ("1".equals(data)) {
            if (isHeadMode) {
                downloadAndSaveImage(userInfo.getHead_img());
            } else {
                downloadAndSaveImage(userInfo.getPhoto_code());
            }
        } else {
            showConfirmDialog(202, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    /**
     * Copies source into target in 1 KB chunks until read returns no more bytes. Errors are
     * printed, and the result tells the caller whether the copy worked.
     */
    public boolean copyFile(File sourceFile, File targetFile) {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(sourceFile);
            output = new FileOutputStream(targetFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) > 0) {
                output.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                input.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kept so that a call made while this dialog is still showing does nothing, instead of
     * stacking a second dialog.
     */
    private ConfirmDialog2 currentDialog;

    /**
     * requestCode is the RxBus code the dialog is built with, and data is the value given to
     * setData; saveFail checks that value on 202.
     */
    public void showConfirmDialog(int requestCode, String title, String left, String right, Object data, boolean isCancel, int titleVisibility) {
        if (currentDialog == null || !currentDialog.isDialogShowing()) {
            currentDialog = new ConfirmDialog2(this, requestCode, title, left, right, isCancel);
            currentDialog.setData(data);
            currentDialog.setTitleVisibility(titleVisibility);
            currentDialog.showDialog();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo_dk;
    }

    @Override
    protected int getTitleType() {
        return 0;
    }
}
