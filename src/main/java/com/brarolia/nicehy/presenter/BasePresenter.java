package com.brarolia.nicehy.presenter;

import android.os.Handler;
import android.os.Looper;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.rxbus.RxBus;
import com.brarolia.nicehy.ui.base.BaseView;
import com.brarolia.nicehy.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Does one API call for a screen: a form POST (multipart when a file goes along, part "file") to
 * the API base URL (SpUtil KEY_API_URL) plus a path, with the saved token as field "token".
 * The answer {"code", "msg", "data"} reaches the view on the main thread: onLoadStart first, then
 * onDataLoaded(data parsed as the presenter's type) for code "1" or onLoadResult for another code
 * (nothing for a network or format error), and onLoadFail last in every case. Code "-1" (not
 * signed in) also posts RxBus 4 with msg, "-3" (signed in elsewhere) RxBus 3.
 */
public abstract class BasePresenter {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private final String tag;
    private final BaseView view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected BasePresenter(String tag, BaseView view) {
        this.tag = tag;
        this.view = view;
    }

    /**
     * Sends the request; params and file may be null, null values are left out. The answer's data
     * is parsed as type.
     */
    protected void request(String path, Map<String, String> params, File file, final Type type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.onLoadStart(tag);
            }
        });
        String token = (String) SpUtil.get("KEY_TOKEN", "");
        String url = SpUtil.get("KEY_API_URL", AMTApplication.getContext().getString(R.string.api_base_url)) + path;
        RequestBody body;
        if (file == null) {
            FormBody.Builder form = new FormBody.Builder().add("token", token);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
            }
            body = form.build();
        } else {
            body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            report(null, null, null);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                report(null, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    String code = json.get("code").getAsString();
                    String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                    JsonElement data = json.get("data");
                    report(code, msg, "1".equals(code) ? GSON.fromJson(data, type) : null);
                } catch (Exception e) {
                    report(null, null, null);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Hands the outcome to the view on the main thread; a null code stands for a failed call.
     */
    private void report(final String code, final String msg, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if ("1".equals(code)) {
                        view.onDataLoaded(tag, data);
                    } else if (code != null) {
                        view.onLoadResult(tag, code, msg);
                        if ("-1".equals(code)) {
                            RxBus.getDefault().post(4, msg);
                        } else if ("-3".equals(code)) {
                            RxBus.getDefault().post(3, msg);
                        }
                    }
                } finally {
                    view.onLoadFail(tag);
                }
            }
        });
    }
}
