/*
 * Robolectric tests for EditUserInfoShopActivity live here, along with helpers that other screen
 * tests import statically. One test seeds merchant_* values into the saved UserInfo and checks
 * that each field shows its value and opens EditUserInfoItemActivity with the matching type and
 * content. Another walks the avatar picker: a gallery result without a Uri must toast, and a
 * camera photo over 200 KB is uploaded, counted on RxBus 160, and served back as a JPEG within 200
 * KB. started consumes the next started intent, pickRow taps a picker row and takes the result
 * request, camera writes bytes where the camera was asked to save, tap searches a view tree by
 * text, and jpeg builds noise images.
 */
package com.brarolia.nicehy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.TestBase;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.rxbus.EventThread;
import com.brarolia.nicehy.rxbus.RxBus;
import com.brarolia.nicehy.rxbus.RxSubscribe;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditUserInfoShopActivityTest extends TestBase {

    /**
     * Posts registers itself on the default RxBus when built, so it counts only posts made after
     * construction: saved counts code 160 and stall counts code 192, both observed on the main
     * thread.
     */
    public static class Posts {
        public int saved, stall;

        Posts() {
            RxBus.getDefault().register(this);
        }

        @RxSubscribe(code = 160, observeOnThread = EventThread.MAIN)
        public void on160(String data) {
            saved++;
        }

        @RxSubscribe(code = 192, observeOnThread = EventThread.MAIN)
        public void on192(String data) {
            stall++;
        }
    }

    @Test
    public void showsMerchantFieldsAndOpensTheirEditors() throws Exception {
        int[] ids = {R.id.name_tv, R.id.phone_tv, R.id.wx_tv, R.id.qq_tv, R.id.sign_tv};
        String[] keys = {"nickname", "tel", "wx", "qq", "sign"};
        // The signed-in user is turned into a JSON tree so merchant_* properties can be added
        // without setters; for example, the key "tel" becomes merchant_tel = "tel 1".
        JsonObject json = new Gson().toJsonTree(signIn("shop1")).getAsJsonObject();
        for (String key : keys) {
            json.addProperty("merchant_" + key, key + " 1");
        }
        // The seeded user is saved before the activity is built, so setup reads these values.
        AMTApplication.saveUserInfo(new Gson().fromJson(json, UserInfo.class));
        Activity activity = Robolectric.buildActivity(EditUserInfoShopActivity.class).setup().get();
        for (int i = 0; i < ids.length; i++) {
            TextView field = activity.findViewById(ids[i]);
            assertEquals(keys[i] + " 1", field.getText().toString());
            field.performClick();
            // The type is the field's 1-based position in ids, so phone_tv must start its editor
            // with type 2.
            Intent editor = started(activity, EditUserInfoItemActivity.class, i + 1);
            assertEquals(keys[i] + " 1", editor.getStringExtra("content"));
        }
        activity.findViewById(R.id.public_title_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void avatarPhotoIsCompressedUploadedAndSavedOrToasts() throws Exception {
        signIn("shop2");
        Posts posts = new Posts();
        EditUserInfoShopActivity activity = Robolectric.buildActivity(EditUserInfoShopActivity.class).setup().get();
        activity.findViewById(R.id.change_head_hint).performClick();
        IntentForResult gallery = pickRow(activity, "从相册选择");
        // An empty result intent has no data Uri, which must end in the "图片处理失败" toast.
        activity.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent()); // no Uri
        waitFor(() -> "图片处理失败".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the head image reopens the picker for the camera path.
        activity.findViewById(R.id.head_iv).performClick();
        byte[] photo = jpeg(400);
        // A 400×400 noise image at quality 100 is above 200 KB, so the upload has to shrink it.
        assertTrue(photo.length > 200 * 1024);
        activity.onActivityResult(camera(activity, photo), Activity.RESULT_OK, null);
        waitFor(() -> posts.saved == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the upload's loading dialog
        // The uploaded image is fetched back from the URL now stored in the user info.
        byte[] uploaded = new URL(AMTApplication.getUserInfo().getMerchant_head_img()).openStream().readAllBytes();
        assertTrue(uploaded.length <= 200 * 1024 && uploaded[1] == (byte) 0xd8); // a JPEG within 200 KB
    }

    /** The next screen started: of class screen, with extra type. */
    static Intent started(Activity activity, Class<?> screen, int type) {
        // Reading the next started activity removes it from the queue, so repeated calls see each
        // started screen in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A missing type extra reads as 0, which never equals the types of 1 and up that callers
        // pass.
        assertEquals(type, intent.getIntExtra("type", 0));
        return intent;
    }

    /** Takes a photo from the open picker; returns the request code. */
    static int camera(Activity activity, byte[] photo) throws Exception {
        IntentForResult camera = pickRow(activity, "拍照");
        // The camera intent's EXTRA_OUTPUT Uri is where the photo is expected, so the bytes are
        // written to its path, as a camera would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), photo);
        return camera.requestCode;
    }

    /** Taps row of the open picker; returns what it started. */
    static IntentForResult pickRow(Activity activity, String row) throws InterruptedException {
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row));
        // Peeking leaves the request in place until it appears, and the following get then
        // consumes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Clicks the TextView showing text inside view. */
    static boolean tap(View view, String text) {
        // The search is depth-first: a TextView whose text equals the given text and whose
        // performClick returns true ends it.
        boolean done = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        done = done && view.performClick();
        // Otherwise the children are tried in order until one is clicked; if none is clicked, the
        // method returns false.
        for (int i = 0; !done && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            done = tap(((ViewGroup) view).getChildAt(i), text);
        }
        return done;
    }

    /** size x size of noise as a best-quality JPEG. */
    static byte[] jpeg(int size) {
        // The Random is seeded with size, so equal sizes give equal images, and OR-ing 0xff000000
        // makes each pixel opaque; jpeg(100) has 10,000 pixels.
        int[] pixels = new Random(size).ints(size * size).map(p -> p | 0xff000000).toArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
