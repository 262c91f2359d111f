package com.brarolia.nicehy.ui.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brarolia.nicehy.rxbus.RxBus;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes a photo with the camera or picks one from the gallery, compresses it as a JPEG of at most
 * the set size into the cache dir and posts a TResult on RxBus under the result code, or a String
 * message when the photo cannot be read or written. Head and code photos are handled alike.
 */
public class TakePhotoHelper {
    private static final int REQUEST_CAMERA = 0x5701;
    private static final int REQUEST_PICK = 0x5702;
    private static final String KEY_URI = "take_photo_uri";
    private static final String KEY_SIZE = "take_photo_max_bytes";

    private final Activity activity;
    private int resultCode;
    private int maxSizeKb = 100;
    private int maxBytes = 100 * 1024;
    /** Where the camera writes its photo, kept until its result comes back. */
    private Uri cameraUri;

    public TakePhotoHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(KEY_URI);
            maxBytes = savedInstanceState.getInt(KEY_SIZE, maxBytes);
            maxSizeKb = maxBytes / 1024;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_URI, cameraUri);
        outState.putInt(KEY_SIZE, maxBytes);
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setMaxSize(int kb) {
        maxSizeKb = kb;
    }

    /** Makes the size set by setMaxSize the compressor's limit. */
    public void applyOptions() {
        maxBytes = maxSizeKb * 1024;
    }

    public void takeHeadPhoto(Uri output) {
        cameraUri = output;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The output as ClipData with the write grant, so that the camera app may write the photo there.
        intent.setClipData(ClipData.newRawUri(null, output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    public void takeCodePhoto(Uri output) {
        takeHeadPhoto(output);
    }

    /** The gallery returns one photo, whatever the count. */
    public void pickHeadPhoto(int count) {
        start(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), REQUEST_PICK);
    }

    public void pickCodePhoto(int count) {
        pickHeadPhoto(count);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            RxBus.getDefault().post(resultCode, "没有可用的应用");
        }
    }

    /** The helper asks for no permission, so no capture waits for an answer. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int result, Intent data) {
        if (result != Activity.RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICK)) {
            return;
        }
        final boolean fromCamera = requestCode == REQUEST_CAMERA;
        final Uri uri = fromCamera ? cameraUri : data == null ? null : data.getData();
        final Context context = activity.getApplicationContext();
        final int code = resultCode;
        final int limit = maxBytes;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = fromCamera ? uri.getPath() : uri.toString();
                    Bitmap bitmap;
                    if (fromCamera) {
                        bitmap = BitmapFactory.decodeFile(path);
                    } else {
                        InputStream in = context.getContentResolver().openInputStream(uri);
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }
                    ByteArrayOutputStream jpeg = compress(bitmap, limit);
                    File file = File.createTempFile("photo", ".jpg", context.getCacheDir());
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        jpeg.writeTo(out);
                    } finally {
                        out.close();
                    }
                    TImage image = new TImage(path);
                    image.setCompressPath(file.getPath());
                    RxBus.getDefault().post(code, TResult.of(image));
                } catch (Exception e) {
                    // no Uri, unreadable or undecodable photo, or the cache not writable
                    RxBus.getDefault().post(code, "图片处理失败");
                }
            }
        }).start();
    }

    /** Lowers the JPEG quality, then halves the picture, until it fits in limit bytes. */
    private static ByteArrayOutputStream compress(Bitmap bitmap, int limit) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > limit && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            if (quality > 10) {
                quality -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            }
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        return bytes;
    }
}
