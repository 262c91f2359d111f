/*
 * Robolectric tests for EditUserInfoDkActivity cover four paths: field taps that start editor
 * screens with a type extra, the title icons, picking photos from camera and gallery with an
 * upload counted on RxBus code 192, and saving an image after the storage permission is granted or
 * refused. Another test restores a superseded token before uploading and expects the server's
 * answer as a toast. Each test starts through open, which signs in under its own unionid and waits
 * until the name field has text, so the screen's details are loaded before any tap. The picker and
 * intent helpers come from EditUserInfoShopActivityTest through a static import.
 */
package com.brarolia.nicehy.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.TestBase;
import com.brarolia.nicehy.ui.dialog.ShareDialog;
import com.brarolia.nicehy.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.*;
import static com.brarolia.nicehy.ui.activity.EditUserInfoShopActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditUserInfoDkActivityTest extends TestBase {

    @Test
    public void fieldsOpenTheirEditorsAndTheTitleIconsWork() throws Exception {
        EditUserInfoDkActivity activity = open("dk1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] ids = {R.id.name_tv, R.id.wx_tv, R.id.phone_tv, R.id.qq_tv, R.id.sign_tv, R.id.link_tv};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            // The first four ids open the short editor with types 1 to 4, and the last two open
            // the long editor with types 1 and 2; for example, i = 5 (link_tv) expects
            // EditDkUserInfoItemLongActivity with type 2.
            Class<?> editor = i < 4 ? EditDkUserInfoItemActivity.class : EditDkUserInfoItemLongActivity.class;
            String content = started(activity, editor, i < 4 ? i + 1 : i - 3).getStringExtra("content");
            // Only the name and phone fields carry seeded content: index 0 expects "小李", index 2
            // expects newStallTel(), and every other field hands over an empty string.
            assertEquals(i == 0 ? "小李" : i == 2 ? newStallTel() : "", content);
        }
        activity.findViewById(R.id.title_more_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        activity.findViewById(R.id.close_iv).performClick();
        // Close finishes only this screen; the MainActivity built earlier must stay alive.
        assertTrue(activity.isFinishing() && !main.isFinishing());
        // A second instance, built without waiting for its details, shows that back also finishes
        // the screen.
        Activity other = Robolectric.buildActivity(EditUserInfoDkActivity.class).setup().get();
        other.findViewById(R.id.back_iv).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void photosUploadTheTappedImageThenSetImagesOpenLargeOrSave() throws Exception {
        EditUserInfoDkActivity activity = open("dk2");
        Posts posts = new Posts();
        activity.findViewById(R.id.head_iv).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.head_iv).performClick(); // a second tap, a second picker
        // camera() taps the photo row of the latest picker, which is the second one, and writes a
        // 100×100 JPEG to its output file; RESULT_OK with null data reports the shot.
        activity.onActivityResult(camera(activity, jpeg(100)), Activity.RESULT_OK, null);
        // Each finished upload posts RxBus 192, which Posts counts, so 1 here means the head image
        // went up.
        waitFor(() -> posts.stall == 1);
        activity.findViewById(R.id.code_iv).performClick();
        IntentForResult gallery = pickRow(activity, "从相册选择");
        Uri uri = Uri.parse("content://media/7");
        // The resolver can open the gallery Uri only after these bytes are registered for it.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg(100)));
        activity.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> posts.stall == 2);
        // Once both uploads are set, a tap on an image opens it large instead of the picker.
        settle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.head_iv).performClick();
        // The head image opens with type 2 and the code image with type 1, and each image URL
        // names its own slot.
        assertTrue(started(activity, BigImageActivity2.class, 2).getStringExtra("image").contains("_dk_head_"));
        activity.findViewById(R.id.code_iv).performClick();
        assertTrue(started(activity, BigImageActivity2.class, 1).getStringExtra("image").contains("_dk_code_"));
        save(activity, first, PERMISSION_GRANTED); // the first, still open, saves the code
        File dir = new File(Environment.getExternalStorageDirectory(), "dbshy");
        // The wait requires exactly one file in dbshy and more than 2 bytes in it, so the second
        // byte can be read.
        waitFor(() -> dir.list() != null && dir.list().length == 1 && dir.listFiles()[0].length() > 2);
        // Every JPEG starts with the marker FF D8, so the second byte shows that the saved file is
        // a JPEG.
        assertEquals((byte) 0xd8, Files.readAllBytes(dir.listFiles()[0].toPath())[1]);
    }

    @Test
    public void uploadWithAStaleTokenToastsTheServersAnswer() throws Exception {
        EditUserInfoDkActivity activity = open("dk3");
        String token = (String) SpUtil.get("KEY_TOKEN", "");
        signIn("dk3"); // signed in again elsewhere
        // Restoring the earlier token means the next upload carries one that the newer sign-in
        // replaced.
        SpUtil.put("KEY_TOKEN", token);
        activity.findViewById(R.id.head_iv).performClick();
        activity.onActivityResult(camera(activity, jpeg(100)), Activity.RESULT_OK, null);
        // The toast shows the server's message for the replaced session.
        waitFor(() -> "您的账号已在其他设备登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedStoragePermissionOffersTheAppSettings() throws Exception {
        EditUserInfoDkActivity activity = open("dk4");
        activity.findViewById(R.id.head_iv).performClick();
        // The head tap leaves a picker open, and the permission is denied through it.
        save(activity, ShadowDialog.getLatestDialog(), PERMISSION_DENIED);
        // The denial raises a dialog whose "去设置" row leads to the settings screen.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置");
        settle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    /** Signs in; opens the screen once its details show. */
    private EditUserInfoDkActivity open(String unionid) throws Exception {
        signIn(unionid);
        EditUserInfoDkActivity activity = Robolectric.buildActivity(EditUserInfoDkActivity.class).setup().get();
        // A non-empty name field marks that the user details have arrived.
        waitFor(() -> activity.<TextView>findViewById(R.id.name_tv).length() > 0);
        return activity;
    }

    /** Taps the picker's save row; answers the permission with grant. */
    private static void save(EditUserInfoDkActivity activity, Dialog picker, int grant) throws Exception {
        tap(picker.getWindow().getDecorView(), "保存图片");
        settle();
        // The activity must have asked with code 203, because the answer below is delivered under
        // that same code.
        assertEquals(203, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(203, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{grant});
        settle();
    }
}
