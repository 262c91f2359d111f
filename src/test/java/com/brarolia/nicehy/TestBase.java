package com.brarolia.nicehy;

import android.os.Looper;

import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.db.manager.UserInfoDbManager;
import com.brarolia.nicehy.rxbus.RxBus;
import com.brarolia.nicehy.utils.ActivityManager;
import com.brarolia.nicehy.utils.SpUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in on a free port for each test, points the app at it, and clears the
 * app's static state that Robolectric keeps from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        AMTApplication.setUserInfo(null);
        UserInfoDbManager db = (UserInfoDbManager) field(UserInfoDbManager.class, "instance").get(null);
        if (db != null) {
            db.close();
        }
        setStatic(UserInfoDbManager.class, "instance", null);
        setStatic(Glide.class, "glide", null);
        Map<?, ?> subscribers = (Map<?, ?>) field(RxBus.class, "subscribers").get(RxBus.getDefault());
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            RxBus.getDefault().unregister(subscriber);
        }
        ((List<?>) field(ActivityManager.class, "activities").get(ActivityManager.getInstance())).clear();
        server = ApiServer.start(0, new File("stubs/server/data"));
        SpUtil.put("KEY_API_URL", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signs unionid in at the stand-in and stores the session as LoginActivity does.
     */
    protected UserInfo signIn(String unionid) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "api/login").post(new FormBody.Builder()
                .add("type", "3").add("unionid", unionid).add("nickname", "小李").add("head_img", "").build()).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        UserInfo user = new Gson().fromJson(new Gson().fromJson(body, JsonObject.class).get("data"), UserInfo.class);
        SpUtil.put("KEY_TOKEN", user.getToken());
        SpUtil.put("KEY_LOGIN_USERID", user.getUserId());
        SpUtil.put("KEY_IS_LOGIN", true);
        AMTApplication.saveUserInfo(user);
        return user;
    }

    /** The phone number the stand-in gives a new stall, from its data folder. */
    protected static String newStallTel() throws Exception {
        return JsonParser.parseReader(new FileReader("stubs/server/data/new_stall.json")).getAsJsonObject().get("tel").getAsString();
    }

    /**
     * Runs the main looper until condition holds, for at most about 10 s.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs the main looper for a while, for answers that are expected not to come.
     */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }
}
