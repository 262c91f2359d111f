/*
 * The static downloadApk validates the address, names the target file after the address's last
 * path segment, and streams the response body into that file from OkHttp's callback thread. Only
 * after a complete write does it post to the main looper to open the file with the
 * package-installer intent. Every failure before that point shows the 下载失败 toast and starts no
 * install.
 */
package com.brarolia.nicehy.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brarolia.nicehy.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads a new APK into the app's external files and hands it to the package installer.
 */
public final class AppUpdater {
    /**
     * No instances are made; the only entry point is static.
     */
    private AppUpdater() {
    }

    /** Downloads off the main thread; a failure toasts 下载失败. */
    public static void downloadApk(Context context, String url) {
        final Context app = context.getApplicationContext();
        // A null or unparsable address fails at once, before any network call.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            ToastUtil.show("下载失败");
            return;
        }
        List<String> segments = httpUrl.pathSegments();
        // OkHttp never returns an empty segment list, but an address ending in '/' gives an empty
        // last segment, which falls back to update.apk. For example, an address ending in
        // /files/app-2.apk is saved as app-2.apk.
        String name = segments.get(segments.size() - 1);
        final File file = new File(app.getExternalFilesDir(null), name.isEmpty() ? "update.apk" : name);
        // A fresh client is made for each download, and enqueue delivers both callbacks on
        // OkHttp's worker threads, not the main thread.
        new OkHttpClient().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.show("下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status goes through the same catch path as an I/O error, so an
                        // error body is never kept as the APK.
                        throw new IOException("HTTP " + response.code());
                    }
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        sink.writeAll(response.body().source());
                    } finally {
                        sink.close();
                    }
                } catch (IOException e) {
                    // The partly written file is deleted before the toast.
                    file.delete();
                    ToastUtil.show("下载失败");
                    return;
                } finally {
                    // The response is closed on every path, including the early return after a
                    // failure.
                    response.close();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // NEW_TASK is required because the installer is started from the
                        // application context, which is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        app.startActivity(intent);
                    }
                });
            }
        });
    }
}
