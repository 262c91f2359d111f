package com.brarolia.nicehy.app;

import android.app.Application;
import android.content.Context;

import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.db.manager.UserInfoDbManager;
import com.brarolia.nicehy.utils.ActivityManager;
import com.brarolia.nicehy.utils.SpUtil;

/**
 * Keeps the app context for the helpers, the signed-in user and the login state; has
 * ActivityManager track every activity.
 */
public class AMTApplication extends Application {
    private static Context context;
    private static UserInfo userInfo;
    private static boolean login;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerActivityLifecycleCallbacks(ActivityManager.getInstance());
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The cached user, else the one stored under KEY_LOGIN_USERID, else an empty user.
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = UserInfoDbManager.getInstance().query((String) SpUtil.get("KEY_LOGIN_USERID", "0"));
        }
        return userInfo != null ? userInfo : new UserInfo();
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static void saveUserInfo(UserInfo info) {
        userInfo = info;
        UserInfoDbManager.getInstance().insert(info);
    }

    public static void setLogin(boolean isLogin) {
        login = isLogin;
    }

    public static boolean isLogin() {
        return login;
    }
}
