/*
 * Robolectric tests for LoginActivity run against the test API server. Sign-in is a tap on wx_rl
 * after consent is checked and the com.tencent.mm package is installed; signInWith sets the
 * unionid and nickname system properties for the sign-in to use, and clearAccount removes them
 * after each test. The tests cover a successful sign-in that stores the user in SpUtil, the
 * database and the app, and a splash start that leads to UserDetailActivity. They also cover
 * refusals without consent, without the package or without an account, the two agreement links,
 * the update dialog's download and settings paths, and no dialog when the server version matches.
 * open returns only after the version request has been answered.
 */
package com.brarolia.nicehy.ui.activity;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.TestBase;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.db.manager.UserInfoDbManager;
import com.brarolia.nicehy.ui.dialog.*;
import com.brarolia.nicehy.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.*;
import java.time.Duration;
import java.util.Arrays;

import apiserver.ApiServer;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // to tap the spans
public class LoginActivityTest extends TestBase {
    /**
     * Started activities are read from the application, so screens started by any activity count.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearAccount() {
        // Clearing the properties keeps a later test from inheriting this account.
        System.clearProperty("unionid");
        System.clearProperty("nickname");
    }

    /** Opens Login (null: plain start); waits for the version answer. */
    private LoginActivity open(Intent intent) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // KEY_SERVICE_VERSION stays empty until the version request answers.
        waitFor(() -> !"".equals(SpUtil.get("KEY_SERVICE_VERSION", "")));
        return login;
    }

    /**
     * The helper waits for any started activity and consumes one; a null screen skips the class
     * check, for intents without a component.
     */
    private Intent started(Class<?> screen) throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(screen == null || screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private static void tap(View view) {
        // Each tap first moves the shadow clock a second, so taps in a row are spaced apart in
        // time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    private static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    private static int checkRes(LoginActivity login) {
        // The check mark's state is read from the resource id its drawable was created from.
        return shadowOf(((ImageView) login.findViewById(R.id.check_iv)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Installs WeChat, gives the stand-in the account, taps WeChat. */
    private void signInWith(LoginActivity login, String unionid) {
        System.setProperty("unionid", unionid);
        System.setProperty("nickname", "小王");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package with this name is what separates the install hint from a real
        // sign-in attempt.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        tap(login, R.id.wx_rl);
    }

    @Test
    public void signInSavesTheUserAndOpensMain() throws Exception {
        // A MainActivity has to exist to handle RxBus 14, which the isLogin wait depends on.
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = open(null);
        tap(login, R.id.check_iv);
        signInWith(login, "wx-1");
        Dialog loading = ShadowDialog.getLatestDialog();
        // A ProgressDialog stays up while sign-in is in progress and is dismissed when it ends.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        started(MainActivity.class);
        assertTrue(login.isFinishing() && !loading.isShowing());
        UserInfo user = AMTApplication.getUserInfo();
        // The values checked are the token, the user id twice (as main and as login user), VIP 0
        // and is-login true, each read with a default that differs from the expected value.
        assertEquals(Arrays.asList(user.getToken(), user.getUserId(), user.getUserId(), 0, true),
                Arrays.asList(SpUtil.get("KEY_TOKEN", ""), SpUtil.get("KEY_MAIN_USER_ID", ""),
                        SpUtil.get("KEY_LOGIN_USERID", ""), SpUtil.get("KEY_IS_VIP", -1), SpUtil.get("KEY_IS_LOGIN", false)));
        // The same token must also be stored in the database row for this user id.
        assertEquals(user.getToken(), UserInfoDbManager.getInstance().query(user.getUserId()).getToken());
        waitFor(AMTApplication::isLogin); // Main handles RxBus 14
        // The toast uses a custom view, and its second child holds the text.
        assertEquals("登录成功", text(((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)));

        // A splash start with a userId goes to UserDetailActivity instead, and passes both extras
        // on.
        LoginActivity splash = open(new Intent(app, LoginActivity.class)
                .putExtra("userId", "10001").putExtra("isSplash", true));
        tap(splash, R.id.check_iv);
        signInWith(splash, "wx-1");
        Intent detail = started(UserDetailActivity.class);
        assertTrue("10001".equals(detail.getStringExtra("userId")) && detail.getBooleanExtra("isSplash", false));
    }

    @Test
    public void signInNeedsConsentWechatAndAnAccount() throws Exception {
        signIn("wx-old");
        LoginActivity login = open(null);
        // Without consent, the tap only toasts the agreement hint.
        tap(login, R.id.wx_rl);
        assertEquals("请勾选同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.check_iv);
        assertEquals(R.mipmap.check_pressed, checkRes(login));
        // Tapping the hint row also toggles the check, in both directions.
        tap(login, R.id.hint_ll);
        assertEquals(R.mipmap.check_normal, checkRes(login));
        tap(login, R.id.hint_ll);
        assertEquals(R.mipmap.check_pressed, checkRes(login));
        tap(login, R.id.wx_rl);
        // With consent but no com.tencent.mm package, the install hint is shown.
        assertEquals(app.getString(R.string.install_wx_hint), ShadowToast.getTextOfLatestToast());

        // An empty unionid still shows loading, which is dismissed without a sign-in.
        signInWith(login, ""); // no account given
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        signInWith(login, "null"); // the API answers -2
        // A failed sign-in resets the login user id to "0", clears is-login and leaves no user id.
        waitFor(() -> "0".equals(SpUtil.get("KEY_LOGIN_USERID", "")));
        assertEquals("登录失败：没有获取到微信账号信息", ShadowToast.getTextOfLatestToast());
        assertEquals(false, SpUtil.get("KEY_IS_LOGIN", true));
        assertNull(AMTApplication.getUserInfo().getUserId());
    }

    /** Touches one-line, unpadded text at offset. */
    private static void tapText(TextView text, int offset) {
        // x is 2 px right of where the character at offset begins, and y is 2 px above the first
        // line's baseline, so the touch lands on that glyph.
        float x = text.getLayout().getPrimaryHorizontal(offset) + 2, y = text.getLayout().getLineBaseline(0) - 2;
        // A down and an up at the same point form the click that the span handles.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void linksOpenTheirScreensBackClosesAll() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = open(null);
        for (int type = 1; type <= 2; type++) {
            // Offset 4 falls in the link of type 1 and offset 12 in the link of type 2.
            tapText(login.findViewById(R.id.hint), type == 1 ? 4 : 12);
            Intent web = started(WebViewActivity2.class);
            assertEquals(type, web.getIntExtra("type", 0));
            // The web screen is built from the started intent, and its WebView is the first child
            // of the content view.
            ViewGroup page = Robolectric.buildActivity(WebViewActivity2.class, web).setup().get()
                    .findViewById(android.R.id.content);
            assertEquals(server.baseUrl() + "agreement?type=" + type,
                    shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
        }
        tap(login, R.id.account_login);
        started(AccountActivity.class);
        // Back from login finishes it together with the MainActivity built first.
        login.onBackPressed();
        assertTrue(login.isFinishing() && main.isFinishing());
    }

    /** Checks the update dialog, taps update, answers permission 12. */
    private void tapUpdate(int answer) throws Exception {
        LoginActivity login = open(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The test server offers version 1.0.1 with these notes.
        assertEquals("发现新版本 1.0.1", text(dialog.findViewById(R.id.dialog_update_version)));
        assertEquals("1. 优化登录流程\n2. 修复已知问题", text(dialog.findViewById(R.id.dialog_update_info)));
        tap(dialog.findViewById(R.id.dialog_update_now));
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertTrue(asked.requestCode == 12 && WRITE_EXTERNAL_STORAGE.equals(asked.requestedPermissions[0]));
        // Earlier started activities are dropped, so started(null) sees only what the permission
        // answer starts.
        shadowOf(app).clearNextStartedActivities();
        login.onRequestPermissionsResult(12, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{answer});
    }

    @Test
    public void updateDownloadsAndInstallsTheApk() throws Exception {
        tapUpdate(PERMISSION_GRANTED);
        File apk = new File(app.getExternalFilesDir(null), "nicehy.apk");
        // A granted permission downloads the APK and starts the package installer view intent on
        // it.
        assertTrue(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive").filterEquals(started(null)));
        // The downloaded file must be as long as the server's copy.
        assertEquals(new File("stubs/server/data/files/nicehy.apk").length(), apk.length());
    }

    @Test
    public void refusedStorageOffersAppSettings() throws Exception {
        tapUpdate(PERMISSION_DENIED);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        // The dialog's third child is its button row, and that row's second button is tapped.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        tap(((ViewGroup) root.getChildAt(2)).getChildAt(1)); // 去设置
        assertTrue(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", app.getPackageName(), null)).filterEquals(started(null)));
    }

    @Test
    public void noUpdateDialogForTheSameVersion() throws Exception {
        // The server data is copied into a temporary folder under target, so the shared files stay
        // unchanged.
        Path data = Files.createTempDirectory(Path.of("target"), "data");
        for (File f : new File("stubs/server/data").listFiles(File::isFile)) {
            Files.copy(f.toPath(), data.resolve(f.getName()));
        }
        Path version = data.resolve("version.json");
        // Rewriting 1.0.1 to 1.0.0 makes the offered version equal the installed one.
        Files.writeString(version, Files.readString(version).replace("1.0.1", "1.0.0"));
        server.stop();
        // Port 0 lets the new server take any free port, and KEY_API_URL is then pointed at it.
        server = ApiServer.start(0, data.toFile());
        SpUtil.put("KEY_API_URL", server.baseUrl());
        open(null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
